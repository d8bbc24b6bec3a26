/*
 * Drives the home screen and the party set-up from Plateau with clicks, taps and raw touch events,
 * then checks what shows, which dialogs open, which intents start and what is kept in preferences
 * and the purchase database. The carousel of parties, buying, settings, the ranking list, text
 * sizing at double density, the mode picker, player count, level, colours and the sound prompt
 * each get a test. Static state such as Game.currentMode, Game.currentMission, the graphics and
 * sound flags and PlayersManager carries from screen to screen, so steps run in the order a user
 * would take them. Two local helpers send a horizontal swipe and draw a dialog into a PNG.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.StoreBillingService;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.BlindTest.BlindTestAnswer;
import com.telvara.QuizParty.ImageMyst.MissionImageMyst;
import com.telvara.QuizParty.Pictionary.WordToDrawActivity;
import com.telvara.QuizParty.RankingList.RankingItem;
import com.telvara.QuizParty.RankingList.UserSharedPreference;
import com.telvara.QuizParty.Trivial.TrivialAnswer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and the party set-up, each driven from Plateau by taps.
 */
public class MenusTest extends AppTestCase
{
	/** The next and prev buttons and a swipe move the carousel; the button at an edge hides. */
	@Test
	public void carouselMovesAndHidesTheEdgeButton() throws Exception
	{
		Activity home = startLauncher();
		View prev = home.findViewById(R.id.bt_prev), next = home.findViewById(R.id.bt_next);
		assertFalse(prev.isShown());
		// A leftward swipe from x 500 to 300 moves from the first party to the second, which shows
		// prev and the buy button.
		swipe(home, 500, 300);
		assertTrue(prev.isShown() && home.findViewById(R.id.bt_buy_party).isShown());
		click(home, R.id.bt_next);
		click(home, R.id.bt_next);
		// Two more steps reach the fourth and last party, so next hides.
		assertFalse(next.isShown());
		screenshot(home, "home_shuffle");
		swipe(home, 300, 500);
		click(home, R.id.bt_prev);
		click(home, R.id.bt_prev);
		// A rightward swipe and two prevs come back to the first party, a free one, so prev and
		// buy hide.
		assertFalse(prev.isShown());
		assertTrue(next.isShown());
		assertFalse(home.findViewById(R.id.bt_buy_party).isShown());

		// After a tap on the centre, a press on the right image whose finger slides a little steps once.
		tap(home, 400, 240);
		// The first carousel view in the tree; its right image's rectangle is read from the static
		// ScreenThreeDim.
		View carousel = views(home.getWindow().getDecorView(), ScreenThreeViews.class).get(0);
		long now = SystemClock.uptimeMillis();
		// The press starts 20 px inside the right image and slides 20 px, a short move taken as a
		// press, not a swipe.
		float x = ScreenThreeDim.rightRect.left + 20, y = ScreenThreeDim.rightRect.centerY();
		carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + 20, y, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + 20, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("on Geo Party, not back on Quiz Party", prev.isShown());
	}

	/** The info button shows the party on screen, its name and its text. */
	@Test
	public void infoButtonShowsThePartysNameAndText() throws Exception
	{
		Activity home = startLauncher();
		click(home, R.id.bt_next);
		// Two steps from the first party reach the third, whose info text is checked below.
		click(home, R.id.bt_next);
		click(home, R.id.bt_info_party);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof PartyInfoDialog && info.isShowing());
		assertEquals("Geeks Party\n\n" + home.getString(R.string.geeks_party_info),
				((TextView) info.findViewById(R.id.party_info_txt)).getText().toString());
		screenshot(info, "party_info");
	}

	/**
	 * The store answers unpaid, so Geo stays locked; Shuffle first asks for Geo and Geeks; with no
	 * store bound (a second home screen's end unbound it) the buy button shows the billing dialog.
	 */
	@Test
	public void buyingLeavesThePartyLocked() throws Exception
	{
		Activity home = startLauncher();
		play(200);
		click(home, R.id.bt_next);
		click(home, R.id.bt_buy_party);
		play(200);
		assertTrue(home.findViewById(R.id.bt_buy_party).isShown());
		// A locked party opens nothing when its centre is tapped.
		assertNull(tapCentre(home));
		click(home, R.id.bt_next);
		click(home, R.id.bt_next);
		// Two steps from Geo reach Shuffle, whose buy button asks for the other parties first.
		click(home, R.id.bt_buy_party);
		AlertDialog shuffle = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(shuffle).getTitle().toString().startsWith("You have to unlock or buy \"Geo Party\""));
		screenshot(shuffle, "shuffle_dialog");
		shuffle.dismiss();

		Robolectric.buildActivity(Plateau.class).setup().destroy();
		// Back to the third party, whose buy button now meets the unbound store.
		click(home, R.id.bt_prev);
		click(home, R.id.bt_buy_party);
		AlertDialog billing = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(billing.isShowing() && shadowOf(billing).getMessage().toString().contains("billing"));
		screenshot(billing, "billing_dialog");
	}

	/** A party recorded in the purchase database is unlocked at start; transactions are restored once. */
	@Test
	public void recordedPartyUnlocksAtStartAndRestoreRunsOnce() throws Exception
	{
		own("geo_party");
		Activity home = startLauncher();
		play(300);
		// The first start records in the activity's preferences that the purchase database has
		// been set up.
		assertTrue(home.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		click(home, R.id.bt_next);
		assertFalse(home.findViewById(R.id.bt_buy_party).isShown());
		screenshot(home, "home_geo_owned");
		assertTrue(tapCentre(home) instanceof ExhibitionPlateau);
		assertEquals(Game.Mode.GEOGRAPHY, Game.currentMode);

		Field requests = StoreBillingService.class.getDeclaredField("sNextRequestId");
		requests.setAccessible(true);
		// Reads StoreBillingService's static request counter; a second launch that leaves it equal
		// sent no request, the sign that restoring did not run again.
		long sent = requests.getLong(null);
		startLauncher();
		play(300);
		assertEquals(sent, requests.getLong(null));
	}

	/**
	 * Settings show the credits; the two toggles are kept and read back by the next start; rate,
	 * share and contact start their intents; back and the menu button go home.
	 */
	@Test
	public void settingsKeepTheTogglesAndStartTheirIntents() throws Exception
	{
		Activity home = startLauncher();
		click(home, R.id.bt_settings);
		Activity settings = startNext();
		String texts = screenTexts(settings);
		assertTrue(texts.contains(settings.getString(R.string.Credits)) && texts.contains("Sound FX") && texts.contains("Hi-res GFX"));
		screenshot(settings, "settings");
		assertTrue(backgroundCentred(settings, R.drawable.plateau));
		for (ToggleButton toggle : views(settings.getWindow().getDecorView(), ToggleButton.class))
			toggle.performClick();
		List<Intent> started = new ArrayList<Intent>();
		for (Button bt : views(settings.getWindow().getDecorView(), Button.class))
			if (bt.getId() == View.NO_ID && !(bt instanceof ToggleButton))
			{
				bt.performClick();
				started.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			}
		assertEquals(3, started.size());
		assertEquals("market://details?id=com.telvara.QuizParty", started.get(0).getDataString());
		// The share intent arrives wrapped in a chooser, which holds the real intent in
		// EXTRA_INTENT.
		Intent share = started.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Quiz Party"));
		assertArrayEquals(new String[] {"contact@app.example"}, started.get(2).getStringArrayExtra(Intent.EXTRA_EMAIL));

		Game.hiresGFXEnable = true;
		// Both flags are set true by hand so that finding them false on the next home screen
		// proves they came from the saved toggles.
		GameMedia.soundFXEnable = true;
		settings.onBackPressed();
		home = startNext();
		assertTrue(home instanceof Plateau);
		assertFalse(Game.hiresGFXEnable || GameMedia.soundFXEnable);
		screenshot(home, "home_without_hires");
		click(home, R.id.bt_settings);
		// The settings screen's bt_ranking leads home, like back.
		click(startNext(), R.id.bt_ranking);
		assertTrue(startNext() instanceof Plateau);
	}

	/** Saved scores best first with their medals; leaving asks once to rate; then back goes home. */
	@Test
	public void rankingListShowsScoresBestFirstAndAsksOnceToRate() throws Exception
	{
		Activity home = startLauncher();
		Vector<RankingItem> scores = new Vector<RankingItem>();
		scores.add(new RankingItem("Ann", 50, "Quiz Party"));
		scores.add(new RankingItem("Bob", 250, "Geo Party"));
		scores.add(new RankingItem("Cyd", 150, "Quiz Party"));
		// Saved out of order: 50, 250, 150; the list must show 250, 150, 50.
		new UserSharedPreference().saveRankingListToSharedPrefs(home, scores);
		click(home, R.id.bt_ranking);
		Activity ranking = startNext();
		ListView list = views(ranking.getWindow().getDecorView(), ListView.class).get(0);
		int[] medals = {R.drawable.medal_1, R.drawable.medal_2, R.drawable.medal_3};
		String[] names = {"Bob", "Cyd", "Ann"};
		for (int i = 0; i < 3; i++)
		{
			View row = list.getChildAt(i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.ranking_name)).getText().toString());
			// Medals follow rank: gold, silver and bronze for the three rows.
			assertEquals(medals[i], shadowOf(row.findViewById(R.id.ranking_medal).getBackground()).getCreatedFromResId());
		}
		screenshot(ranking, "ranking_list");

		// Leaving the list the first time opens the rate prompt; No lets it go home.
		click(ranking, R.id.bt_ranking);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		screenshot(rate, "ranking_rate");
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home = startNext();
		assertTrue(home instanceof Plateau);
		click(home, R.id.bt_ranking);
		startNext().onBackPressed();
		assertTrue(startNext() instanceof Plateau);
		// A second visit left by back opens no prompt: the latest dialog is still the first one.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The same 800x480 px screen at twice the density: text sized from the screen's pixels keeps that size in
	 * pixels, the mode picker's title and the pictionary word screen's statement.
	 */
	@Test
	@Config(qualifiers = "w400dp-h240dp-land-xhdpi")
	public void textSizedFromPixelsKeepsItsSizeOnADenseScreen() throws Exception
	{
		Activity modes = tapCentre(startLauncher());
		float density = modes.getResources().getDisplayMetrics().density;
		// The qualifiers give 400x240 dp at xhdpi, which is the 800x480 px screen at density 2.
		assertEquals(2, density, 0);
		// Expected size comes from screen pixels, not dp: if screenH is 480, 480 * 0.0625 = 30 px,
		// within half a pixel.
		assertEquals(Game.Dimension.screenH * 0.0625f, ((TextView) modes.findViewById(R.id.plateau_panel_txt)).getTextSize(), 0.5f);
		// Finished so its state does not mix with the party started next.
		modes.finish();

		Activity intro = toRoundIntro(0, 1, 2);
		Activity word = tapCentre(pressPlay(intro));
		assertTrue(word instanceof WordToDrawActivity);
		// 12 scaled by density and ratioH: with ratioH 1 that is 12 * 2 = 24 px.
		assertEquals(12 * density * Game.Dimension.ratioH, ((TextView) word.findViewById(R.id.pict_word_to_draw_statement)).getTextSize(), 0.5f);
	}

	/** Exit closes the home screen, and so the app. */
	@Test
	public void exitClosesTheApp() throws Exception
	{
		Activity home = startLauncher();
		click(home, R.id.bt_exit);
		assertTrue(home.isFinishing());
	}

	/** Eight modes; a mini-game takes two to four players, not one. */
	@Test
	public void modeCarouselHasEightModesAndMiniGamesNeedTwoPlayers() throws Exception
	{
		Activity modes = tapCentre(startLauncher());
		assertTrue(modes instanceof ExhibitionPlateau);
		// Seven steps from the first mode reach the eighth, where next hides.
		for (int i = 0; i < 7; i++)
		{
			assertTrue(modes.findViewById(R.id.bt_next).isShown());
			click(modes, R.id.bt_next);
		}
		assertFalse(modes.findViewById(R.id.bt_next).isShown());
		screenshot(modes, "last_mode");
		Activity players = tapCentre(modes);
		// The last mode's mission is the image mystery one.
		assertSame(MissionImageMyst.instance(), Game.currentMission);
		// One player is disabled and no fifth player is offered: 2 to 4 only.
		assertFalse(players.findViewById(R.id.player_number_1_bt).isEnabled());
		assertFalse(players.findViewById(R.id.player_number_5_bt).isShown());
		screenshot(players, "players");
		click(players, R.id.player_number_4_bt);
		assertEquals(4, PlayersManager.nbPlayer);
		assertTrue(startNext() instanceof PlayerColorPlateau);
	}

	/** The full party alone: one player, then a level that sets the lives. */
	@Test
	public void fullPartyAloneAsksTheLevel() throws Exception
	{
		Activity players = tapCentre(tapCentre(startLauncher()));
		click(players, R.id.player_number_1_bt);
		// Once one player is chosen, two is disabled and the level buttons follow after a delay,
		// hence play(1200).
		assertFalse(players.findViewById(R.id.player_number_2_bt).isEnabled());
		play(1200);
		screenshot(players, "levels");
		click(players, R.id.player_number_hard_bt);
		assertSame(Game.sHardLevel, Game.sDifficulty);
		assertEquals(1, PlayersManager.players[0].nbLife);
		assertTrue(startNext() instanceof PlayerColorPlateau);
	}

	/** Each player takes a free colour, the board shows the pawns, the intro's Play starts the round. */
	@Test
	public void coloursBoardAndIntroLeadToTheRound() throws Exception
	{
		// Sets the full party mission back to its first state before the menus start it.
		MissionFullMutliGame.instance().init();
		Activity players = tapCentre(tapCentre(startLauncher()));
		click(players, R.id.player_number_2_bt);
		Activity colours = startNext();
		click(colours, R.id.player_color_red);
		// A second click on red, already P1's, is refused: the screen still asks for P2's colour.
		click(colours, R.id.player_color_red);
		assertTrue(screenTexts(colours).contains("P2 color"));
		screenshot(colours, "colours");
		click(colours, R.id.player_color_blue);
		// Red and blue as ARGB ints: 0xFFE35573 for P1, 0xFF66AFDE for P2.
		assertEquals(0xFFE35573, PlayersManager.players[0].color);
		assertEquals(0xFF66AFDE, PlayersManager.players[1].color);
		Activity board = startNext();
		assertTrue(board instanceof RankingActivity);
		play(300);
		// The board shows pawns only for the colours chosen; green stays hidden.
		assertTrue(board.findViewById(R.id.player_color_red).isShown() && board.findViewById(R.id.player_color_blue).isShown());
		assertFalse(board.findViewById(R.id.player_color_green).isShown());
		screenshot(board, "round_board");
		Activity intro = tapCentre(board);
		assertTrue(intro instanceof RoundIntroActivity);
		play(500);
		screenshot(intro, "round_intro");
		// The intro's first button is Play, which starts the first round, trivia.
		views(intro.getWindow().getDecorView(), Button.class).get(0).performClick();
		Activity round = startNext();
		assertTrue(round instanceof TrivialAnswer);
		screenshot(round, "first_round");
	}

	/** The sound round with the music too low: Enable raises it and starts the round, Skip goes home. */
	@Test
	public void soundRoundAsksToEnableTheSound() throws Exception
	{
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Music volume 0 makes the sound round stop on the enable prompt instead of starting.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		Activity intro = toRoundIntro(0, 4, 2);
		views(intro.getWindow().getDecorView(), Button.class).get(0).performClick();
		Dialog sound = ShadowDialog.getLatestDialog();
		assertTrue(sound instanceof EnableSoundDialog && sound.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		screenshot(sound, "enable_sound");
		sound.findViewById(R.id.ranking_enable_sound_enable).performClick();
		// Enable raises music to 6 and only then starts the blind test round.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(BlindTestAnswer.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// The intro is reopened on its own, with the volume back at 0, to try Skip.
		intro = open(RoundIntroActivity.class, null);
		views(intro.getWindow().getDecorView(), Button.class).get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ranking_enable_sound_skip).performClick();
		assertTrue(startNext() instanceof Plateau);
	}

	/** A finger's swipe across the carousel's middle from fromX to toX. */
	private static void swipe(Activity activity, float fromX, float toX)
	{
		long now = SystemClock.uptimeMillis();
		// y 240 is the middle of a 480 px high screen; the three events are 50 ms apart.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 240, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 240, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 240, 0));
		// Runs the work the touch posted, so visibility checks see the carousel's new position.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the dialog's window into screenshotDir/name.png. */
	private static void screenshot(Dialog dialog, String name) throws Exception
	{
		// Runs pending main-looper work so the dialog is laid out with a size before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = dialog.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The folder comes from the screenshotDir system property, else target/screenshots; mkdirs
		// leaves an existing folder as it is.
		File dir = new File(System.getProperty("screenshotDir", "target/screenshots"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png")))
		{
			// PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
			// file even if compressing fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
