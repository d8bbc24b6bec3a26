/*
 * Base for every scene item, holding its id, item type, position and size, motion and gravity
 * settings, timing delays, sound id, and the actions run on touch or on reaching an orientation.
 * Subclasses pass their itemType through the constructor and override getAssiociatedTxt to
 * describe themselves as text.
 */
package com.telvara.QuizParty.Model;

import android.graphics.PointF;

public abstract  class ItemModel
{
	public static final int NOTHING_TYPE = -1;
	public static final int DRAWABLE_TYPE = 4;
	public static final int TEXT_TYPE = 5;
	
	/**
	 * ShapeModel looks its itemType up among these shape codes, so shape items carry 0 to 3 as
	 * itemType, apart from DRAWABLE_TYPE 4 and TEXT_TYPE 5.
	 */
	public static final int RECT = 0;
	public static final int SQUARE = 1;
	public static final int CIRCLE = 2;
	public static final int TRIANGLE = 3;
	
	/**
	 * Touch and orientation actions share one numbering: 0 to 3 are onTouchAction values and 4 to
	 * 7 are onOrientationReached values.
	 */
	public static final int DO_NOTHING_ON_TOUCH = 0;
	public static final int HIDE_ON_TOUCH = 1;	
	public static final int CHECK_ANSWER_ON_TOUCH = 2;
	public static final int SECOND_IMAGE_ON_TOUCH = 3;
	public static final int DO_NOTHING_ON_REACHED = 4;
	public static final int HIDE_ON_REACHED = 5;
	public static final int CHECK_ANSWER_ON_REACHED = 6;
	public static final int SECOND_IMAGE_ON_REACHED = 7;
	
	public int id;
	public int itemType;
	
	/* PHYS  */
	public boolean stayOnScreen;
	public boolean isFollowingGrav;
	public double speedX;
	public double speedY;
	public PointF center;
	public PointF rotCenter; //center on which rotation happen
	public int angle;
	public SizeF size;
	public int orientationToMatch;
	public int  onOrientationReached;

	
	/* DURATION */
	public double showDelay;
	public double hideDelay;
	public double startMotionDelay;
	public double stopMotionDelay; 
	
	/* SOUND */
	public int soundEffect;
	
	/* GAME */
	public int onTouchAction;
	public String name;
	
	/**
	 * Returns the plain name and ignores colorTxt; ShapeModel overrides this to use it.
	 */
	public String getAssiociatedTxt(int colorTxt)
	{
		return name;
	}
	
	
	/*********************************************************************************/
	public ItemModel(int _itemType, int _id, final PointF _center, SizeF _size)
	/*****************************************************************************/
	{
		itemType = _itemType;
		id = _id;
		size = _size;
		// rotCenter and center refer to the same PointF object, so an in-place change through one
		// shows in the other until either is reassigned.
		rotCenter = _center;
		center = _center;
		speedX = speedY = 0;
		angle = 0;
		hideDelay = -1;	
		showDelay = -1;
		startMotionDelay = -1;
		stopMotionDelay = -1;
		stayOnScreen = false;
		isFollowingGrav = false;
		orientationToMatch = 0;
		soundEffect = -2;
		onTouchAction = CHECK_ANSWER_ON_TOUCH;
		onOrientationReached = DO_NOTHING_ON_REACHED;
	}
}
