/*
 * Holds the trivial questions for one round as a singleton: create loads question files from
 * assets, keeps the answer time in mDuration and draws a random subset, after which the getters
 * read the question at mCurrentQuestion. Answer screens reach it through instance(), and clear
 * drops it so the next instance() starts empty and needs create again.
 */
package com.telvara.QuizParty.Trivial;

import android.content.Context;

import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.MultiGame;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrivialGame extends MultiGame{

	public static final int FADE_APP = 0;
	
	private Vector<TrivialQuestion> mQuestionVect = null;
	    
	// ----------- Calsses Questions et Réponses ----------------
	class TrivialQuestion extends MultiQuestion{

		int apparitionType;
		
		TrivialQuestion(String question, String[] answers, int correctAnswerNo, int apparitionType){
			super(question, answers, correctAnswerNo, null);
			this.apparitionType = apparitionType;
		}
	}
	
	// ----------- Singleton ---------------
	
	/**
	 *  Constructeur. Accessible uniquement par une méthode de la classe, donc singleton
	 */
	private TrivialGame(){

	}

	private static TrivialGame instance = null;

	public static TrivialGame instance(){
		if(instance == null){
			instance = new TrivialGame();
		}
		return instance;
	}

	public static void clear(){
		instance = null;
	}
	
	// ----------- Méthodes -------------------
	
	@Override
	public void create(Context context, int nbQuestion) {
		mCurrentQuestion = 0;
		mNbQuestion = nbQuestion;
		
		Vector<TrivialQuestion> questionVect;
		// Configuration du singleton en fonction du mode de jeux
		
        if(!Game.isShuffleOn){
            // Without shuffle only the current mode's file is read; with shuffle the pools of
            // every mode in MODE_TAB are merged.
            String filename = "questions/" + Game.currentMode + "/trivial/triv_base.json";
            questionVect = createQuestionsFromJSON(context, filename);
        }
        else{
            // shuffle
            questionVect = new Vector<TrivialQuestion>();
            for(String modeName : Game.Mode.MODE_TAB){
                String filename = "questions/" + modeName + "/trivial/triv_base.json";
                // Each file read overwrites mDuration, so in shuffle mode the last file that
                // parses sets the answer time.
                questionVect.addAll(createQuestionsFromJSON(context, filename));
            }
        }
		
		// On fait une sélection aléatoire des questions en fonction du nb.
		mQuestionVect = new Vector<TrivialQuestion>();
		Random rand = new Random(System.nanoTime());
		for(int q=0; q < nbQuestion; ++q){
			// nextDouble lies in [0, 1), so the index spans 0 to size-1, e.g. 0.73 with 5 left
			// picks index 3; removing the pick keeps questions distinct, which requires nbQuestion
			// to be at most the pool size.
			int randNumber = (int)(rand.nextDouble()*questionVect.size());
			mQuestionVect.add(questionVect.elementAt(randNumber));
			questionVect.removeElementAt(randNumber);
		}
		
		// Libère la mémoire
		questionVect.clear();
	}
	
	protected Vector<TrivialQuestion> createQuestionsFromJSON(Context context, String filename){
		Vector<TrivialQuestion> questionVect = new Vector<TrivialQuestion>();
		String jsonQ = FileAccess.readFromAssetFile(context, filename);
		try {
			JSONObject obj = new JSONObject(jsonQ);
			JSONArray qArray = obj.getJSONArray("question_tab");
            if(PlayersManager.nbPlayer == 1){
                // Seconds in the file become nanoseconds; a missing key reads 0 and falls back to
                // 10 s.
                mDuration = obj.optInt("time_one_player")*1000000000L;
            }
            else{
			    mDuration = obj.optInt("time_multi_player")*1000000000L;
            }
            mDuration = (mDuration==0) ? 10000000000L : mDuration;
			
			for(int i=0; i<qArray.length(); i++){
				JSONObject qObj = qArray.getJSONObject(i);
				String question = qObj.getString("question");
				int answerNo = qObj.getInt("answer");
				JSONArray pArray = qObj.getJSONArray("possibilities");
				String[] possibilities = new String[pArray.length()];
				for(int p=0; p<pArray.length(); p++){
					possibilities[p] = pArray.getString(p);
				}
				// Every question built here uses FADE_APP as its apparition type.
				questionVect.add(new TrivialQuestion(question, possibilities, answerNo, FADE_APP));
			}
		} 
		catch (Exception e) {
		}
		return questionVect;
	}

	@Override
	public void createPointsTab(){
		mPoints = new int[PlayersManager.nbPlayer];

		// 2*N à chaque fois.
		for(int i=0; i<mPoints.length; ++i){
			// Points fall by 2 per rank, e.g. three players give 6, 4 and 2.
			mPoints[i] = (mPoints.length-i)*2;
		}
	}
	
	public int getCorrectAnswerNo(){
		// Valid only after create, with mCurrentQuestion below the number of selected questions.
		int correctAnswer =  mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
		return correctAnswer;
	}
	
	public String getCorrectAnswer(){
		int correctAnswerNo = getCorrectAnswerNo();
		String answer = mQuestionVect.elementAt(mCurrentQuestion).answers[correctAnswerNo];
		return answer;
	}
	
	public String[] getWordsChoice(){
		String[] wordsChoice = mQuestionVect.elementAt(mCurrentQuestion).answers;
		
		return wordsChoice;
	}
	
	public int getCurrentApparitionType(){
		return mQuestionVect.elementAt(mCurrentQuestion).apparitionType;
	}

	public String getCurrentQuestionTxt(){
		return mQuestionVect.elementAt(mCurrentQuestion).question;
	}
	
}
