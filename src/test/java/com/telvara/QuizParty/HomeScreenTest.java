package com.telvara.QuizParty;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app opens on its home screen.
 */
public class HomeScreenTest extends AppTestCase
{
	/** The home screen asks to choose a party and opens on the free Quiz Party: nothing to buy, nothing before it. */
	@Test
	public void homeScreenOpensOnQuizParty() throws Exception
	{
		Activity home = startLauncher();
		screenshot(home, "home");

		assertTrue(screenTexts(home).contains("Choose your party"));
		assertEquals(0, carousel(home).getCurrenImageNo());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.bt_buy_party).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.bt_prev).getVisibility());
	}

	private static ScreenThreeViews carousel(Activity home)
	{
		ViewGroup board = (ViewGroup) home.findViewById(R.id.plateau_lay);
		for (int i = 0; i < board.getChildCount(); i++)
			if (board.getChildAt(i) instanceof ScreenThreeViews)
				return (ScreenThreeViews) board.getChildAt(i);
		throw new AssertionError("no carousel on the home screen");
	}
}
