/*
 * Plain data holder for one level: a statement with a disappear-type code, a list of per-item
 * property tables, a level-wide property table and an array of answer IDs. The static strings are
 * the key names that go with those tables.
 */
package com.telvara.QuizParty.Bomb;

import java.util.Hashtable;
import java.util.Vector;

public class BombLevelDB
{
	/**
	 * These keys are public, static and not final, so any code can reassign one and change the
	 * lookup for every reader.
	 */
	public static String ON_TOUCH_KEY = "onTouch";
	public static String ON_ORIENTATION_KEY = "onOrientation";
	public static String ORIENTATION_TO_MATCH_KEY = "orientationToMatch";
	public static String GOTO_NEXT_Q_TIME_LKEY = "gotoNextQTime";
	public static String LEVEL_LOST_TIME_LKEY = "levelLostTime";
	public static String WAIT_AFTER_ANSWER_TIME_LKEY = "waitAfterAnswerTime";
	public static String ID_IKEY = "id";
	public static String CENTER_IKEY = "center";
	public static String ROTATION_CENTER_IKEY = "rotCenter";
	public static String ROTATION_ANGLE_IKEY = "rotAngle";
	public static String TYPE_IKEY = "type";
	public static String COLOR_IKEY = "color";
	public static String SIZE_IKEY = "size";
	public static String SOUND_EFFECT_IKEY = "soundEffect";
	public static String DELAYED_SHOW_IKEY = "delayedApparition";
	public static String DELAYED_HIDE_IKEY = "delayedHide";
	public static String MOVE_X_SPEED_IKEY = "moveXSpeed";
	public static String MOVE_Y_SPEED_IKEY = "moveYSpeed";
	public static String MOVE_START_DELAY_IKEY = "moveStartDelay";
	public static String MOVE_STOP_DELAY_IKEY = "moveStopDelay";
	public static String FOLLOW_GRAVITY_IKEY = "followGravity";
	public static String DRAWABLE_ID = "drawableID";
	public static String DRAWABLE_FPS = "drawableFps";
	public static String TEXT_TO_DISPLAY = "textToDisplay";
	public static String TEXT_SIZE = "textSize";
	
	
	public String statement = "";
	public int statementDisapearType = 0;
	/**
	 * Each element is one item's property table; Hashtable rejects null keys and values, so an
	 * absent property has to be left out rather than stored as null.
	 */
	public Vector<Hashtable<String, Object>> itemsVect = new Vector<Hashtable<String, Object>>();
	public Hashtable<String, Object> proprieties = new Hashtable<String, Object>();
	/**
	 * No array is assigned here, so answerID stays null until some code sets it.
	 */
	public int answerID [];
}
