/*
 * Keeps the blind-test questions for one round as a singleton. create loads question JSON from
 * assets, either for the current mode or, with shuffle on, for every mode, and draws the requested
 * number of distinct questions at random. The accessors read the entry at mCurrentQuestion, which
 * the answer screen uses for the question text, choices, clip path and correct index. clear drops
 * the instance so the next instance() call builds a new one.
 */
package com.telvara.QuizParty.BlindTest;

import android.content.Context;

import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.MultiGame;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlindTestGame extends MultiGame{
	private static BlindTestGame	instance = null;
	private Vector<BlindTestQuestion>	mQuestionVect;
	
	private BlindTestGame(){
		// Default time limit in nanoseconds: 10E9 is 10 seconds.
		mDuration = (long) 10E9;
		mNbQuestion = 4;
		mQuestionVect = null;
	}
	public static BlindTestGame instance(){
		if(instance == null){
			instance = new BlindTestGame();
		}
		return	instance;
	}
	public static void clear(){
		instance = null;
	}
	public void create(Context context, int nbQuestion){
		mCurrentQuestion = 0;
		mNbQuestion = nbQuestion;
		Vector<BlindTestQuestion> questionVect;
		if(!Game.isShuffleOn){
			String filename = "questions/" + Game.currentMode + "/blind_test/blind_test_base.json";
			questionVect = createQuestionsFromJSON(context, filename);
		}else{
			questionVect = new Vector<BlindTestQuestion>();
			for(String modeName : Game.Mode.MODE_TAB){
				String filename = "questions/" + modeName + "/blind_test/blind_test_base.json";
				questionVect.addAll(createQuestionsFromJSON(context, filename));
			}
		}
		mQuestionVect = new Vector<BlindTestQuestion>();
		Random rand = new Random(System.nanoTime());
		for(int i = 0; i < mNbQuestion; i++){
			// nextDouble is in [0, 1), so the index runs from 0 to size - 1.
			int randNumber = (int)(rand.nextDouble() * questionVect.size());
			mQuestionVect.add( questionVect.elementAt(randNumber) );
			// Removing the drawn entry keeps questions from repeating; the pool must hold at least
			// nbQuestion entries, or the draw fails once it is empty.
			questionVect.removeElementAt(randNumber);
		}
		questionVect.clear();
	}
	protected Vector<BlindTestQuestion> createQuestionsFromJSON(Context context, String filename){
		Vector<BlindTestQuestion> questionVect = new Vector<BlindTestQuestion>();
		String jsonQ = FileAccess.readFromAssetFile(context, filename);
		try{
			JSONObject obj = new JSONObject(jsonQ);
			JSONArray qArray = obj.getJSONArray("question_tab");
			// The file's category string is the question text for every entry in that file.
			String question = obj.getString("category");
			
			//time (ns)	
			if(PlayersManager.nbPlayer == 1)
				mDuration = obj.optInt("time_one_player") * 1000000000l;
			else
				mDuration = obj.optInt("time_multi_player") * 1000000000l;
			mDuration = mDuration == 0 ? 10000000000l : mDuration;
			
			for(int i = 0; i < qArray.length(); i++){
				JSONObject qObj = qArray.getJSONObject(i);
				
				// Clip paths are relative to the JSON file's folder: with file
				// questions/m/blind_test/blind_test_base.json and midi a.mid the path is
				// questions/m/blind_test/a.mid.
				String midiFilename =  filename.substring(0, filename.lastIndexOf("/") + 1);
				midiFilename += qObj.getString("midi");
				
				JSONArray pArray = qObj.getJSONArray("possibilities");
				String[] possibilities = new String[pArray.length()];
				
				for(int p = 0; p < pArray.length(); p++)
					possibilities[p] = pArray.getString(p);
				
				int answerNo = qObj.getInt("answer");
				
				questionVect.add( new BlindTestQuestion(question, possibilities, answerNo, midiFilename ) );
			}
		}catch(Exception e){
		}
		return questionVect;
	}
	public void createPointsTab(){
		mPoints = new int[PlayersManager.nbPlayer];
		for(int i = 0; i < mPoints.length; i++)
			mPoints[i] = (mPoints.length - i) * 2;
	}
	public int getCorrectAnswerNo(){
		int correctAnswer = mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
		return correctAnswer;
	}
	public String getCorrectAnswer(){
		int correctAnswerNo = mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
		String answer = mQuestionVect.elementAt(mCurrentQuestion).answers[correctAnswerNo];
		return answer;
	}
	public String getCurrentMidiFilename(){
		return mQuestionVect.elementAt(mCurrentQuestion).contentFilename;
	}
	public String getQuestionTxt(){
		String question = mQuestionVect.elementAt(mCurrentQuestion).question;
		return question;
	}
	public String[] getWordsChoice(){
		String[] wordsChoice = mQuestionVect.elementAt(mCurrentQuestion).answers;
		return wordsChoice;
	}
	class BlindTestQuestion extends  MultiQuestion{
		BlindTestQuestion(String question, String[] answers, int correctAnswerNo, String midiFilename){
			// The clip path goes into the base question's content filename, which
			// getCurrentMidiFilename returns.
			super(question, answers, correctAnswerNo, midiFilename);
		}
	}
}
