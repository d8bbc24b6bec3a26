/*
 * Lays out four pawn rectangles along the bottom edge and four score boxes with the same
 * horizontal spacing, all as fractions of the Game.Dimension screen size. setDisplay fills both
 * arrays and must run before the getters. The last-round score and star getters each build a new
 * rect from a copy of a pawn rect, so playerRect is left unchanged.
 */
package com.telvara.QuizParty;

import android.graphics.Rect;
import android.view.Display;

import com.telvara.QuizParty.Base.Game;

public final class PawnOnPupitreDim {
	/** Taille par Pions pour la vue pupitre */
	public static Rect[] playerRect = new Rect[4];
	/** Coordonnees des scores pour la vue pupitre */
	public static Rect[] scoreRect = new Rect[4];
	
	// DĂ©finition des dimensions pour le pupitre

	private static final float	wTohwPawnRatio	= 2.f;
	private static final float	wPawnPerc		=  0.15760f;
	private static final float	startPerc		=  0.10880f;
	private static final float	w1To5Perc		=  0.76923f;

	private static final float scorePosXPerc    =  0.06900f;
	private static final float scorePosYPerc    =  0.85200f;
	private static final float scoreWPerc       =  0.08630f;
	private static final float scoreHPerc       =  0.06875f;
	
	public static void setDisplay(Display display) {
		float startX = Game.Dimension.screenW*startPerc;
		// Dividing by three gaps puts the first and last centres w1To5Perc of the width apart;
		// with screenW 1000, the centres fall near 108, 365, 621 and 878.
		float spaceW = Game.Dimension.screenW*w1To5Perc / (playerRect.length - 1);
		
		float wPawn =  Game.Dimension.screenW*wPawnPerc;
	    float hPawn = wPawn*wTohwPawnRatio;
       	
        // Pawn bottoms sit on the bottom edge of the screen.
        Rect initRect = new Rect(-(int)(0.5f*wPawn), (int)(Game.Dimension.screenH - hPawn), (int)(0.5f*wPawn), (int)(Game.Dimension.screenH));
        
        float left = Game.Dimension.screenW*scorePosXPerc;
        float top  = Game.Dimension.screenH*scorePosYPerc;
        float right  = scoreWPerc*Game.Dimension.screenW + left;
        float bottom = scoreHPerc*Game.Dimension.screenH + top;
        float startXScore = 0.f;
        Rect initScoreRect = new Rect((int)left, (int)top, (int)right, (int)bottom);
        
        for (int i = 0; i < playerRect.length; i++) {
        	playerRect[i] = new Rect(initRect);
        	playerRect[i].offset((int) startX, 0);	
        	scoreRect[i] = new Rect(initScoreRect);
        	// Score boxes use the same spaceW but start with no extra offset, so with screenW 1000
        	// they shift by 0, 256, 512 and 769.
        	scoreRect[i].offset((int) startXScore, 0);
        	startX += spaceW;
        	startXScore += spaceW;
       	}
	}
	
	/**
	 * noPlayer must be 0 to 3, else ArrayIndexOutOfBoundsException.
	 */
	static Rect getRectForPlayer(int noPlayer) {
		return playerRect[noPlayer];
	}

	static Rect getScoreRectForPlayer(int noPlayer) {
		return scoreRect[noPlayer];
	}
	
	static Rect getLastRoundScoreRectForPlayer(int noPlayer) {
		final float lrWPerc = 0.18761726f;
		final float lrHPerc = 0.15625f;
		
		Rect r = new Rect(playerRect[noPlayer]);
		// The right edge moves 1.5% of the width to the right, and left is derived from it so the
		// box is exactly lrWPerc of the screen wide.
		r.right += (int) (0.015f*Game.Dimension.screenW);
		r.left = r.right - (int) (lrWPerc * Game.Dimension.screenW);
		r.top -= (int) (0.05f*Game.Dimension.screenH);
		r.bottom = r.top + (int) (lrHPerc * Game.Dimension.screenH);
		
		return r;
	}
	
	static Rect getStarRectForPlayer(int noPlayer) {
		final float srWPerc = 0.13133208f;
		final float srHPerc = 0.175f;
		
		Rect r = new Rect(playerRect[noPlayer]);
		// Built the same way as the last-round box, but shifted further right and up.
		r.right += (int) (0.03f*Game.Dimension.screenW);
		r.left = r.right - (int) (srWPerc * Game.Dimension.screenW);
		r.top -= (int) (0.08f*Game.Dimension.screenH);
		r.bottom = r.top + (int) (srHPerc * Game.Dimension.screenH);
		
		return r;
	}
}
