/*
 * Drives whole parties through Robolectric activities and checks how they end: the rounds in turn,
 * the podium, the rate prompt, game over, saved scores, medals and unlocked parties. Each round's
 * intro is reached through AppTestCase helpers, and endRound then plays the part of the round's
 * Answer activity: it writes points and lives straight into the Player objects, starts the next
 * activity and returns it. State is shared through statics, chiefly Game.currentMission,
 * PlayersManager.players and nbPlayer, and ShadowAlertDialog's latest dialog. A round intro must
 * be the current screen whenever endRound is called, because endRound finishes it.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.InApp.PurchaseDatabase;
import com.telvara.QuizParty.RankingList.RankingListPlateau;
import com.telvara.QuizParty.RankingList.UserSharedPreference;
import com.telvara.QuizParty.Trivial.TrivialGame;
import com.telvara.QuizParty.TrueFalse.TrueFalseGame;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How a party ends: the full party's seven rounds, the podium, game over and the Shuffle party.
 * Rounds that need no answer here end as their Answer activities end them (endRound).
 */
public class FullPartyTest extends AppTestCase
{
	/** The full party's rounds unshuffled. */
	private static final List<Integer> ORDERED = Arrays.asList(Game.Type.TRIVIAL, Game.Type.IMAGE_MYST,
			Game.Type.TRUE_FALSE, Game.Type.ITEMS_SEQ, Game.Type.LABYRINTH, Game.Type.BLIND_TEST, Game.Type.PICTIONARY);

	@Test
	public void twoPlayersPlayTheSevenRoundsInTurnThenThePodiumThenHome() throws Exception
	{
		Activity screen = toRoundIntro(0, 0, 2);
		for (int r = 0; r < 7; r++)
		{
			assertRoundIntro(screen, r);
			assertEquals(ORDERED.get(r).intValue(), mission().getSubMissionType());
			// With two players endRound adds 5 * playerNo per round; if playerNo is 1 and 2, seven
			// rounds give 35 and 70, the totals the podium shows.
			screen = endRound(screen, 5, 0);
			// After rounds 0 to 5 hasNextMission held, so with two players endRound started
			// RankingActivity; after the seventh it started PodiumPlateau.
			if (r < 6)
			{
				assertTrue(screen instanceof RankingActivity);
				if (r == 0)
					assertTrue(backgroundCentred(screen, R.drawable.plateau));
				// A centre tap on the round board leads to the next round's intro, which
				// assertRoundIntro checks on the next pass.
				screen = tapCentre(screen);
			}
		}
		assertTrue(screen instanceof PodiumPlateau);
		// the last (player 1, 35 pts) comes up first, the winner (player 2, 70 pts) after it; a tap waits for him
		assertNotNull(screen.findViewById(R.id.ranking_podium_pawn_2).getAnimation());
		assertNull(screen.findViewById(R.id.ranking_podium_pawn_1).getAnimation());
		tapCentre(screen);
		// A tap while the winner's pawn is still to come must not yet open the rate prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		play(6000);
		assertTrue(screen.findViewById(R.id.ranking_podium_pawn_1).isShown());
		assertEquals("70 pts", ((TextView) screen.findViewById(R.id.score_podium_txt_1)).getText().toString());
		assertEquals("35 pts", ((TextView) screen.findViewById(R.id.score_podium_txt_2)).getText().toString());
		screenshot(screen, "podium_two_players");
		// Once the podium has played out, a tap opens the rate prompt; No leads home and the
		// player count is back to 0.
		tap(screen, 400, 240);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(rate).getMessage().toString().contains("rate Quiz Party"));
		press(rate, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(startNext() instanceof Plateau);
		assertEquals(0, PlayersManager.nbPlayer);
	}

	@Test
	public void onePlayerGoldMedalSavesTheScoreAndUnlocksGeoParty() throws Exception
	{
		Activity screen = toRoundIntro(0, 0, 1);
		List<Integer> order = new ArrayList<Integer>();
		for (int r = 0; r < 7; r++)
		{
			assertRoundIntro(screen, r);
			order.add(mission().getSubMissionType());
			// One player: the 25 points go straight to score, so seven rounds give 7 * 25 = 175,
			// the score line below.
			screen = endRound(screen, 25, 0);
		}
		// shuffled: the seven rounds once each
		assertTrue(order.containsAll(ORDERED));
		assertTrue(screen instanceof PodiumPlateau);
		String detail = ((TextView) screen.findViewById(R.id.score_detail)).getText().toString();
		// The regex allows any run of spaces between label and value and a line of underscores;
		// 175 plus the 50 bonus gives the 225 total.
		assertTrue(detail, detail.matches("(?s)Score: +175 pts\nDifficulty\nbonus: +50 pts\n_+\nTOTAL: +225 pts"));
		play(6000);
		View medal = screen.findViewById(R.id.medal_img);
		assertTrue(medal.isShown());
		assertEquals(R.drawable.medal_1, shadowOf(medal.getBackground()).getCreatedFromResId());
		screenshot(screen, "podium_one_player");

		tap(screen, 400, 240);
		// Yes on the first prompt is what brings up the unlock dialog tested next.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog unlocked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratulation you have unlocked Geo party !", shadowOf(unlocked).getTitle().toString());
		press(unlocked, DialogInterface.BUTTON_POSITIVE);
		screen = startNext();
		assertTrue(screen instanceof RankingListPlateau);
		play(300);
		assertTrue(screenTexts(screen).contains("no name\n225 pts\nQuiz Party"));
		// The Quiz Party's medal is stored under the key "base".
		assertEquals(Game.Medal.MedalType.GOLD, new UserSharedPreference().loadMedalsTableFromSharedPrefs(screen).get("base"));
		assertEquals(Arrays.asList("geo_party"), ownedParties());

		Activity home = startLauncher();
		play(300);
		assertTrue(home.findViewById(R.id.plateau_medal).isShown());
		assertEquals(R.drawable.medal_1, shadowOf(((ImageView) home.findViewById(R.id.plateau_medal)).getDrawable()).getCreatedFromResId());
		screenshot(home, "home_quiz_medal");
		click(home, R.id.bt_next);
		play(300);
		assertFalse(home.findViewById(R.id.bt_buy_party).isShown());
		assertFalse(home.findViewById(R.id.plateau_medal).isShown());
		screenshot(home, "home_geo_unlocked");
	}

	@Test
	public void onePlayerOutOfLivesSeesGameOverAndRetriesOrGoesHome() throws Exception
	{
		Activity screen = startLauncher();
		play(300);
		// Two centre taps lead from home through the mode picker to the player count; one player,
		// hard level and blue follow.
		screen = tapCentre(tapCentre(screen));
		click(screen, R.id.player_number_1_bt);
		play(1500);
		click(screen, R.id.player_number_hard_bt);
		screen = startNext();
		play(200);
		click(screen, R.id.player_color_blue);
		screen = tapCentre(startNext());
		// hard's one life outlives the players made anew for the party
		assertEquals(1, PlayersManager.players[0].nbLife);
		// Rounds other than trivia and true/false are ended with no points and no lives lost,
		// until a round is reached that can be answered wrongly by a tap.
		while (mission().getSubMissionType() != Game.Type.TRIVIAL && mission().getSubMissionType() != Game.Type.TRUE_FALSE)
			screen = endRound(screen, 0, 0);
		boolean trivia = mission().getSubMissionType() == Game.Type.TRIVIAL;
		findButtons(screen.getWindow().getDecorView(), new ArrayList<Button>()).get(0).performClick();
		screen = startNext();
		// Waits at most 100 * 100 ms for the Answer activity to reach state 1 before tapping.
		for (int t = 0; t < 100 && ((AnswerActivity) screen).getState() != 1; t++)
			play(100);
		RectF zone = zones(screen.getWindow().getDecorView()).getPlayerAnswerZone().get(0).zone;
		// The tap lands in the middle of quarter wrongSlot of the first answer zone; e.g. a trivia
		// answer 3 gives (3 + 1) % 4 = 0, the leftmost quarter, and a true/false answer 1 gives 3,
		// the rightmost.
		int wrongSlot = trivia ? (TrivialGame.instance().getCorrectAnswerNo() + 1) % 4 : 3 * TrueFalseGame.instance().getCorrectAnswerNo();
		tap(screen, zone.left + (wrongSlot + 0.5f) * zone.width() / 4, zone.centerY());
		// Lets the answer be handled; with hard's single life the next screen must be game over.
		play(3500);
		screen = startNext();
		assertTrue(screen instanceof GameOverActivity);
		screenshot(screen, "game_over");

		// Buttons are found in view-tree order; the first retries the party from its first round
		// with the life restored.
		findButtons(screen.getWindow().getDecorView(), new ArrayList<Button>()).get(0).performClick();
		screen = startNext();
		assertTrue(screen instanceof RoundIntroActivity);
		assertRoundIntro(screen, 0);
		assertEquals(1, PlayersManager.players[0].nbLife);
		// Taking the one life in endRound brings nbLife to 0, so game over comes again; its second
		// button goes home.
		screen = endRound(screen, 0, 1);
		assertTrue(screen instanceof GameOverActivity);
		findButtons(screen.getWindow().getDecorView(), new ArrayList<Button>()).get(1).performClick();
		assertTrue(startNext() instanceof Plateau);
		assertEquals(0, PlayersManager.nbPlayer);
	}

	@Test
	public void shufflePoolsTheThreePartiesAndItsGoldMedalGoesOnToTheRankingList() throws Exception
	{
		own("shuffle_party");
		// Clears a mode another test may have left in the static Game.currentMode.
		Game.currentMode = null;
		Activity screen = toRoundIntro(3, 0, 1);
		// every trivia question of the three parties can be drawn in one round
		int all = 0;
		for (String mode : Game.Mode.MODE_TAB)
			all += new JSONObject(new Scanner(screen.getAssets().open("questions/" + mode + "/trivial/triv_base.json")).useDelimiter("\\A").next()).getJSONArray("question_tab").length();
		TrivialGame.instance().create(screen, all);

		for (int r = 0; r < 7; r++)
			screen = endRound(screen, 30, 0);
		play(6000);
		tap(screen, 400, 240);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		screen = startNext();
		assertTrue(screen instanceof RankingListPlateau);
		play(300);
		assertTrue(screenTexts(screen).contains("no name\n260 pts\nShuffle Party"));
		assertEquals(Game.Medal.MedalType.GOLD, new UserSharedPreference().loadMedalsTableFromSharedPrefs(screen).get("shuffle"));
		assertEquals(Arrays.asList("shuffle_party"), ownedParties());

		// With no store app on the phone, Yes to the prompt to rate leaves the list on screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(screen, R.id.bt_ranking);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Turned back off so that later starts in this test are not checked for a resolving
		// activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		assertFalse(screen.isFinishing());
	}

	private static MissionFullMutliGame mission()
	{
		// Throws ClassCastException unless the current mission is the full party, which each
		// caller here has started.
		return (MissionFullMutliGame) Game.currentMission;
	}

	private static void assertRoundIntro(Activity screen, int round) throws Exception
	{
		assertTrue(screen instanceof RoundIntroActivity);
		play(300);
		// Index round picks the ordinal text, so round must be 0 to 6; play(300) lets the intro
		// lay out its texts first.
		String[] names = {"1st Round", "2nd Round", "3rd Round", "4th Round", "5th Round", "6th Round", "7th Round"};
		assertTrue(screenTexts(screen).contains(names[round]));
	}

	/**
	 * Ends the round whose intro is on screen as its Answer activity ends it: the points go to the players (to the
	 * total at once for one player), one player loses lives, then game over, the next round (its intro for one
	 * player, the round board for several) or the podium.
	 */
	private static Activity endRound(Activity intro, int points, int lives)
	{
		// The next screen is chosen before any lives are taken: game over can still replace it
		// below.
		Class<?> next = mission().hasNextMission() ? (PlayersManager.nbPlayer == 1 ? RoundIntroActivity.class : RankingActivity.class) : PodiumPlateau.class;
		for (Player player : PlayersManager.players)
			if (PlayersManager.nbPlayer == 1)
				player.score += points;
			else
				player.curRoundScore += points * player.playerNo;
		// Lives are subtracted inside the condition, and only for one player; lives 0 leaves
		// nbLife as it is.
		if (PlayersManager.nbPlayer == 1 && (PlayersManager.players[0].nbLife -= lives) <= 0)
			next = GameOverActivity.class;
		intro.startActivity(new Intent(intro.getApplicationContext(), next).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// Finishing the intro keeps it off the stack, so startNext returns the activity just
		// started.
		intro.finish();
		return startNext();
	}

	private static void press(AlertDialog dialog, int button) throws Exception
	{
		dialog.getButton(button).performClick();
		// Lets the work posted by the click run before the caller looks for the next dialog or
		// activity.
		play(100);
	}

	private static List<String> ownedParties()
	{
		List<String> owned = new ArrayList<String>();
		PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		Cursor cursor = db.queryAllPurchasedItems();
		// Column 0 of each row is taken as the item's id, in the order the cursor returns rows.
		while (cursor.moveToNext())
			owned.add(cursor.getString(0));
		db.close();
		return owned;
	}

	private static List<Button> findButtons(View view, List<Button> buttons)
	{
		// Depth-first, parents before children, so indexes like get(0) and get(1) follow the
		// layout's order.
		if (view instanceof Button)
			buttons.add((Button) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				findButtons(((ViewGroup) view).getChildAt(i), buttons);
		return buttons;
	}

	private static AnswerRectView zones(View view)
	{
		// Returns the first AnswerRectView found depth-first, or null if the tree has none.
		if (view instanceof AnswerRectView)
			return (AnswerRectView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				AnswerRectView found = zones(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
