/*
 * Places five pawn rectangles on a podium as fractions of the Game.Dimension screen size.
 * setDisplay fills playerRect and must run before getRectForRank, which otherwise returns null.
 * Slots run left to right, with slot 2 centred and highest and slots 1 and 3 raised less.
 */
package com.telvara.QuizParty;

import android.graphics.Rect;
import android.view.Display;

import com.telvara.QuizParty.Base.Game;

public final class PawnOnPodiumDim {
	/** Taille par Pions pour le podium */
	public static Rect[] playerRect = new Rect[5];
	
	// DĂ©finition des dimensions pour le podium
	private static final float	wTohwPawnRatio	= 2.f;
	private static final float	wPawnPerc		= 0.120f;
	private static final float	centerPerc		= 0.510f;
	private static final float	bottomYPerc		= 0.830f;
	private static final float	spaceWPerc		= 0.1351f;
	private static final float	secondHPerc		= 0.200f;
	private static final float	firstHPerc		= 0.274f;
	private static final float	thirdHPerc		= 0.161f;
	
	public static void setDisplay(Display display) {
		float centerX = Game.Dimension.screenW*centerPerc;
		float spaceW = Game.Dimension.screenW*spaceWPerc;
		// Starting two spacings left of centre puts slot 2 on centerX; with screenW 1000, startX
		// is 239.8 and spaceW is 135.1.
		float startX = centerX - (2*spaceW);
		float bottomY = Game.Dimension.screenH*bottomYPerc;
		
		float wPawn =  Game.Dimension.screenW*wPawnPerc;
	    float hPawn = wPawn*wTohwPawnRatio;
	        
        // This rect is centred on x 0 with its bottom on bottomY; each slot copies it and shifts
        // it by the truncated startX.
        Rect initRect = new Rect(-(int)(0.5f*wPawn), (int)(bottomY - hPawn), (int)(0.5f*wPawn), (int)bottomY);
        
        for (int i = 0; i < playerRect.length; i++) {
        	playerRect[i] = new Rect(initRect);
        	playerRect[i].offset((int) startX, 0);
        	// Slots 0 and 4 are not raised and stay on bottomY.
        	switch (i) {
        	case 1:
        		playerRect[i].offset(0, -(int)(secondHPerc*Game.Dimension.screenH));
        		break;
        	case 2:
        		playerRect[i].offset(0, -(int)(firstHPerc*Game.Dimension.screenH));
        		break;
        	case 3:
        		playerRect[i].offset(0, -(int)(thirdHPerc*Game.Dimension.screenH));
        		break;
        	}
       		startX += spaceW;
       	}
	}
	
	static Rect getRectForRank(int rank) {
		Rect r;
		// Rank 1 takes the middle slot, 2 the slot left of it, 3 the slot right of it and 4 the
		// far left; any other rank, including 0 or a negative one, takes slot 4.
		switch(rank) {
		case 1:
			r = playerRect[2];
			break;
		case 2:
			r = playerRect[1];
			break;
		case 3:
			r = playerRect[3];
			break;
		case 4:
			r = playerRect[0];
			break;
		default:
			r = playerRect[4];
			break;
		}
			return r;
	}
}
