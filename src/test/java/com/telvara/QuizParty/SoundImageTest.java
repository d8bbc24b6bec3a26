/*
 * Robolectric tests that play the sound round and the mysterious image round through their answer
 * screens, for two players and for one player in the full party, and check each player's score and
 * lives at the end. Every question turns on one tap pattern: tapSlot taps inside a player's answer
 * zone on the bottom edge, and answer presses a button in the dialog that tap opened. The right
 * choice is read from the round's game singleton, which also holds the question order. nextScreen
 * waits for the activity that a question's end starts, and the tests keep calling it until the
 * round board or the next round's intro appears.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.BlindTest.BlindTestAnswer;
import com.telvara.QuizParty.BlindTest.BlindTestGame;
import com.telvara.QuizParty.ImageMyst.ImageMystAnswer;
import com.telvara.QuizParty.ImageMyst.ImageMystGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sound session and the mysterious image rounds, played from RoundIntroActivity's Play button by two players
 * (answer zones) and by one player inside the full party, to the screen that follows.
 */
public class SoundImageTest extends AppTestCase
{
	/**
	 * With two players, player 1 answers every clip right and player 0 answers every clip wrong;
	 * then a lone player in the full party is right on alternate clips.
	 */
	@Test
	public void soundSession() throws Exception
	{
		Activity screen = playWithSound(toRoundIntro(0, 4, 2));
		for (int q = 0; q < 5; q++)
		{
			assertTrue(screen instanceof BlindTestAnswer);
			assertFalse("clip did not open", screen.isFinishing());
			if (q == 0)
			{
				// On the first clip each player touches slot A once before any answer counts.
				tapSlot(screen, 0, 0);
				tapSlot(screen, 1, 0);
			}
			// Lets 2.2 s pass so the choices are up before the right one is read.
			play(2200);
			int answer = BlindTestGame.instance().getCorrectAnswerNo();
			if (q == 0)
			{
				assertTrue(screenTexts(screen).contains(BlindTestGame.instance().getWordsChoice()[3]));
				screenshot(screen, "sound_choices");
			}
			// Player 1 answers right first, then player 0 takes the next letter, wrapping round:
			// if answer is 3, player 0 taps slot 0.
			tapSlot(screen, 1, answer);
			tapSlot(screen, 0, (answer + 1) % 4);
			screen = nextScreen();
		}
		assertTrue(screen instanceof RankingActivity);
		assertEquals(0, PlayersManager.players[0].score);
		// Only player 1 scores, 4 points for each of the 5 clips.
		assertEquals(5 * 4, PlayersManager.players[1].score);

		screen = playWithSound(fullPartyRound(Game.Type.BLIND_TEST));
		for (int q = 0; q < 5; q++)
		{
			assertTrue(screen instanceof BlindTestAnswer);
			// Only the first clip waits through the 2.2 s start; later clips wait 300 ms.
			play(q == 0 ? 2200 : 300);
			int answer = BlindTestGame.instance().getCorrectAnswerNo();
			// Right on clips 0, 2 and 4, wrong on clips 1 and 3.
			tapSlot(screen, 0, q % 2 == 0 ? answer : (answer + 1) % 4);
			screen = nextScreen();
		}
		assertTrue(screen instanceof RoundIntroActivity);
		assertEquals(1, PlayersManager.players[0].nbLife);
		int points = PlayersManager.players[0].score + PlayersManager.players[0].curRoundScore;
		// Three right answers scoring 30 to 45 points in total, an average of over 10 and up to 15
		// each.
		assertTrue("points " + points, points > 3 * 10 && points <= 3 * 15);
	}

	@Test
	public void mysteriousImage() throws Exception
	{
		// Each player touches a zone, which opens the answer dialog; player 0 then picks a wrong
		// choice and player 1 the right one.
		Activity screen = pressPlay(toRoundIntro(0, 7, 2));
		for (int q = 0; q < 4; q++)
		{
			assertTrue(screen instanceof ImageMystAnswer);
			if (q == 0)
			{
				tapSlot(screen, 0, 0);
				tapSlot(screen, 1, 0);
			}
			play(2200);
			int answer = ImageMystGame.instance().getCorrectAnswerNo();
			if (q == 0)
			{
				// An extra 1.5 s shows more of the image before the screenshot.
				play(1500);
				screenshot(screen, "image_reveal");
			}
			tapSlot(screen, 0, 0);
			answer(answer + 1);
			tapSlot(screen, 1, 0);
			answer(answer);
			screen = nextScreen();
		}
		assertTrue(screen instanceof RankingActivity);
		assertEquals(0, PlayersManager.players[0].score);
		// The right answer earns 2 points per image, 8 over the 4 images.
		assertEquals(4 * 2, PlayersManager.players[1].score);

		screen = pressPlay(fullPartyRound(Game.Type.IMAGE_MYST));
		for (int q = 0; q < 4; q++)
		{
			assertTrue(screen instanceof ImageMystAnswer);
			play(2200);
			tapSlot(screen, 0, 0);
			// Only the second image is answered wrong, so one life is lost.
			answer(ImageMystGame.instance().getCorrectAnswerNo() + (q == 1 ? 1 : 0));
			screen = nextScreen();
		}
		assertTrue(screen instanceof RoundIntroActivity);
		assertEquals(2, PlayersManager.players[0].nbLife);
		int points = PlayersManager.players[0].score + PlayersManager.players[0].curRoundScore;
		assertTrue("points " + points, points > 3 * 10 && points <= 3 * 15);
	}

	/** Each of the three parties' 21 image questions loads its image and draws with its way of revealing; all six are used. */
	@Test
	public void everyApparitionDraws() throws Exception
	{
		toRoundIntro(0, 7, 2);
		// The shuffle flag is static on Game, so it is set back to false after the loop.
		Game.isShuffleOn = true;
		ImageMystGame.instance().create(RuntimeEnvironment.getApplication(), 21);
		Set<String> seen = new HashSet<>();
		for (int q = 0; q < 21; q++)
		{
			// Each question gets a new activity, is drawn once into an off-screen bitmap and is
			// destroyed, while nextQuestion moves the shared game on.
			ActivityController<ImageMystAnswer> controller = Robolectric.buildActivity(ImageMystAnswer.class).setup();
			Activity screen = controller.get();
			tapSlot(screen, 0, 0);
			tapSlot(screen, 1, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			View root = screen.getWindow().getDecorView();
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			controller.pause().stop().destroy();
			seen.add(ImageMystGame.instance().getCurrentApparitionType());
			ImageMystGame.instance().nextQuestion();
		}
		Game.isShuffleOn = false;
		// The seen set must hold exactly these six reveal types, no more and no fewer.
		assertEquals(new HashSet<>(Arrays.asList(ImageMystGame.ZOOM_APP, ImageMystGame.RESOLUTION_APP, ImageMystGame.FADING_SQUARE_APP,
				ImageMystGame.SIZING_SQUARE_APP, ImageMystGame.EMPTY_CIRCLE_APP, ImageMystGame.BLUR_APP)), seen);
	}

	/** The one-player full party (medium) dealt again until a round of this type comes first: its intro. */
	private static Activity fullPartyRound(int type) throws Exception
	{
		toRoundIntro(0, 0, 1);
		return dealUntil(type);
	}

	/** Waits (up to 10 s) for the screen that the question's end opens, and starts it. */
	private static Activity nextScreen() throws InterruptedException
	{
		// At most 100 waits of 100 ms each; startNext is called even if no activity has been
		// started by then.
		for (int t = 0; t < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; t++)
			play(100);
		return startNext();
	}

	/** Music volume up, so the intro's volume check lets the sound round start, then Play. */
	private static Activity playWithSound(Activity intro)
	{
		AudioManager audio = (AudioManager) intro.getSystemService(Context.AUDIO_SERVICE);
		// The music stream is set to its highest volume.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		return pressPlay(intro);
	}

	/** A tap on letter slot A..D (0..3) of this player's zone along the bottom edge (one or two players). */
	private static void tapSlot(Activity screen, int player, int slot)
	{
		// One player's zone is centred on the screen; with two players, player 0's zone starts at
		// x = 0 and player 1's ends at the right edge.
		float left = PlayersManager.nbPlayer == 1 ? (Game.Dimension.screenW - AnswerRectView.boxW) / 2
				: player * (Game.Dimension.screenW - AnswerRectView.boxW);
		// The tap lands at the middle of quarter slot of the zone, half a box height above the
		// bottom edge: slot 2 falls at left + 0.625 × boxW.
		tap(screen, left + AnswerRectView.boxW * (slot + 0.5f) / 4, Game.Dimension.screenH - AnswerRectView.boxH / 2);
	}

	/** Presses possibility answer (taken modulo 4) in the answer dialog the touching player opened. */
	private static void answer(int answer)
	{
		int[] buttons = {R.id.pict_answer_panel_bt1, R.id.pict_answer_panel_bt2, R.id.pict_answer_panel_bt3, R.id.pict_answer_panel_bt4};
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The modulo wraps a wrong pick: a right answer of 3 plus 1 presses button index 0.
		dialog.findViewById(buttons[answer % 4]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
