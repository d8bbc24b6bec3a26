package com.telvara.QuizParty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;

import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.Labyrinth.LabyrinthAnswer;
import com.telvara.QuizParty.Labyrinth.LabyrinthDrawer;
import com.telvara.QuizParty.Labyrinth.LabyrinthGame;
import com.telvara.QuizParty.Labyrinth.MissionLabyrinth;
import com.telvara.QuizParty.Pictionary.PathFrame;
import com.telvara.QuizParty.Pictionary.PointFrame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The treasure hunt from the round intro's Play: "Find the way to: <label>" over the paths from the letters A-D to
 * the treasures; the letter whose path reaches the named treasure is the right one. And the drawer that records a
 * labyrinth's paths to storage.
 */
public class TreasureHuntTest extends AppTestCase
{
	/**
	 * Two players: after both touch their zone, a wrong letter scores nothing and the right one after it takes the
	 * second place's points; the first right answer ends each labyrinth; after four comes the round board. One player
	 * in the full party: a wrong letter costs a life, a right one scores the seconds left, and the next round follows.
	 */
	@Test
	public void theRightLetterFindsTheTreasure() throws Exception
	{
		LabyrinthAnswer screen = (LabyrinthAnswer) pressPlay(toRoundIntro(0, 3, 2));
		touchLetter(screen, 0, 0);
		touchLetter(screen, 1, 0);
		assertEquals("both zones touched: the countdown shows the label", 8, screen.getState());
		screenshot(screen, "laby_multi_label");
		// the host stalls a view animation drawn by the screenshot: end the "ready" one as its time would
		screen.findViewById(R.id.multi_ready).clearAnimation();
		play(300);
		screenshot(screen, "laby_multi_paths");
		for (int q = 0; q < 4; q++)
		{
			int right = rightLetter();
			if (q == 0)
				touchLetter(screen, 0, (right + 1) % 4);
			else
				screen.setTimeSleepAtEnd(300);
			touchLetter(screen, q % 2 == 0 ? 1 : 0, right);
			play(q == 0 ? 5600 : 400);
			if (q < 3)
				screen = nextLabyrinth();
		}
		assertEquals(2 + 4, PlayersManager.players[1].curRoundScore);
		assertEquals(4 + 4, PlayersManager.players[0].curRoundScore);
		assertEquals(RankingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		toRoundIntro(0, 0, 1);
		screen = (LabyrinthAnswer) pressPlay(dealUntil(MissionLabyrinth.instance().getType()));
		Player player = PlayersManager.players[0];
		play(300);
		screenshot(screen, "laby_solo");
		touchLetter(screen, 0, (rightLetter() + 3) % 4);
		play(3100);
		assertEquals(2, player.nbLife);
		for (int q = 1; q < 4; q++)
		{
			screen = nextLabyrinth();
			screen.setTimeSleepAtEnd(300);
			touchLetter(screen, 0, rightLetter());
			play(400);
		}
		int scored = player.score + player.curRoundScore;
		assertTrue(scored + " pts for three answers in 20 s", scored > 3 * 17 && scored <= 3 * 20);
		assertEquals(2, player.nbLife);
		assertEquals(RoundIntroActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The drawer, opened as the round's DEBUG switch opens it (after createToDrawAll): a path drawn from A to the
	 * first treasure is saved under LabyrinthDraw/ on storage in screen fractions; "No" draws the same labyrinth
	 * again, "Yes" keeps the drawing and goes on to the next labyrinth.
	 */
	@Test
	public void theDrawerSavesTheDrawnPath() throws Exception
	{
		toRoundIntro(0, 3, 2);
		LabyrinthGame.instance().createToDrawAll(RuntimeEnvironment.getApplication());
		LabyrinthDrawer drawer = open(LabyrinthDrawer.class, null);
		play(300);
		float x0 = LabyrinthGame.startLabyX, y0 = LabyrinthGame.startLabyY, x1 = LabyrinthGame.endLabyX;
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x0, y0));
		for (int i = 1; i <= 20; i++)
			drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + 40 * (float) Math.sin(i * 0.3)));
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x1, y0 + 40 * (float) Math.sin(6)));
		screenshot(drawer, "laby_drawer");
		click(drawer, R.id.next_bt_id);

		File saved = new File(Environment.getExternalStorageDirectory(), "LabyrinthDraw/" + LabyrinthGame.instance().getCurrentLabyPathFilename());
		Vector<PathFrame> paths = PathFrame.getPathFrameVectFromJSONString(new String(Files.readAllBytes(saved.toPath())), 0);
		assertEquals(1, paths.size());
		PointFrame first = paths.get(0).getPoints().firstElement();
		PointFrame last = paths.get(0).getPoints().lastElement();
		assertEquals(x0 / Game.Dimension.screenW, first.x, 0.001);
		assertEquals(y0 / Game.Dimension.screenH, first.y, 0.001);
		assertEquals(x1 / Game.Dimension.screenW, last.x, 0.001);

		AlertDialog validate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Validate this draw ?", shadowOf(validate).getMessage().toString());
		validate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		play(100);
		drawer = (LabyrinthDrawer) startNext();
		assertEquals(0, LabyrinthGame.instance().getCurrentQuestion());
		play(300);
		click(drawer, R.id.next_bt_id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		play(100);
		drawer = (LabyrinthDrawer) startNext();
		assertEquals(1, LabyrinthGame.instance().getCurrentQuestion());

		// The play menu keeps the stroke still under the finger, in screen fractions as the saved file has it.
		play(300);
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x0, y0));
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1, y0));
		drawer.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		assertTrue(startNext() instanceof LabyrinthAnswer);
		paths = LabyrinthGame.instance().getCurrentDrawPathFrame();
		assertEquals(1, paths.size());
		assertEquals(x1 / Game.Dimension.screenW, paths.get(0).getPoints().lastElement().x, 0.001);
	}

	/** The next labyrinth of the round, once its countdown is over. */
	private static LabyrinthAnswer nextLabyrinth() throws Exception
	{
		LabyrinthAnswer screen = (LabyrinthAnswer) startNext();
		play(300);
		return screen;
	}

	/** Player p's finger comes down on letter 0..3 (A..D) of his zone at the bottom of the screen. */
	private static void touchLetter(Activity screen, int p, int letter)
	{
		float w = Game.Dimension.screenW, boxW = AnswerRectView.boxW;
		float left = PlayersManager.nbPlayer == 1 ? (w - boxW) / 2 : p * (w - boxW);
		screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, left + (letter + 0.5f) * boxW / 4, Game.Dimension.screenH - AnswerRectView.boxH / 2));
	}

	/** The right letter, once its path in the labyrinth's file is seen to end on the treasure the label names. */
	private static int rightLetter() throws Exception
	{
		Context ctx = RuntimeEnvironment.getApplication();
		int letter = LabyrinthGame.instance().getCorrectAnswerNo();
		JSONArray tab = new JSONObject(FileAccess.readFromAssetFile(ctx, "questions/" + Game.currentMode + "/labyrinth/laby_question.json")).getJSONArray("question_tab");
		JSONArray labels = tab.getJSONObject(tab.length() - 1).getJSONArray("labels_tab");
		int found = 0;
		for (PathFrame path : PathFrame.getPathFrameVectFromJSONString(FileAccess.readFromAssetFile(ctx, LabyrinthGame.instance().getCurrentLabyPathFilename()), 0))
			if (row(path.getPoints().firstElement()) == letter)
			{
				assertEquals(LabyrinthGame.instance().getLabel(), labels.getString(row(path.getPoints().lastElement())));
				found++;
			}
		assertEquals(1, found);
		return letter;
	}

	/** The dot row (0..3) a path's point sits on. */
	private static int row(PointFrame point)
	{
		return Math.round((point.y * Game.Dimension.screenH - LabyrinthGame.startLabyY) / LabyrinthGame.dY);
	}

	private static MotionEvent touch(int action, float x, float y)
	{
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}
}
