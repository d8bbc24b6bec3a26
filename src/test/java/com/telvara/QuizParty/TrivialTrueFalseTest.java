package com.telvara.QuizParty;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.Trivial.TrivialAnswer;
import com.telvara.QuizParty.Trivial.TrivialGame;
import com.telvara.QuizParty.TrueFalse.TrueFalseAnswer;
import com.telvara.QuizParty.TrueFalse.TrueFalseGame;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The trivia and true-or-false rounds, from RoundIntroActivity's Play by touches on the players' answer zones:
 * points by order of right answers for two players, seconds left and lives for one player.
 * After the first question the tests cut the app's pause at the end of a question to keep short.
 */
public class TrivialTrueFalseTest extends AppTestCase
{
	/** Quiz Party trivia, two players: the first right answer earns 4, the second 2, a wrong one or none 0; the board follows. */
	@Test
	public void trivialTwoPlayersScoreByOrderOfRightAnswers() throws Exception
	{
		Activity screen = pressPlay(toRoundIntro(0, 5, 2));
		// each player touches their zone, then ready, go; q1: player 2 then player 1 right (4, 2); q2: player 1 wrong
		// first, player 2 right (4); q3, q4: player 1 right (4), player 2 wrong; q5: player 1 right, then the time runs out
		answer(screen, 0, 0);
		answer(screen, 1, 0);
		for (int q = 0; q < 5; q++)
		{
			assertTrue(screen instanceof TrivialAnswer);
			play(2200);
			TrivialGame game = TrivialGame.instance();
			int right = game.getCorrectAnswerNo();
			if (q == 0)
			{
				assertTrue(screenTexts(screen).contains(game.getCurrentQuestionTxt() + "\n" + String.join("\n", game.getWordsChoice())));
				screenshot(screen, "trivia_question");
				answer(screen, 1, right);
				answer(screen, 0, right);
				play(2800);
				assertEquals(2, PlayersManager.players[0].curRoundScore);
				assertEquals(4, PlayersManager.players[1].curRoundScore);
				clearStalledAnimations(screen.getWindow().getDecorView());
				screenshot(screen, "trivia_points");
				play(3500);
			}
			else
			{
				((AnswerActivity) screen).setTimeSleepAtEnd(300);
				answer(screen, 0, q == 1 ? (right + 1) % 4 : right);
				if (q < 4)
					answer(screen, 1, q == 1 ? right : (right + 2) % 4);
				else
				{
					play(1000);
					assertNull(startNext());
					play(11500);
				}
				play(700);
			}
			screen = startNext();
		}
		assertTrue(screen instanceof RankingActivity);
		assertEquals(14, PlayersManager.players[0].score);
		assertEquals(8, PlayersManager.players[1].score);
		play(4500);
		assertTrue(screenTexts(screen).contains("14pt\n8pt"));
		screenshot(screen, "trivia_board");
		assertTrue(tapCentre(screen) instanceof RoundIntroActivity);
	}

	/** Shuffle party true or false, two players: each right answer earns 5, a wrong one 0. */
	@Test
	public void trueFalseTwoPlayersScoreEachRightAnswer() throws Exception
	{
		own("shuffle_party");
		Activity screen = pressPlay(toRoundIntro(3, 6, 2));
		assertTrue(Game.isShuffleOn);
		answer(screen, 0, 0);
		answer(screen, 1, 0);
		for (int q = 0; q < 5; q++)
		{
			assertTrue(screen instanceof TrueFalseAnswer);
			play(2200);
			int right = TrueFalseGame.instance().getCorrectAnswerNo();
			if (q == 0)
			{
				assertTrue(screenTexts(screen).contains(TrueFalseGame.instance().getCurrentQuestionTxt()));
				screenshot(screen, "true_false_question");
			}
			else
				((AnswerActivity) screen).setTimeSleepAtEnd(300);
			answer(screen, 0, right == 1 ? 0 : 3);
			answer(screen, 1, right == 1 ^ q == 0 ? 0 : 3);
			if (q == 0)
			{
				play(2800);
				clearStalledAnimations(screen.getWindow().getDecorView());
				screenshot(screen, "true_false_points");
				play(3000);
			}
			play(700);
			screen = startNext();
		}
		assertTrue(screen instanceof RankingActivity);
		assertEquals(25, PlayersManager.players[0].score);
		assertEquals(20, PlayersManager.players[1].score);
		play(4500);
		screenshot(screen, "true_false_board");
		assertTrue(tapCentre(screen) instanceof RoundIntroActivity);
	}

	/** Geo Party trivia, one player: a right answer earns the seconds left, each wrong one costs a life, the last one ends the game. */
	@Test
	public void trivialOnePlayerLosesItsLivesThenGameOver() throws Exception
	{
		own("geo_party");
		Activity screen = pressPlay(onePlayerIntro(1, 0));
		assertEquals(Game.Mode.GEOGRAPHY, Game.currentMode);
		Player player = PlayersManager.players[0];
		for (int q = 0; q < 4; q++)
		{
			assertTrue(screen instanceof TrivialAnswer);
			play(q == 0 ? 2200 : 200);
			((AnswerActivity) screen).setTimeSleepAtEnd(300);
			int right = TrivialGame.instance().getCorrectAnswerNo();
			answer(screen, 0, q == 0 ? right : (right + 3) % 4);
			play(1500);
			if (q == 0)
			{
				assertTrue(player.score > 0 && player.score <= 15);
				screenshot(screen, "trivia_one_player");
			}
			assertEquals(3 - q, player.nbLife);
			screen = startNext();
		}
		assertTrue(screen instanceof GameOverActivity);
	}

	/** Geeks Party true or false, one player, third round of the full party: the round over, the next round's intro comes. */
	@Test
	public void trueFalseOnePlayerGoesOnToTheNextRound() throws Exception
	{
		own("geek_party");
		Activity screen = pressPlay(onePlayerIntro(2, 2));
		Player player = PlayersManager.players[0];
		for (int q = 0; q < 5; q++)
		{
			assertTrue(screen instanceof TrueFalseAnswer);
			play(q == 0 ? 2200 : 200);
			((AnswerActivity) screen).setTimeSleepAtEnd(300);
			int right = TrueFalseGame.instance().getCorrectAnswerNo();
			int before = player.score;
			answer(screen, 0, right == 1 ^ q == 0 ? 0 : 3);
			play(1500);
			assertTrue(q == 0 ? player.score == 0 : player.score > before);
			screen = startNext();
		}
		assertEquals(2, player.nbLife);
		assertTrue(screen instanceof RoundIntroActivity);
		assertTrue(screenTexts(screen).contains("4th Round"));
	}

	/** Every entry of the three parties' files is read (a bad entry drops itself and all after it), and Shuffle pools them. */
	@Test
	public void shuffleDrawsEveryQuestionOfTheThreeParties() throws Exception
	{
		Game.isShuffleOn = true;
		PlayersManager.createPlayers(2);
		int trivia = 0;
		int trueFalse = 0;
		for (String mode : Game.Mode.MODE_TAB)
		{
			trivia += entries("questions/" + mode + "/trivial/triv_base.json");
			trueFalse += entries("questions/" + mode + "/true_false/true_false_base.json");
		}
		TrivialGame.instance().create(RuntimeEnvironment.getApplication(), trivia);
		TrueFalseGame.instance().create(RuntimeEnvironment.getApplication(), trueFalse);
	}

	private static int entries(String file) throws Exception
	{
		return new JSONObject(FileAccess.readFromAssetFile(RuntimeEnvironment.getApplication(), file)).getJSONArray("question_tab").length();
	}
	/** The one-player full party's intro for round no (0 trivia, 2 true or false), its rounds put back in their first order. */
	private static Activity onePlayerIntro(int party, int round) throws Exception
	{
		toRoundIntro(party, 0, 1);
		MissionFullMutliGame.instance().init();
		for (int r = 0; r < round; r++)
			MissionFullMutliGame.instance().gotoNextType();
		return open(RoundIntroActivity.class, null);
	}

	/** Player p (0, 1) touches slot 0..3 (A..D; true is the left half, false the right) of their zone along the bottom edge. */
	private static void answer(Activity activity, int p, int slot)
	{
		RectF zone = findView(activity.getWindow().getDecorView(), AnswerRectView.class).getPlayerAnswerZone().get(p).zone;
		tap(activity, zone.left + (slot + 0.5f) * zone.width() / 4, zone.centerY());
	}

	private static <T extends View> T findView(View view, Class<T> type)
	{
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			T found = findView(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The host leaves an animation shared by two views (a points star and its text) half-run: shows them as it ends. */
	private static void clearStalledAnimations(View view)
	{
		if (view.getAnimation() != null && !view.getAnimation().hasEnded())
			view.clearAnimation();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			clearStalledAnimations(((ViewGroup) view).getChildAt(i));
	}
}
