/*
 * Static registry of the players and the index of the current one. createPlayers builds one Player
 * per slot, numbered from 1, with colors taken from colorTab in order. It sets the index to -1, so
 * hasNextPlayer and nextPlayer step through the players starting from the first.
 * getCurrentPlayerNo returns the index plus one.
 */
package com.telvara.QuizParty.Base;

import java.util.Arrays;

public class PlayersManager {

    public static final int RED = -1878669;
    public static final int BLUE = -10047522;
    public static final int GREEN = -7216004;
    public static final int VIOLET = -5213991;
    public static final int ORANGE = -1718420;

    public final static int[] colorTab = { RED, BLUE, GREEN, VIOLET, ORANGE };

    public static int nbPlayer;
    public static Player[] players;
    private static int mCurrentPlayer;

    public static void init() {
	nbPlayer = 0;
	mCurrentPlayer = -1;
    }

    /**
     * nbPlayers must not exceed five, the length of colorTab.
     */
    public static void createPlayers(int nbPlayers) {
	nbPlayer = nbPlayers;
	players = new Player[nbPlayer];
	for (int i = 0; i < nbPlayer; i++) {
	    players[i] = new Player(i + 1, colorTab[i]);
	}
	mCurrentPlayer = -1;
    }

    public static boolean hasNextPlayer() {
	return mCurrentPlayer + 1 < nbPlayer;
    }

    public static Player nextPlayer() {
	mCurrentPlayer++;
	return players[mCurrentPlayer];
    }

    public static void resetCurrentPlayerToZero() {
	mCurrentPlayer = 0;
    }

    public static void setCurrentPlayer(int curPlayer) {
	mCurrentPlayer = curPlayer;
    }

    public static Player getCurrentPlayer() {
	return players[mCurrentPlayer];
    }

    public static int getCurrentPlayerNo() {
	return mCurrentPlayer + 1;
    }

    /**
     * Sorts a copy of the array with Player.compareTo, highest score first, leaving players in its
     * original order.
     */
    public static Player[] getRankedPlayers() {
	Player[] tab = players.clone();
	Arrays.sort(tab);
	return tab;
    }

    public static int getPionDrawableForCurPlayer() {
	Player cur = PlayersManager.getCurrentPlayer();
	return cur.getPionDrawable();
    }

}
