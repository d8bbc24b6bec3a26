/*
 * Single shared game state for the labyrinth rounds: it picks the questions, holds the round
 * duration and collects one drawing per question. create or createToDrawAll must run before any
 * getter, since every getter indexes the question list with mCurrentQuestion. Questions are read
 * from the asset JSON files by createQuestionsFromJSON, which also sets mDuration as a side
 * effect. The static geometry constants give the dot positions shared by the drawer and
 * getTresorsPoints.
 */
package com.telvara.QuizParty.Labyrinth;

import android.content.Context;
import android.graphics.Point;

import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.MultiGame;
import com.telvara.QuizParty.Pictionary.PathFrame;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabyrinthGame extends MultiGame
{
	private final static String PATH_FILENAME = "questions/labyrinth_connection/laby_base.json";
	private static LabyrinthGame instance = null;
	
	class LabyrinthQuestion extends MultiQuestion
	{
		String[] bckFilenames;
		String label;
		
		LabyrinthQuestion(int correctAnswerNo, String labyPathFilename, String[] bckFilenames, String label){
			// The labyrinth file name passed as the fourth argument is read back through
			// contentFilename by getCurrentLabyPathFilename.
			super(null, null, correctAnswerNo, labyPathFilename);
			this.bckFilenames = bckFilenames;
			this.label = label;
		}
	}
	
	private Vector<LabyrinthQuestion> mQuestionVect;
	
	/**
	 * Drawings in question order; setCurrentDrawPatFrameVect appends and getCurrentDrawPathFrame
	 * reads at mCurrentQuestion, so index i must hold question i's drawing.
	 */
	private Vector<Vector<PathFrame>> pathFrameVect;
	
	private LabyrinthGame()
	{
		super();
		mDuration = 10000000000L;//10s
		pathFrameVect = null;
		mQuestionVect = null;
		
		
	}
	
	public static LabyrinthGame instance()
	{
		if (instance == null)
		{
			instance = new LabyrinthGame();
		}
		
		return instance;
	}
	
	public static void clear()
	{
		// The next instance() call then builds a fresh game with the default duration and no
		// questions.
		instance = null;
	}
	
	public void create(Context context, int nbQuestion)
	{
		mCurrentQuestion = 0;
		mNbQuestion = nbQuestion;
		
		Vector<LabyrinthQuestion> questionVect = null;
		if (!Game.isShuffleOn)
		{
			String partyFilename = "questions/"+Game.currentMode+"/labyrinth/";
			questionVect = createQuestionsFromJSON(context, PATH_FILENAME, partyFilename);
		}else{
			questionVect = new Vector<LabyrinthQuestion>();
			for (String modeName : Game.Mode.MODE_TAB)
			{
				String partyFilename = "questions/"+modeName+"/labyrinth/";
				questionVect.addAll(createQuestionsFromJSON(context, PATH_FILENAME, partyFilename));
			}
		}
		
		mQuestionVect = new Vector<LabyrinthQuestion>();
		Random rand = new Random(System.nanoTime());
		
    	// Draws without replacement: each pick takes an index from 0 to size-1 and removes it from
    	// the pool, so nbQuestion must not exceed the pool size or elementAt throws once the pool
    	// is empty.
    	for (int i=0; i<nbQuestion; ++i)
    	{	
    		int randNumber = (int)(rand.nextDouble() * questionVect.size());
    		mQuestionVect.add(questionVect.elementAt(randNumber));
    		questionVect.removeElementAt(randNumber);
    	}
    	questionVect.clear();
    	pathFrameVect = new Vector<Vector<PathFrame>>();
	}
	
	public void createToDrawAll(Context context)
	{
		mCurrentQuestion = 0;
		
		String partyFilename = "questions/"+Game.currentMode+"/labyrinth/";
		mQuestionVect = createQuestionsFromJSON(context, PATH_FILENAME, partyFilename);
		mNbQuestion = mQuestionVect.size();
		pathFrameVect = new Vector<Vector<PathFrame>>();
	}
	
    protected Vector<LabyrinthQuestion> createQuestionsFromJSON(Context context, String pathFilename, String partyFilename)
    {
    	Vector<LabyrinthQuestion> questionVect = new Vector<LabyrinthQuestion>();
    	
    	final String labyPathFilename = "questions/labyrinth_connection/";
    	
    	String jsonQ     = FileAccess.readFromAssetFile(context, pathFilename);
    	String jsonParty = FileAccess.readFromAssetFile(context, partyFilename+"laby_question.json");
    	Random rand = new Random(System.nanoTime());
    	
    	try{
    		String[] imagesFilenames = new String[4];
    		String[] labels = new String[4];
    		{
    			JSONObject objParty = new JSONObject(jsonParty);
    			JSONArray partyArray = objParty.getJSONArray("question_tab");
    			
    			if (PlayersManager.nbPlayer == 1)
    			{
    				// The JSON times are whole seconds scaled to nanoseconds, so 20 becomes
    				// 20000000000; a missing key gives 0, which the next line replaces with the
    				// 10-second default.
    				mDuration = objParty.optInt("time_one_player") * 1000000000L;
    			}else{
    				mDuration = objParty.optInt("time_multi_player") * 1000000000L;
    			}
    			mDuration = (mDuration == 0) ? 10000000000L : mDuration;
    			
    			for (int i=0; i<partyArray.length(); ++i){
    				JSONObject qObj = partyArray.getJSONObject(i);
        			JSONArray imgArray = qObj.getJSONArray("images_tab");
        			
        			for (int j=0; j<imagesFilenames.length; ++j){
        				imagesFilenames[j] = partyFilename + imgArray.getString(j);
        			}
        			
        			JSONArray lblArray = qObj.getJSONArray("labels_tab");
        			for (int j=0; j<labels.length; ++j){
        				labels[j] = lblArray.getString(j);
        			}
    			}
    		}
    		
    		JSONObject obj = new JSONObject(jsonQ);
			JSONArray qArray = obj.getJSONArray("question_tab");
			
			for (int i=0; i<qArray.length(); ++i){
				JSONObject qObj = qArray.getJSONObject(i);
				String labyFilename = labyPathFilename + qObj.getString("laby_file");
				JSONArray answerArray = qObj.getJSONArray("answer_tab");
				// Each labyrinth lists [answerNo, tresorPos] pairs, and one pair is chosen at
				// random; tresorPos picks the label and must be a valid index from 0 to 3.
				int answerID = (int)(rand.nextDouble() * answerArray.length());
				JSONArray randAnswer = answerArray.getJSONArray(answerID);
				int answerNo = randAnswer.getInt(0);
				int tresorPos = randAnswer.getInt(1);
				questionVect.add(new LabyrinthQuestion(answerNo, labyFilename, imagesFilenames, labels[tresorPos]));
			}
    	}catch(Exception e){}
    	
    	return questionVect;
    }
    
    public void createPointsTab()
	{
		mPoints = new int[PlayersManager.nbPlayer];
				
		for (int i=0; i<mPoints.length; ++i)
			mPoints[i] = (mPoints.length-i)*2;
	}
	
	public int getCorrectAnswerNo()
	{
		int correctAnswer =  mQuestionVect.elementAt(mCurrentQuestion).correctAnswer;
		return correctAnswer;
	}
	
	public String getCorrectAnswer()
	{
		int answerNo = getCorrectAnswerNo();
		String answer = mQuestionVect.elementAt(mCurrentQuestion).answers[answerNo];
		return answer;
	}
	
	public String[] getWordsChoice()
	{
		return null;
	}
	
	/**
	 * These are computed once, when the class is initialised, so Game.Dimension must already hold
	 * the screen size; for example, a width of 800 gives startLabyX 120 and endLabyX 680.
	 */
	final public static int startLabyX = (int)(/*select_X*/80 * Game.Dimension.screenW / /*select_ref_w*/533);
	final public static int endLabyX   = (int)(Game.Dimension.screenW - startLabyX);
	final public static int startLabyY = startLabyX;
	final public static int endLabyY   = (int)(Game.Dimension.screenH - startLabyY);
	/**
	 * Spaces four dots evenly from startLabyY to endLabyY; for example, a height of 480 gives 120,
	 * 200, 280 and 360.
	 */
	final public static int dY         = (endLabyY-startLabyY)/3;
	
	public void setCurrentDrawPatFrameVect(Vector<PathFrame> pfv)
	{
		pathFrameVect.add(pfv);
	}
	
	public Vector<PathFrame> getCurrentDrawPathFrame()
	{
		return pathFrameVect.elementAt(mCurrentQuestion);
	}
	
	public String getCurrentLabyPathFilename()
	{
		String labyPathFilename = mQuestionVect.elementAt(mCurrentQuestion).contentFilename;
		return labyPathFilename;
	}
	
	public String getLabel()
	{
		String label = mQuestionVect.elementAt(mCurrentQuestion).label;
		return label;
	}
	
	public String[] getCurrentBckFilename()
	{
		String[] bckFilenames = mQuestionVect.elementAt(mCurrentQuestion).bckFilenames;
		return bckFilenames;
	}
	
	public Vector<Point> getTresorsPoints()
	{
		Vector <Point> pts = new Vector<Point>();
		for (int i=0; i<4; ++i)
		{
			// The four points match the unlabelled dots that the drawer draws in the end column.
			int x = endLabyX;
			int y = startLabyY+dY*i;
			pts.add(new Point(x, y));
		}
		
		return pts;
	}
}
