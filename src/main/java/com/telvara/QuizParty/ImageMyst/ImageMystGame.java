/*
 * Holds the question set for the image-guessing round as a process-wide singleton, which
 * ImageMystAnswer reads for the current image, apparition type, choices and correct answer.
 * create() loads questions from JSON asset files, from the current mode or from every mode when
 * shuffle is on, and draws a random subset without repeats; the level duration is read from those
 * files too. clear() drops the instance so the next instance() call starts empty.
 */
package com.telvara.QuizParty.ImageMyst;

import android.content.Context;

import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.MultiGame;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageMystGame extends MultiGame {

    /**
     * Apparition type strings matched against each question's "apparition" field to pick a reveal
     * effect.
     */
    public static final String ZOOM_APP = "ZOOM_APP";
    public static final String RESOLUTION_APP = "RESOLUTION_APP";
    public static final String FADING_SQUARE_APP = "FADING_SQUARE_APP";
    public static final String SIZING_SQUARE_APP = "SIZING_SQUARE_APP";
    public static final String EMPTY_CIRCLE_APP = "EMPTY_CIRCLE_APP";
    public static final String BLUR_APP = "BLUR_APP";

    //singleton pattern code
    private static ImageMystGame instance = null;

    private Vector<ImageMystQuestion> mQuestionVect;

    //singleton pattern code
    private ImageMystGame() {
        // Default level time of 10 s in nanoseconds, kept until a question file sets one.
        mDuration = 10000000000l;
        mQuestionVect = null;
    }

    public static ImageMystGame instance() {
        if (instance == null) {
            instance = new ImageMystGame();
        }
        return instance;
    }

    /**
     * A fresh instance has no question vector, so create() must run again before any question is
     * read.
     */
    public static void clear() {
        instance = null;
    }

    @Override
    public void create(Context context, int nbQuestion) {
        mCurrentQuestion = 0;
        mNbQuestion = nbQuestion;

        // get The question from JSON files
        Vector<ImageMystQuestion> questionVect;
        // With shuffle off only the current mode's file is read; with shuffle on, every mode's
        // questions are merged into one pool.
        if (!Game.isShuffleOn) {
            String filename = "questions/" + Game.currentMode + "/image_myst/img_myst_base.json";
            questionVect = createQuestionsFromJSON(context, filename);
        } else {
            questionVect = new Vector<>();
            for (String modeName : Game.Mode.MODE_TAB) {
                String filename = "questions/" + modeName + "/image_myst/img_myst_base.json";
                questionVect.addAll(createQuestionsFromJSON(context, filename));
            }
        }

        // create random question set
        mQuestionVect = new Vector<>();
        Random rand = new Random(System.nanoTime());
        for (int q = 0; q < nbQuestion; q++) {
            // Picks a random index and removes that question, so no question repeats. nbQuestion
            // must not exceed the pool size; e.g. a pool of 5 with nbQuestion 3 leaves 2 unused.
            int randNumber = (int) (rand.nextDouble() * questionVect.size());
            mQuestionVect.add(questionVect.elementAt(randNumber));
            questionVect.removeElementAt(randNumber);
        }

        questionVect.clear();
    }

    protected Vector<ImageMystQuestion> createQuestionsFromJSON(Context context, String filename) {
        // questions to return
        Vector<ImageMystQuestion> questionVect = new Vector<ImageMystQuestion>();

        String jsonQ = FileAccess.readFromAssetFile(context, filename);
        try {
            // get the array that contains all the questions
            JSONObject obj = new JSONObject(jsonQ);
            JSONArray qArray = obj.getJSONArray("question_tab");

            //get level time
            if (PlayersManager.nbPlayer == 1)
                mDuration = (long) obj.optInt("time_one_player");
            else
                mDuration = (long) obj.optInt("time_multi_player");

            // Each file read overwrites mDuration, so with shuffle on the last mode's file sets
            // the level time.
            mDuration *= 1000000000l; //transform seconds in nanoseconds

            // optInt gives 0 for a missing key, which leads here to the 10 s default.
            if(mDuration == 0)
                mDuration = 10000000000l; //if not defined in JSON file init to ten seconds

            // put all the questions in the vector
            for (int i = 0; i < qArray.length(); i++) {
                JSONObject qObj = qArray.getJSONObject(i);

                // Image paths are relative to the JSON file's folder, so
                // questions/M/image_myst/img_myst_base.json with image a.png gives
                // questions/M/image_myst/a.png.
                String imageFilename = filename.substring(0, filename.lastIndexOf("/") + 1);
                imageFilename += qObj.getString("image");

                JSONArray pArray = qObj.getJSONArray("possibilities");
                String[] possibilities = new String[pArray.length()];
                for (int p = 0; p < pArray.length(); p++) {
                    possibilities[p] = pArray.getString(p);
                }
                int answerNo = qObj.getInt("answer");
                String apparition = qObj.getString("apparition");
                questionVect.add(new ImageMystQuestion(possibilities, answerNo, imageFilename, apparition));
            }
        } catch (Exception ex) {
        }

        return questionVect;
    }

    @Override
    public void createPointsTab() {
        // One value per player in descending steps of 2: three players give 6, 4, 2.
        mPoints = new int[PlayersManager.nbPlayer];
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i] = (mPoints.length - i) * 2;
        }
    }

    public String getCurrentApparitionType() {
        return mQuestionVect.elementAt(mCurrentQuestion).apparitionType;
    }

    public String getCurrentImageFilename() {
        return mQuestionVect.elementAt(mCurrentQuestion).contentFilename;
    }

    @Override
    public int getCorrectAnswerNo() {
        int correctAnswer = mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
        return correctAnswer;
    }

    @Override
    public String getCorrectAnswer() {
        int correctAnswerNo = mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
        // The stored answer number is a zero-based index into the possibilities array.
        String answer = mQuestionVect.elementAt(mCurrentQuestion).answers[correctAnswerNo];
        return answer;
    }

    @Override
    public String[] getWordsChoice() {
        String[] wordsChoice = mQuestionVect.elementAt(mCurrentQuestion).answers;
        return wordsChoice;
    }

    /**
     * Adds the apparition type, which ImageMystAnswer compares with the constants above to choose
     * its reveal effect.
     */
    class ImageMystQuestion extends MultiGame.MultiQuestion {
        String apparitionType;

        ImageMystQuestion(String[] answers, int correctAnswerNo, String imageFilename, String apparitionType) {
            super(null, answers, correctAnswerNo, imageFilename);
            this.apparitionType = apparitionType;
        }
    }
}
