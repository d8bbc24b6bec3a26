/*
 * Keeps the Pictionary round's state in one lazily created instance: the chosen questions, the
 * current index and duration inherited from MultiGame, and one recorded drawing per question.
 * create picks a random set of questions from the pict.json of the current mode, or of every mode
 * when shuffle is on, while createToDrawAll turns every draw file of the current mode into a
 * question. The drawer appends each drawing with setCurrentDrawPatFrameVect, and the guessing side
 * reads it back by the current index. Drawings must therefore be appended once per question, in
 * question order.
 */
package com.telvara.QuizParty.Pictionary;

import android.content.Context;

import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.MultiGame;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PictionaryGame extends MultiGame {
    public final static int SLEEP_AFTER_DRAW_DURATION = 3000;

    private static PictionaryGame instance = null;
    /**
     * Drawings in the order they were appended; index i belongs to question i.
     */
    private Vector<Vector<PathFrame>> pathFrameVect;
    private Vector<PictionaryQuestion> mQuestionVect;
    private static String filenameJSON = null;

    class PictionaryQuestion extends MultiQuestion {
        /**
         * The word, the choices, the index of the right choice and the drawing file become
         * question, answers, correctAnswer and contentFilename, which the getters below read.
         */
        PictionaryQuestion (String objToDraw, String[] answers, int correctAnswerNo, String drawFilename) {
            super(objToDraw, answers, correctAnswerNo, drawFilename);
        }
    }

    private PictionaryGame() {
        // Default duration, 10 × 10^9, on the same scale as the times read from JSON.
        mDuration = 10000000000L;
        pathFrameVect = null;
        mQuestionVect = null;
    }



    /**
     * Built on first use; after clear, the next call builds a new, empty instance.
     */
    public static PictionaryGame instance() {
        if (instance == null) {
            instance = new PictionaryGame();
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }
    

    @Override
    public void create(Context context, int nbQuestion) {
    	mCurrentQuestion = 0;
        mNbQuestion = nbQuestion;
        
        filenameJSON = "questions/"+Game.currentMode+"/pictionary/pict.json";
        Vector<PictionaryQuestion> questionVect;
        // Without shuffle only the current mode's file is read; with shuffle the questions of
        // every mode in MODE_TAB are merged into one pool.
        if(!Game.isShuffleOn) {
            filenameJSON = "questions/"+Game.currentMode+"/pictionary/pict.json";
            /** - Ouverture et Extraction des données du fichier JSON - **/
            questionVect = createQuestionsFromJSON(context, filenameJSON);
        } else {
            questionVect = new Vector<PictionaryQuestion>();
            for(String modeName : Game.Mode.MODE_TAB) {
                filenameJSON = "questions/"+modeName+"/pictionary/pict.json";
                questionVect.addAll(createQuestionsFromJSON(context, filenameJSON));
            }
        }
        mQuestionVect = new Vector<PictionaryQuestion>();

        //mélange les questions et en cree nbQuestion
        Random rand = new Random(System.nanoTime());
        // Picks without repeats. Each index is nextDouble scaled to the pool size and truncated,
        // then that question leaves the pool: with 5 left and nextDouble 0.62, index 3 is taken
        // and 4 remain. nbQuestion must not exceed the pool size, or elementAt throws once the
        // pool runs out.
        for(int i=0;i<nbQuestion;i++) {
            int randNumber = (int) (rand.nextDouble() * questionVect.size());
            mQuestionVect.add(questionVect.elementAt(randNumber));
            questionVect.removeElementAt(randNumber);
        }

        //initialise le tableau où seront stocker les infos sur le dessin par le joueur
        pathFrameVect = new Vector<Vector<PathFrame>>();
    }

    public void createToDrawAll(Context context) {
        mCurrentQuestion = 0;

        filenameJSON = "questions/"+Game.currentMode+"/pictionary/pict.json";
        mQuestionVect = createAllQuestionsFromJSON(context, filenameJSON);
        mNbQuestion = mQuestionVect.size();

        //initialise le tableau où seront stocker les infos sur le dessin par le joueur
        pathFrameVect = new Vector<Vector<PathFrame>>();
    }


    protected Vector<PictionaryQuestion> createAllQuestionsFromJSON(Context context, String filename) {
        Vector<PictionaryQuestion> questionVect = new Vector<PictionaryQuestion>();

        String jsonQ = FileAccess.readFromAssetFile(context, filename);

        // Any exception, such as a missing key or too few possibilities, stops parsing, and the
        // questions built so far are returned.
        try {
            JSONObject obj = new JSONObject(jsonQ);
            JSONArray qArray = obj.getJSONArray("question_tab");

            // The duration is time_one_player or time_multi_player multiplied by 10^9, so 15 gives
            // 15000000000. optInt yields 0 for a missing key, and the line below then falls back
            // to 10000000000.
            if(PlayersManager.nbPlayer==1)
                mDuration = obj.optInt("time_one_player")*1000000000L;
            else
                mDuration = obj.optInt("time_multi_player")*1000000000L;
            mDuration = (mDuration==0)? 10000000000L : mDuration;

            //boucle principale sur les fichiers " pict.json "
            for(int i=0;i<qArray.length();i++){
                JSONObject qObj = qArray.getJSONObject(i);
                JSONArray dArray = qObj.getJSONArray("draw_files");

                //boucle secondaire sur les fichier draw_"N".json
                for(int j=0; j<dArray.length(); j++){
                    // Each draw file j of an entry becomes its own question whose word is
                    // possibilities[j], so an entry needs at least as many possibilities as draw
                    // files. The file name is used as written, not joined to the JSON folder.
                    String drawFilename = dArray.getString(j);
                    
                    /** - creation du tableau des possibilitée de rep -- **/
                    JSONArray pArray = qObj.getJSONArray("possibilities");
                    String[] possibilities = new String[pArray.length()];
                    for(int p=0;p<pArray.length();p++){
                        possibilities[p] = pArray.getString(p);
                    }

                    /** -- chaque mot du tableau 'possibilities devient la question à trouver selon le dessin -- **/
                    String objToDraw = possibilities[j];
                    questionVect.add( new PictionaryQuestion(objToDraw, possibilities, j, drawFilename) );

                }
            }

            return questionVect;
        } catch (Exception e) {}

        return questionVect;
    }

    protected Vector<PictionaryQuestion> createQuestionsFromJSON(Context context, String filename) {
        Vector<PictionaryQuestion> questionVect = new Vector<PictionaryQuestion>();

        String jsonQ = FileAccess.readFromAssetFile(context, filename);

        try {
            JSONArray qArray = new JSONObject(jsonQ).getJSONArray("question_tab");

            //boucle principale sur les fichiers " pict.json "
            for(int i=0;i<qArray.length();i++){
                JSONObject qObj = qArray.getJSONObject(i);
                // One question per entry: a random draw file is chosen and its name is joined to
                // the JSON file's folder, so questions/M/pictionary/pict.json with a.json gives
                // questions/M/pictionary/a.json. The possibility at the same index is the word.
                // Unlike createAllQuestionsFromJSON, this leaves mDuration unchanged.
                JSONArray dArray = qObj.getJSONArray("draw_files");

                    /** -- choix de maniere aléatoire de l'index du mot qui doit etre dessine -- **/
                    int answerNo = (int) (Math.random() * dArray.length());

                    /** -- chargement du nom du fichier json contenant les informations du dessin -- **/
                    String drawFilename = filename.substring(0, filename.lastIndexOf("/")+1);
                    drawFilename += dArray.getString(answerNo);
                    
                    /** - creation du tableau des possibilitée de rep -- **/
                    JSONArray pArray = qObj.getJSONArray("possibilities");
                    String[] possibilities = new String[pArray.length()];
                    for(int p=0;p<pArray.length();p++){
                        possibilities[p] = pArray.getString(p);
                    }

                    /** -- le mot du tableau 'possibilities d'indice 'answerNo' devient la question à dessiner -- **/
                    String objToDraw = possibilities[answerNo];
                    questionVect.add( new PictionaryQuestion(objToDraw, possibilities, answerNo, drawFilename) );

            }
            
            return questionVect;

        } catch (Exception e) {}

        return questionVect;
    }

    @Override
    public void createPointsTab() {
        // With more than two players, one slot fewer than the player count is made. Points fall by
        // 2 from the top: 4 players give 3 slots worth 6, 4 and 2; 2 players give 4 and 2; 1
        // player gives 2.
        if(PlayersManager.nbPlayer>2) mPoints = new int[PlayersManager.nbPlayer - 1];
        else mPoints = new int[PlayersManager.nbPlayer];

        for(int i=0; i<mPoints.length; i++)
            mPoints[i] = (mPoints.length-i)*2;
    }

    @Override
    public int getCorrectAnswerNo() {
        int correctAnswer = mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
        return correctAnswer;
    }

    @Override
    public String getCorrectAnswer() {
        int answerNo = getCorrectAnswerNo();
        String answer = mQuestionVect.elementAt(mCurrentQuestion).answers[answerNo];
        return answer;
    }
    
    @Override
    public String[] getWordsChoice() {
        String[] wordsChoice = mQuestionVect.elementAt(mCurrentQuestion).answers;
        return wordsChoice;
    }
    
    public void setCurrentDrawPatFrameVect(Vector<PathFrame> pfv) {
        // Appends rather than sets, so only one call per question, in order, lines the list up
        // with mCurrentQuestion.
        pathFrameVect.add(pfv);
    }

    public Vector<PathFrame> getCurrentDrawPathFrame() {
        // Throws if no drawing has been appended yet for the current index.
        return pathFrameVect.elementAt(mCurrentQuestion);
    }

    public String getWordToDraw() {
        String objToDraw = mQuestionVect.elementAt(mCurrentQuestion).question;
        return objToDraw;
    }

    public String getCurrentDrawFilename() {
        String drawFilename = mQuestionVect.elementAt(mCurrentQuestion).contentFilename;
        return drawFilename;
    }
    
}
