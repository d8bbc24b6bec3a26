package com.telvara.QuizParty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.Bomb.MissionSequence;
import com.telvara.QuizParty.Bomb.SequenceAnswer;
import com.telvara.QuizParty.Bomb.SequenceGame;
import com.telvara.QuizParty.ItemView.ItemView;
import com.telvara.QuizParty.ItemView.StatementTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pass the bomb, from the round intro's Play: the statement names the player and the items to tap in order,
 * a wrong tap or the bomb's time explodes it on that player, and the round goes on as the rules say.
 */
public class BombTest extends AppTestCase
{
	/**
	 * Each party's game type with two or three players: a right sequence hands the bomb and its running time to
	 * the next player, whose items still start in place; a wrong tap or the time-out explodes it on the player
	 * playing, whose pawn is then marked; the last one left takes the points before the round board.
	 */
	@Test
	public void bombGoesRoundUntilOneIsLeft() throws Exception
	{
		own("geo_party");
		own("geek_party");

		// Quiz Party, questions from the file (DUMB_TEST), two players.
		SequenceAnswer screen = startBomb(0, 2, SequenceGame.JSON_DUMB_TEST);
		long duration = SequenceGame.instance().getDuration();
		assertTrue("the bomb goes off between 35 and 50 s: " + duration, duration > 35001000000L && duration <= 50000000000L);
		assertEquals("the statement wraps within this screen's board", Game.Dimension.boardRect.right - 120, Game.Dimension.statementMaxWidth, 0);
		Player first = PlayersManager.getCurrentPlayer();
		play(1000);
		screenshot(screen, "bomb_base_first");
		tapSequence(screen);
		screen = nextBomb(screen);
		Player second = PlayersManager.getCurrentPlayer();
		assertNotSame(first, second);
		assertStatementNamesPlayer(screen, second);
		assertTrue("the bomb's time goes on", screen.getElapsedTime() > 1000000000L);
		for (ItemView item : SequenceGame.instance().getItems())
			assertTrue("items run their own time, not the bomb's", item.mElapsedTime < 0.5);
		tapWrong(screen);
		assertTrue(second.hasExplosed);
		assertFalse(first.hasExplosed);
		play(300);
		screenshot(screen, "bomb_base_explosion");
		play(3000);
		assertEquals(5, first.curRoundScore);
		assertEquals(-5, second.curRoundScore);
		screenshot(rankingBoard(), "bomb_base_board");

		// Geo Party, items drawn from the pool (JSON_SEQ), three players: a right sequence, a wrong tap, a time-out.
		screen = startBomb(1, 3, SequenceGame.JSON_SEQUENCE);
		first = PlayersManager.getCurrentPlayer();
		assertStatementNamesItems();
		screenshot(screen, "bomb_geo_first");
		tapSequence(screen);
		screen = nextBomb(screen);
		second = PlayersManager.getCurrentPlayer();
		tapWrong(screen);
		play(3300);
		SequenceGame.instance().elapsedTime = SequenceGame.instance().getDuration() - 500000000L;
		screen = (SequenceAnswer) startNext();
		Player third = PlayersManager.getCurrentPlayer();
		assertNotSame(first, third);
		assertNotSame(second, third);
		assertEquals("the eliminated pawn is marked", 1, explodedPawns(screen));
		screenshot(screen, "bomb_geo_third");
		play(1000);
		assertTrue("the time-out explodes the bomb", third.hasExplosed);
		play(2500);
		assertEquals(5, first.curRoundScore);
		assertEquals(-5, second.curRoundScore);
		assertEquals(0, third.curRoundScore);
		rankingBoard();

		// Geeks Party, random shapes (AUTO_SEQ), two players.
		screen = startBomb(2, 2, SequenceGame.AUTO_SEQUENCE);
		assertStatementNamesItems();
		screenshot(screen, "bomb_geeks_first");
		tapWrong(screen);
		play(3300);
		rankingBoard();
	}

	/**
	 * One player in the full party: a wrong tap costs a life and starts again at level 1, the last life ends in
	 * game over; after Retry, four right sequences go through levels 1 to 4, the time left is added to the score
	 * and the next round comes.
	 */
	@Test
	public void onePlayerGoesThroughFourLevels() throws Exception
	{
		toRoundIntro(0, 0, 1);
		SequenceAnswer screen = playBombRound();
		Player player = PlayersManager.players[0];
		assertStatementNamesPlayer(screen, player);
		screenshot(screen, "bomb_solo_level1");
		for (int life = 2; life >= 0; life--)
		{
			tapWrong(screen);
			play(3300);
			assertEquals(life, player.nbLife);
			if (life > 0)
			{
				screen = (SequenceAnswer) startNext();
				assertEquals(1, SequenceGame.instance().seqNo);
			}
		}
		Activity gameOver = startNext();
		assertTrue(gameOver instanceof GameOverActivity);
		((GameOverActivity) gameOver).retryBtPressed(null);

		screen = playBombRound();
		player = PlayersManager.players[0];
		for (int level = 1; level <= 4; level++)
		{
			assertEquals(level, SequenceGame.instance().seqNo);
			if (level == 4)
				screenshot(screen, "bomb_solo_level4");
			tapSequence(screen);
			play(3300);
			if (level < 4)
				screen = (SequenceAnswer) startNext();
		}
		assertEquals(3, player.nbLife);
		assertTrue("the time left is scored", player.score > 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RoundIntroActivity.class.getName(), next.getComponent().getClassName());
	}
	/** A question file's orange shape and orange text show in opaque orange; a killed item takes no more taps. */
	@Test
	public void orangeItemsShowAndAKilledItemTakesNoTap() throws Exception
	{
		String[] items = {"{type: shape, shape: square, color: orange, x: 0.5, y: 0.5}",
				"{type: text, text: '88', text_size: 60, color: orange, w: 0.3, h: 0.3, x: 0.5, y: 0.5}"};
		for (String json : items)
		{
			ItemView item = SequenceGame.instance().CreateItemView(RuntimeEnvironment.getApplication(), new JSONObject(json), 0, new Vector<ItemView>());
			Bitmap board = Bitmap.createBitmap((int) Game.Dimension.screenW, (int) Game.Dimension.screenH, Bitmap.Config.ARGB_8888);
			item.draw(new Canvas(board));
			int[] pixels = new int[board.getWidth() * board.getHeight()];
			board.getPixels(pixels, 0, board.getWidth(), 0, 0, board.getWidth(), board.getHeight());
			assertTrue(json, Arrays.stream(pixels).anyMatch(p -> p == 0xFFFF8800));
			PointF centre = item.getCenter();
			assertTrue(item.isOnShape(centre.x, centre.y + 1));
			item.kill();
			assertFalse(item.isOnShape(centre.x, centre.y + 1));
		}
	}

	/** From the home screen to the bomb round of this party, then Play. */
	private static SequenceAnswer startBomb(int party, int players, int seqType) throws Exception
	{
		Activity intro = toRoundIntro(party, 2, players);
		assertEquals(seqType, SequenceGame.instance().seqType);
		return playFirstBomb(intro);
	}

	/** The full party dealt again until the bomb round comes first, then its intro's Play. */
	private static SequenceAnswer playBombRound() throws Exception
	{
		return playFirstBomb(dealUntil(MissionSequence.instance().getType()));
	}

	private static SequenceAnswer playFirstBomb(Activity intro) throws Exception
	{
		SequenceAnswer screen = (SequenceAnswer) pressPlay(intro);
		play(300);
		return screen;
	}

	/** Waits out the end of this sequence, then starts the next player's one. */
	private static SequenceAnswer nextBomb(SequenceAnswer screen) throws Exception
	{
		play(3300);
		screen = (SequenceAnswer) startNext();
		play(300);
		return screen;
	}

	private static Activity rankingBoard() throws Exception
	{
		Activity board = startNext();
		assertTrue(board instanceof RankingActivity);
		play(500);
		return board;
	}

	private static void assertStatementNamesPlayer(SequenceAnswer screen, Player player) throws Exception
	{
		Field statement = StatementTextView.class.getDeclaredField("mStatement");
		statement.setAccessible(true);
		assertTrue(((String) statement.get(screen.mStatement)).contains("PLAYER " + player.playerNo));
	}

	/** The statement made from the items names them in the order to tap. */
	private static void assertStatementNamesItems()
	{
		String statement = SequenceGame.instance().getCurrentQuestionTxt();
		int from = 0;
		for (int k = 0; k < SequenceGame.instance().getCorrectSeqSize(); k++)
		{
			String name = item(SequenceGame.instance().getCorrectSeqID(k)).getAssiociatedTxt(0xFF000000);
			int at = statement.indexOf(name, from);
			assertTrue(statement + " names " + name, at >= from);
			from = at + name.length();
		}
	}

	private static ItemView item(int id)
	{
		for (ItemView item : SequenceGame.instance().getItems())
			if (item.getID() == id)
				return item;
		throw new AssertionError("no item " + id);
	}

	private static void tapItem(Activity screen, ItemView item)
	{
		RectF r = item.getRect();
		tap(screen, r.centerX(), r.centerY());
	}

	private static void tapSequence(Activity screen)
	{
		for (int k = 0; k < SequenceGame.instance().getCorrectSeqSize(); k++)
			tapItem(screen, item(SequenceGame.instance().getCorrectSeqID(k)));
	}

	private static void tapWrong(Activity screen)
	{
		for (ItemView item : SequenceGame.instance().getItems())
			if (item.getID() != SequenceGame.instance().getCorrectSeqID(0))
			{
				tapItem(screen, item);
				return;
			}
	}

	/** The pawns on screen drawn with the exploded pawn. */
	private static int explodedPawns(Activity screen)
	{
		Drawable.ConstantState exploded = screen.getResources().getDrawable(R.drawable.pion_explosed).getConstantState();
		return countImages((ViewGroup) screen.getWindow().getDecorView(), exploded);
	}

	private static int countImages(ViewGroup group, Drawable.ConstantState state)
	{
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			if (child instanceof ImageView && ((ImageView) child).getDrawable() != null && ((ImageView) child).getDrawable().getConstantState() == state)
				n++;
			else if (child instanceof ViewGroup)
				n += countImages((ViewGroup) child, state);
		}
		return n;
	}
}
