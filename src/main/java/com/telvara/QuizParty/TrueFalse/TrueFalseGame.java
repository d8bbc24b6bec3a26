/*
 * Singleton that holds the questions of one true/false round. create loads question records from
 * JSON assets, either for the current mode or for every mode when shuffle is on, then draws
 * nbQuestion of them at random with no repeats. The answer screen reads the current question
 * through the getters, which all index mQuestionVect with mCurrentQuestion, so create must run
 * before any of them. clear drops the instance so the next round starts empty.
 */
package com.telvara.QuizParty.TrueFalse;

import android.content.Context;

import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.MultiGame;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrueFalseGame extends MultiGame{
	public static final String QUESTION_TYPE = "question_txt";

	private Vector<TrueFalseQuestion> mQuestionVect;
	private static TrueFalseGame instance = null;
	
	/**
	 * The question list stays null until create is called.
	 */
	private TrueFalseGame(){
		mQuestionVect = null;
	}
	
	public static TrueFalseGame instance(){
		if(instance == null)
			instance = new TrueFalseGame();
		return instance;
	}
	
	public static void clear(){
		instance = null;
	}
	
	public void create(Context context, int nbQuestion){
		
		mCurrentQuestion = 0;
		mNbQuestion = nbQuestion;
		
		Vector<TrueFalseQuestion> questionVect;

        String filename = null;
        // With shuffle on, the pools of all modes are merged; each file read also rewrites
        // mDuration, so the last file read sets the duration.
        if(!Game.isShuffleOn){
        	filename = "questions/" + Game.currentMode + "/true_false/true_false_base.json";
            questionVect = createQuestionsFromJSON(context, filename);
        }else{
        	questionVect = new Vector<TrueFalseGame.TrueFalseQuestion>();
            for(String modeName:Game.Mode.MODE_TAB){
                filename = "questions/" + modeName + "/true_false/true_false_base.json";
                questionVect.addAll(createQuestionsFromJSON(context, filename));
            }
        }

		mQuestionVect = new Vector<TrueFalseGame.TrueFalseQuestion>();
		// Each pick is removed from the pool so no question repeats; for example, with 4 left and
		// nextDouble returning 0.6, the index is 2.
		Random rand = new Random(System.nanoTime());
		for(int n = 0; n < this.mNbQuestion; n++){
			int randNumber = (int) (rand.nextDouble() * questionVect.size());
			mQuestionVect.add(questionVect.elementAt(randNumber));
			questionVect.removeElementAt(randNumber);
		}
		questionVect.clear();
	}
	
	protected Vector<TrueFalseQuestion> createQuestionsFromJSON(Context context, String filename){
        Vector<TrueFalseQuestion> questionVect = new Vector<TrueFalseGame.TrueFalseQuestion>();
        String jsonQ = FileAccess.readFromAssetFile(context, filename);
        try {
            JSONObject obj = new JSONObject(jsonQ);
            JSONArray qArray = obj.getJSONArray("question_tab");
            if(PlayersManager.nbPlayer == 1){
            	// Times are read as seconds and stored in nanoseconds; a missing or zero time
            	// falls back to 10 seconds.
            	mDuration = obj.optInt("time_one_player") * 1000000000L;
            }
            else{
            	mDuration = obj.optInt("time_multi_player") * 1000000000L;
            }
            mDuration = mDuration == 0 ? 10000000000l: mDuration;
            for(int i = 0; i < qArray.length(); i++){
            	JSONObject qObj = qArray.getJSONObject(i);
            	String question = qObj.getString("question");
            	int answerNo = qObj.getInt("answer");
            	String answerTag = null;
            	// answer_tag is optional. When it is absent it stays null, and endGame then skips
            	// the info panel.
            	try{
            		answerTag = qObj.getString("answer_tag");
            	}catch(JSONException e){

            	}
            	String type = qObj.getString("type");
            	questionVect.add(new TrueFalseQuestion(question, answerNo, type, answerTag));
            }
            return questionVect;
         }catch(Exception e) {
        }
        // Reached only when parsing throws; it returns the questions added before the failure.
        return questionVect;
    }
	
	
	/**
	 * Every player slot is worth 5 points.
	 */
	public void createPointsTab(){
		mPoints = new int[PlayersManager.nbPlayer];
		for(int i = 0; i < mPoints.length; i++){
			mPoints[i] = 5;
		}
	}

	class TrueFalseQuestion extends MultiQuestion{
		String type;
		String answerTag;
		
		TrueFalseQuestion(String question, int correctAnswerNo, String type, String answerTag) {
			// True/false questions carry no word choices, so null is passed for them.
			super(question, null, correctAnswerNo, null);
			this.type = type;
			this.answerTag = answerTag;
		}
	}

	/**
	 * The answer screen compares this number with the touched zone number.
	 */
	public int getCorrectAnswerNo(){
		return mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
	}

	@Override
	public String getCorrectAnswer() {
		return null;
	}

	@Override
	public String[] getWordsChoice() {
		return null;
	}

	public String getCurrentQuestionTxt() {
		return mQuestionVect.elementAt(mCurrentQuestion).question;
	}
	
	public String getCurrentType(){
		return mQuestionVect.elementAt(mCurrentQuestion).type;
	}
	
	public String getCurrentAnswerTag(){
		return mQuestionVect.elementAt(mCurrentQuestion).answerTag;
	}

}
