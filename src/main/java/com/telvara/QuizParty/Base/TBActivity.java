package com.telvara.QuizParty.Base;

import android.app.Activity;

/**
 * Base of the game screens. A screen with a running game overrides pauseGame and continueGame;
 * the others keep these empty versions.
 */
public class TBActivity extends Activity
{
	protected void pauseGame()
	{
	}

	protected void continueGame()
	{
	}
}
