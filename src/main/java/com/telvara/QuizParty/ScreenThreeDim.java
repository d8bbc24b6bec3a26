/*
 * Computes three shared rectangles for a carousel from the screen size in Game.Dimension: a
 * centered one, plus equal-width neighbors on its left and right.
 */
package com.telvara.QuizParty;

import android.graphics.Rect;
import android.view.Display;

import com.telvara.QuizParty.Base.Game;

public final class ScreenThreeDim {

	private static float hPerc = 0.61f;
	private static float ePerc = 0.018437501f;
	private static float screenW = 0;
	private static float screenH = 0;
	
	private static float h = 0;
	private static float w = 0;
	private static float centerY = 0;
	
	public static Rect centerRect = null;	
	public static Rect leftRect = null;
	public static Rect rightRect = null;
	
	public static void setDisplay(Display display){        
        screenH = Game.Dimension.screenH;
        screenW = Game.Dimension.screenW;       
        // The center rect is 61% of screen height tall with a 533:320 width ratio. For screenH 480
        // that gives h 292.8 and w 487, and the side rects extend e px (8) above and below it.
        h = (hPerc * screenH);        
        w = (int)(((double)h * 533)/320);
        centerY = (0.47f) * screenH;  
        int xSup = (int)(screenW*0.005f);
        centerRect = new Rect((int)((screenW-w)*0.5f)+xSup,(int)(centerY-h*0.5f),(int)((screenW+w)*0.5f)+xSup,(int)(centerY+h*0.5f));
        
    	int e = (int)(ePerc*screenH);
    	
    	leftRect = new Rect(centerRect.left-centerRect.width(),centerRect.top-e,centerRect.left,centerRect.bottom+e);
    	rightRect = new Rect(centerRect.right,centerRect.top-e,centerRect.right+centerRect.width(),centerRect.bottom+e);
    }
}
