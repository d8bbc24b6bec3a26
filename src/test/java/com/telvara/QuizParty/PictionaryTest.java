package com.telvara.QuizParty;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.Pictionary.MissionPictionary;
import com.telvara.QuizParty.Pictionary.PathFrame;
import com.telvara.QuizParty.Pictionary.PictionaryAnswer;
import com.telvara.QuizParty.Pictionary.PictionaryDrawer;
import com.telvara.QuizParty.Pictionary.PictionaryGame;
import com.telvara.QuizParty.Pictionary.PictionarySeekerRulesActivity;
import com.telvara.QuizParty.Pictionary.TakeThePhonePlayerXActivity;
import com.telvara.QuizParty.Pictionary.WordToDrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictionary from the round intro's Play: players draw in turn for the others to guess, or one player guesses
 * the stored drawings.
 */
public class PictionaryTest extends AppTestCase
{
	/**
	 * Three players: each in turn takes the phone and draws two words with the tools; the others watch the
	 * drawing come back, touch their zones and pick a word; a right guess scores for the guesser and the drawer,
	 * two wrong ones end the word. After the third drawer, the round board.
	 */
	@Test
	public void playersDrawInTurnAndGuess() throws Exception
	{
		Activity screen = toRoundIntro(0, 1, 3);
		((RoundIntroActivity) screen).playBtPressed(null);
		screen = startNext();
		for (int drawer = 0; drawer < 3; drawer++)
		{
			assertTrue(screen instanceof TakeThePhonePlayerXActivity);
			assertEquals(PlayersManager.players[drawer], PlayersManager.getCurrentPlayer());
			screen = tapCentre(screen);
			for (int word = 0; word < 2; word++)
			{
				assertTrue(screen instanceof WordToDrawActivity);
				assertTrue(screenTexts(screen).contains(PictionaryGame.instance().getWordToDraw()));
				PictionaryDrawer drawing;
				if (drawer == 0 && word == 0)
				{
					// The pause menu before the drawer's count-down is over has nothing to pause: drawing starts after it.
					tap(screen, 400, 240);
					play(100);
					ActivityController<PictionaryDrawer> opening = Robolectric.buildActivity(PictionaryDrawer.class,
							shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
					opening.get().onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
					drawing = opening.start().postCreate(null).resume().visible().get();
				}
				else
					drawing = (PictionaryDrawer) tapCentre(screen);
				countDown();
				if (drawer == 0 && word == 0)
					drawWithTheTools(drawing);
				else
					stroke(drawing, 300, 200, 500, 200, 400, 350);
				drawing.setTimeSleepAtEnd(300);
				click(drawing, R.id.next_bt_id);
				if (drawer == 0 && word == 1)
				{
					// A colour picked once the word is over does not start the drawing again.
					click(drawing, R.id.color_bt_id);
					View swatches = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
					tapView(swatches, swatches.getWidth() / 12f, swatches.getHeight() / 4f);
					assertTrue(drawing.getState() != 1);
				}
				play(400);
				screen = startNext();
			}
			assertTrue(screen instanceof PictionarySeekerRulesActivity);
			screen = tapCentre(screen);
			for (int word = 0; word < 2; word++)
			{
				PictionaryAnswer answer = (PictionaryAnswer) screen;
				if (word == 0)
				{
					tapZone(answer, 0);
					tapZone(answer, 1);
				}
				countDown();
				answer.setTimeSleepAtEnd(1000);
				Player drawerPlayer = PlayersManager.getCurrentPlayer();
				if (drawer == 0 && word == 0)
				{
					Vector<PathFrame> strokes = PictionaryGame.instance().getCurrentDrawPathFrame();
					assertEquals("the undone stroke is gone", 4, strokes.size());
					assertEquals(0xFFFF0000, strokes.get(2).getPaint().getColor());
					assertTrue(strokes.get(2).getPaint().getStrokeWidth() > 20);
					while (answer.getElapsedTime() < strokes.get(1).getPoints().get(1).dt)
						play(20);
					Bitmap replay = screenshot(answer.getWindow().getDecorView(), "pict_players_replay");
					assertEquals("no stroke shows before its time", replay.getPixel(100, 100), replay.getPixel(2, 2));
					guess(answer, 0, true, "pict_players_dialog");
					assertEquals(4, PlayersManager.players[1].curRoundScore);
					assertEquals("the drawer scores too", 4, drawerPlayer.curRoundScore);
					assertEquals(0, PlayersManager.players[2].curRoundScore);
					play(300);
					screenshot(answer, "pict_players_guessed");
				}
				else
				{
					if (drawer == 0)
					{
						guess(answer, 0, false, null);
						guess(answer, 1, false, null);
						assertEquals(4, drawerPlayer.curRoundScore);
					}
					else
						guess(answer, 0, true, null);
				}
				play(1100);
				screen = startNext();
			}
		}
		assertTrue(screen instanceof RankingActivity);
		assertEquals(20, PlayersManager.players[0].score);
		assertEquals(12, PlayersManager.players[1].score);
		assertEquals(8, PlayersManager.players[2].score);
	}

	/**
	 * One player in the full party guesses four stored drawings as they come back: a right word scores the
	 * seconds left, a wrong one costs a life; then the next round's intro.
	 */
	@Test
	public void onePlayerGuessesStoredDrawings() throws Exception
	{
		toRoundIntro(0, 0, 1);
		dealUntil(MissionPictionary.instance().getType()).playBtPressed(null);
		Player player = PlayersManager.players[0];
		boolean[] right = {true, false, false, true};
		for (int q = 0; q < 4; q++)
		{
			PictionaryAnswer answer = (PictionaryAnswer) startNext();
			countDown();
			answer.setTimeSleepAtEnd(1000);
			play(1000);
			if (q == 0)
				screenshot(answer, "pict_solo_replay");
			int score = player.score + player.curRoundScore;
			int lives = player.nbLife;
			guess(answer, 0, right[q], q == 0 ? "pict_solo_dialog" : null);
			play(300);
			if (q == 0)
				screenshot(answer, "pict_solo_guessed");
			int won = player.score + player.curRoundScore - score;
			if (right[q])
				assertTrue("seconds left: " + won, won > 15 && won < 25);
			else
				assertEquals(0, won);
			assertEquals(right[q] ? lives : lives - 1, player.nbLife);
			play(1000);
		}
		assertEquals(1, player.nbLife);
		assertTrue(startNext() instanceof RoundIntroActivity);
	}

	/**
	 * Draws on the drawing view a house, leaves the thickness dialog with Back, then with a thicker red pen draws a
	 * line and one more that it undoes, and with black a door.
	 */
	private static void drawWithTheTools(PictionaryDrawer drawing) throws Exception
	{
		stroke(drawing, 300, 300, 500, 300, 500, 150, 300, 150, 300, 300);
		stroke(drawing, 300, 150, 400, 60, 500, 150);
		click(drawing, R.id.thickness_bt_id);
		ShadowDialog.getLatestDialog().onBackPressed();
		assertEquals("drawing goes on after the thickness dialog is left", 1, drawing.getState());
		click(drawing, R.id.thickness_bt_id);
		View bar = ShadowDialog.getLatestDialog().findViewById(R.id.stroke_thick_seekbar);
		tapView(bar, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
		click(drawing, R.id.color_bt_id);
		View swatches = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "pict_players_colour");
		tapView(swatches, swatches.getWidth() * 11 / 12f, swatches.getHeight() / 4f);
		stroke(drawing, 150, 400, 650, 400);
		stroke(drawing, 600, 100, 700, 150);
		click(drawing, R.id.back_bt_id);
		click(drawing, R.id.white_bt_id);
		click(drawing, R.id.black_bt_id);
		stroke(drawing, 380, 300, 380, 230, 420, 230, 420, 300);
		screenshot(drawing, "pict_players_drawing");
	}

	/** Lets the ready and go count-down run out on the main looper's clock. */
	private static void countDown()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
	}

	/** A finger's stroke on the drawing view through the points (x0, y0, x1, y1, ...). */
	private static void stroke(PictionaryDrawer drawing, float... xy) throws InterruptedException
	{
		View paint = paintView(drawing.getWindow().getDecorView());
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2)
		{
			paint.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
			play(100);
		}
		paint.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		play(100);
	}

	private static View paintView(View view)
	{
		if (view instanceof PictionaryDrawer.PaintView)
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View found = paintView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** A finger's tap at (x, y) inside the view (a dialog's). */
	private static void tapView(View view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the guessers' zone k along the bottom edge: one zone in the middle, or two from the left. */
	private static void tapZone(Activity screen, int k)
	{
		float x = PlayersManager.nbPlayer == 1 ? Game.Dimension.screenW / 2 : AnswerRectView.boxW / 2 + k * (Game.Dimension.screenW - AnswerRectView.boxW);
		tap(screen, x, Game.Dimension.screenH - AnswerRectView.boxH / 2);
	}

	/**
	 * The player of zone k touches it and picks the right word, or the next one, in the answer dialog (whose
	 * screenshot is taken when named).
	 */
	private static void guess(Activity screen, int k, boolean right, String screenshot) throws Exception
	{
		int[] buttons = {R.id.pict_answer_panel_bt1, R.id.pict_answer_panel_bt2, R.id.pict_answer_panel_bt3, R.id.pict_answer_panel_bt4};
		tapZone(screen, k);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		if (screenshot != null)
			screenshot(dialog.getWindow().getDecorView(), screenshot);
		dialog.findViewById(buttons[(PictionaryGame.instance().getCorrectAnswerNo() + (right ? 0 : 1)) % 4]).performClick();
	}

	/** Draws a window (a dialog's too) into screenshotDir/name.png and returns the picture. */
	private static Bitmap screenshot(View root, String name) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("screenshotDir", "target/screenshots"), name + ".png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}
}
