package com.telvara.QuizParty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.InApp.Consts;
import com.telvara.QuizParty.InApp.PurchaseDatabase;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.io.FileOutputStream;

/**
 * The host for the app's tests and its start: Robolectric as a landscape phone of 800x480 px,
 * whose media player loads the app's sounds as a phone would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase
{
	/** The activities started here: the host never stops them, so their game threads would run on into the next test. */
	private static final List<Activity> sStarted = new ArrayList<Activity>();

	@Before
	public void setUpMediaPlayer()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
	}

	@After
	public void finishActivities()
	{
		for (Activity activity : sStarted)
			activity.finish();
		sStarted.clear();
	}

	/** Starts the activity as an intent would, and keeps it to be finished after the test. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent)
	{
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		sStarted.add(activity);
		return activity;
	}

	/** Starts the manifest's launcher activity, as a tap on the app's icon does. */
	protected static Activity startLauncher() throws ClassNotFoundException
	{
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	/** The texts of the visible text views on the activity's screen, one a line. */
	protected static String screenTexts(Activity activity)
	{
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}

	/** Draws the activity's window into screenshotDir/name.png and returns the file. */
	protected static File screenshot(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screenshotDir", "target/screenshots"));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Whether the screen's background image (hi-res graphics) is set to stay in the middle of its layout. */
	protected static boolean backgroundCentred(Activity activity, int drawable)
	{
		for (ImageView image : views(activity.getWindow().getDecorView(), ImageView.class))
			if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable)
				return ((RelativeLayout.LayoutParams) image.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT) != 0;
		throw new AssertionError("no background image");
	}

	/** The shown views of this class under view, in drawing order. */
	protected static <T extends View> List<T> views(View view, Class<T> cls)
	{
		List<T> found = new ArrayList<T>();
		if (view.isShown() && cls.isInstance(view))
			found.add(cls.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(views(((ViewGroup) view).getChildAt(i), cls));
		return found;
	}

	/** Starts the activity that the app asked for last, as Android would, or returns null when it asked for none. */
	protected static Activity startNext()
	{
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null)
			return null;
		try
		{
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Lets the app run for ms milliseconds: its threads in real time, its main looper's clock alongside. */
	protected static void play(long ms) throws InterruptedException
	{
		long step = 20;
		for (long t = 0; t < ms; t += step)
		{
			Thread.sleep(step);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	/** A finger's tap at (x, y) px on the activity's screen. */
	protected static void tap(Activity activity, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		activity.dispatchTouchEvent(down);
		activity.dispatchTouchEvent(up);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the view with this id, as a player presses it. */
	protected static void click(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		if (view == null || !view.isShown())
			throw new AssertionError("no view on screen with id " + activity.getResources().getResourceEntryName(id));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the middle of the screen: the carousel's centre image, or a screen that goes on at a touch. */
	protected static Activity tapCentre(Activity activity) throws InterruptedException
	{
		tap(activity, 400, 240);
		play(100);
		return startNext();
	}

	private static final int[] PLAYER_NUMBER_BT = {R.id.player_number_1_bt, R.id.player_number_2_bt, R.id.player_number_3_bt, R.id.player_number_4_bt};
	private static final int[] PLAYER_COLOR_BT = {R.id.player_color_red, R.id.player_color_orange, R.id.player_color_green, R.id.player_color_blue};

	/**
	 * From the home screen to the first round's intro, the way a player taps: party 0 Quiz .. 3 Shuffle (it must be
	 * owned), mode as ExhibitionPlateau orders them (0 full party .. 7), players 1 to 4 (one player plays medium).
	 */
	protected static Activity toRoundIntro(int party, int mode, int players) throws Exception
	{
		Activity screen = startLauncher();
		play(300);
		for (int i = 0; i < party; i++)
		{
			click(screen, R.id.bt_next);
			play(300);
		}
		screen = tapCentre(screen);
		for (int i = 0; i < mode; i++)
		{
			click(screen, R.id.bt_next);
			play(300);
		}
		screen = tapCentre(screen);
		click(screen, PLAYER_NUMBER_BT[players - 1]);
		if (players == 1)
		{
			play(1500);
			click(screen, R.id.player_number_medium_bt);
		}
		screen = startNext();
		for (int p = 0; p < players; p++)
		{
			play(200);
			click(screen, PLAYER_COLOR_BT[p]);
		}
		screen = startNext();
		play(500);
		return tapCentre(screen);
	}

	/** The round intro's Play button: starts the round's first screen. */
	protected static Activity pressPlay(Activity intro)
	{
		((RoundIntroActivity) intro).playBtPressed(null);
		shadowOf(Looper.getMainLooper()).idle();
		return startNext();
	}

	/** Records the party as bought in the purchase database, as the store's answer does, before the home screen reads it. */
	protected static void own(String sku)
	{
		PurchaseDatabase purchases = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		purchases.updatePurchase(null, sku, Consts.PurchaseState.PURCHASED, 0, null);
		purchases.close();
	}

	/**
	 * The one-player full party shuffles its rounds: deals them again, as the game-over Retry does, until the round
	 * of this type comes first, and opens that round's intro.
	 */
	protected static RoundIntroActivity dealUntil(int type)
	{
		do
			Game.retryOnePlayerMission();
		while (((MissionFullMutliGame) Game.currentMission).getSubMissionType() != type);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return open(RoundIntroActivity.class, null);
	}
}
