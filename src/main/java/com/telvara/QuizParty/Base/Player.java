/*
 * Holds one player's total and round scores, lives, 1-based number, color and explosion flag.
 * Lives come from the current difficulty both at construction and on init(), which resets
 * everything except number and color.
 */
package com.telvara.QuizParty.Base;

import com.telvara.QuizParty.R;

public class Player implements Comparable<Player>{

    public int score;
    public int color;
    public int curRoundScore;
    public int nbLife;
    public int playerNo = 0;
    public boolean hasExplosed = false; 

    
    public Player(int no, int c) {
	color = c;
	score = 0;
	curRoundScore = 0;
	nbLife = Game.sDifficulty.nbLife;
	playerNo = no;
	hasExplosed = false;
    }
    
    public void init(){
	score = 0;
	curRoundScore = 0;
	nbLife = Game.sDifficulty.nbLife;
	hasExplosed = false;
    }

    /**
     * Orders players by descending score: another.score - score is negative when this player has
     * more points, so the highest scorer sorts first.
     */
    @Override
    public int compareTo(Player another) {
        return another.score-score;
    }
    

    /**
     * Maps the player's color to a pawn image; a color outside the five known ones falls back to
     * the red pawn.
     */
    public int getPionDrawable() {
	int res = R.drawable.pion_red;
	switch(color){
	case PlayersManager.RED:
	    res = R.drawable.pion_red;
	    break;
	case PlayersManager.BLUE:
	    res = R.drawable.pion_blue;
	    break;
	case PlayersManager.GREEN:
	    res = R.drawable.pion_green;
	    break;
	case PlayersManager.VIOLET:
	    res = R.drawable.pion_magenta;
	    break;
	case PlayersManager.ORANGE:
	    res = R.drawable.pion_orange;
	    break;
	default:
	}
	return res;
    }

}
