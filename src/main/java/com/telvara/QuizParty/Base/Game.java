/*
 * Holds the game's global settings and shared runtime state in public static fields and nested
 * classes: timing, medals, difficulty, mode names, mission-type codes, text sizing,
 * screen-relative layout, the store catalog and analytics page names. Because the fields are
 * static, values persist across activities until init resets the per-game ones. Layout depends on
 * call order: Dimension.initWithScreenDimension must run before convTxtSize or the layout fields
 * are read, or the 533x320 reference defaults are used. retryOnePlayerMission and init rebuild the
 * mission, timers and players, either for a new attempt or for a return to the menu.
 */
package com.telvara.QuizParty.Base;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;

import com.telvara.QuizParty.BlindTest.BlindTestGame;
import com.telvara.QuizParty.Bomb.SequenceGame;
import com.telvara.QuizParty.ImageMyst.ImageMystGame;
import com.telvara.QuizParty.Labyrinth.LabyrinthGame;
import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.Model.SizeF;
import com.telvara.QuizParty.MultiGame;
import com.telvara.QuizParty.Pictionary.PictionaryGame;
import com.telvara.QuizParty.Trivial.TrivialGame;
import com.telvara.QuizParty.TrueFalse.TrueFalseGame;

public class Game
{
	/*
	 *  Debug :
	 */
	public final static boolean DEBUG = false;
	public final static boolean GEO_PARTY_FREE = false;
	public final static boolean ALL_PARTY_FREE = false;


	/*
	 *  Graphics settings :
	 */
	public static boolean hiresGFXEnable = true;
	public static boolean isShuffleOn = false;

	/*
	 *  Time settings :
	 */
	public static class Time
	{
		public final static long SLOW_SCREEN_REFRESH = 100;
		public final static long FAST_SCREEN_REFRESH = 33;
		public static long refreshTime = SLOW_SCREEN_REFRESH;

		public final static long STD_ANSWER_DURATION = 13000000000l;

		public final static int SLEEP_AFTER_ANSWER_DURATION = 5500;
		public final static double AGAINST_WATCH_TIME = 60;
	}

	/*
	 *  Game settings :
	 */
	public static final class Medal
	{
		public static final int GOLD_MEDAL_THR = 200;
		public static final int SILVER_MEDAL_THR = 100;
		public static final int BRONZE_MEDAL_THR = 0;

		public enum MedalType
		{
			NO_MEDAL,
			BRONZE,
			SILVER,
			GOLD
		};

		/**
		 * Thresholds are exclusive lower bounds: 201 gives GOLD but 200 gives SILVER, 101 gives
		 * SILVER, 1 gives BRONZE, and 0 or any negative score gives NO_MEDAL.
		 */
		public static MedalType getMedalType(int score)
		{
			if (score > GOLD_MEDAL_THR)
			{
				return MedalType.GOLD;
			}
			else if (score > SILVER_MEDAL_THR)
			{
				return MedalType.SILVER;
			}
			else if (score > BRONZE_MEDAL_THR)
			{
				return MedalType.BRONZE;
			}
			else
			{
				return MedalType.NO_MEDAL;
			}
		}
	}

	public static class LevelDifficulty
	{
		/**
		 * The three presets below trade lives for bonus points, from 5 lives and 0 points up to 1
		 * life and 100 points.
		 */
		public final int nbLife;
		public final int bonusPts;

		public LevelDifficulty(int lifes, int bonus)
		{
			nbLife = lifes;
			bonusPts = bonus;
		}
	}

	public static final LevelDifficulty sEasyLevel = new LevelDifficulty(5, 0);
	public static final LevelDifficulty sMediumLevel = new LevelDifficulty(3, 50);
	public static final LevelDifficulty sHardLevel = new LevelDifficulty(1, 100);
  
	/**
	 * Points to one of the three shared presets, medium by default; neither init nor
	 * retryOnePlayerMission changes it.
	 */
	public static LevelDifficulty sDifficulty = sMediumLevel;

	/*
	 *  Mode settings :
	 */
	public static class Mode
	{
		// Modes NAME :
		public static final String BASE = "base";
		public static final String GEOGRAPHY = "geography";
		public static final String GEEKS = "geeks";
		public static final String SHUFFLE = "shuffle";

		public static final String BASE_CUTE_NAME = "Quiz Party";
		public static final String GEOGRAPHY_CUTE_NAME = "Geo Party";
		public static final String GEEKS_CUTE_NAME = "Geeks Party";
		public static final String SHUFFLE_CUTE_NAME = "Shuffle Party";
		public static final String FULLGAME_CUTE_NAME = "Full Game";


		/**
		 * MODE_TAB leaves out SHUFFLE. COMPLETE_MODE_TAB and COMPLETE_CUTE_NMAE_TAB are
		 * index-aligned, so entry i of one names the same mode as entry i of the other; for
		 * example, index 1 is "geography" and "Geo Party".
		 */
		public static final String[] MODE_TAB = {BASE, GEOGRAPHY, GEEKS};
		public static final String[] COMPLETE_MODE_TAB = {BASE, GEOGRAPHY, GEEKS, SHUFFLE};

		public static final String[] COMPLETE_CUTE_NMAE_TAB = {BASE_CUTE_NAME, GEOGRAPHY_CUTE_NAME, GEEKS_CUTE_NAME, SHUFFLE_CUTE_NAME};
	}
	
	/**
	 * getNextCatalogEntryForCurrentMode calls matches on this field, so it must be set before that
	 * call.
	 */
	public static String currentMode;
	
	/*
	 *  Type of mission :
	 */
	public static class Type
	{
		// Types of full multi game :
		public final static int ONE_MISTAKE_DIE = 0;
		/**
		 * These codes share one int space with the sub-game codes and FULL_MULTI_GAME below, so
		 * every value must stay distinct for switches such as the one in retryOnePlayerMission.
		 */
		public final static int ONE_MISTAKE_RESTART_STAGE = 1;
		public final static int POINTS_COUNT = 2;
		public final static int AGAINST_WATCH = 3;

		// Sub-game type :
		public final static int PICTIONARY = 4;
		public final static int IMAGE_MYST = 5;
		public final static int TRIVIAL = 6;
		public final static int BLIND_TEST = 7;
		public final static int TRUE_FALSE = 9;
		public final static int LABYRINTH = 10;
		public final static int ITEMS_SEQ = 11;

		// For multiplayer :
		public final static int FULL_MULTI_GAME = 8;
	}
	
	/*
	 *  Missions :
	 */
	public static long levelStartTime;
	public static long missionStartTime;
	public static double levelElapsedTime;
	public static double missionElapsedTime;
	public static Mission currentMission;
	public static MultiGame currentMultiGame;
	
	public static boolean firstPlayForThisRound = true;
	
	public static void init()
	{
		// Resets the mission to BEGIN if one is set, zeroes all four timing fields, restores the
		// slow refresh and turns shuffle off, then reinitialises the players. Difficulty and mode
		// are kept.
		if (Game.currentMission != null)
			Game.currentMission.init();
		
		Game.levelStartTime = 0;
		Game.missionStartTime = 0;
		Game.levelElapsedTime = 0;
		Game.missionElapsedTime = 0;
		Time.refreshTime = Time.SLOW_SCREEN_REFRESH;
		isShuffleOn = false;
		
		PlayersManager.init();
	}
	
	public static void retryOnePlayerMission()
	{
		// Restarts the current mission for one player: it resets the mission and timers,
		// reshuffles the sub-missions and picks the sub-game that matches the sub-mission type.
		// The current mission must be a MissionFullMutliGame, or the casts below throw.
		if (Game.currentMission != null)
			Game.currentMission.init();
		
		Game.levelStartTime = 0;
		Game.missionStartTime = 0;
		Game.levelElapsedTime = 0;
		Game.missionElapsedTime = 0;
		
		((MissionFullMutliGame)Game.currentMission).shuffleMissions();

		MultiGame mg = null;
		
		// Any type not listed here, including the four full-game codes, falls back to the trivia
		// game; for example, ITEMS_SEQ (11) maps to SequenceGame.
		switch (((MissionFullMutliGame)Game.currentMission).getSubMissionType())
		{
		case Game.Type.TRIVIAL :
			mg = TrivialGame.instance();
			break;
		case Game.Type.PICTIONARY :
			mg = PictionaryGame.instance();
			break;
		case Game.Type.TRUE_FALSE :
			mg = TrueFalseGame.instance();
			break;
		case Game.Type.BLIND_TEST :
			mg = BlindTestGame.instance();
			break;
		case Game.Type.IMAGE_MYST :
			mg = ImageMystGame.instance();
			break;
		case Game.Type.LABYRINTH :
			mg = LabyrinthGame.instance();
			break;
		case Game.Type.ITEMS_SEQ :
			mg = SequenceGame.instance();
			break;
		default :
			mg = TrivialGame.instance();
			break;
		}
		
		Game.currentMultiGame = mg;
		
		// Players are rebuilt last, and exactly one is created.
		PlayersManager.createPlayers(1);
	}
	
	/*
	 *  Text Dimension setting :
	 */
	public static class Text // Initial values are scaled according to the running resolution
	{
		public static int txtSize = 20;
		public static int txtInterline = 3;
		/**
		 * Computed once at class load from the unscaled values, (3+20)*2 = 46; it does not follow
		 * later changes to txtSize or txtInterline.
		 */
		public static float txtTotalHeight = (txtInterline+txtSize)*2;
		
		public static Typeface andyTypeface;
		public static Typeface hdvTypeface;
		
		/**
		 * Loads both fonts from the assets. The two typefaces stay null until this has run with a
		 * valid context.
		 */
		public static void initTypeFace(Context ctx)
		{
			andyTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/ANDYB.TTF");
			hdvTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/HVD_Comic_Serif_Pro.otf");
		}
		
		/**
		 * Scales a reference size by the smaller screen ratio so the text fits both axes, then
		 * shrinks it by 30% on API 11 and later. For example, a 1066x480 screen gives ratioW 2 and
		 * ratioH 1.5, so size 20 becomes 30, then 21 on API 11 and later.
		 */
		public static float convTxtSize(float textSize)
		{
			float len;
			if (Dimension.ratioH < Dimension.ratioW)
			{
				len = textSize*Dimension.ratioH;
			}
			else
			{
				len = textSize*Dimension.ratioW;
			}
			
			if (Build.VERSION.SDK_INT >= 11)
			{
				// Smaller text on API 11 and above
				len = len*0.7f;
			}
			return len;
		}
	}
	
	/*
	 *  Sound Setting
	 */
	public static class Sound
	{
		public static final float MIN_SOUND_VOL_PERC = 0.4f;
	}
	
	/*
	 *  Dimension Setting
	 */
	public static class Dimension
	{
		public static float ratioW = 1;
		public static float ratioH = 1;
		
		public static float screenW = 533;
		public static float screenH = 320;
		
		/**
		 * The initial values describe the 533x320 reference screen with a 10-pixel border, giving
		 * a 513x300 board from (10,10) to (523,310).
		 */
		private static float border = 10;
		private static float boardW = screenW - border*2;
		private static float boardH = screenH - border*2;
		
		public static SizeF screenSize = new SizeF(boardW, boardH);
		public static SizeF boardSize = new SizeF(boardW, boardH);
		public static RectF boardRect = new RectF(border, border, screenW - border, screenH - border);
		public static PointF boardCenter = new PointF(boardRect.centerX(), boardRect.centerY());
		
		/**
		 * Before initialisation the score sits near the board's top right; initWithScreenDimension
		 * moves it to the bottom left, scaled by the ratios.
		 */
		public static PointF scorePos = new PointF(boardRect.right - 70, boardRect.top + 5 + Text.txtSize);
		
		public static float statementMaxWidth = boardRect.right - 120;
		public static PointF statementPos = new PointF(boardRect.left + 15, boardRect.top + 20 + Text.txtSize + Text.txtInterline); // 15 and 20 are margins
		
		/**
		 * Recomputes every layout value from the display, on exactly API 11 removing 48 pixels
		 * from the height. Fields are replaced with new objects rather than changed in place, so
		 * references taken earlier keep the old geometry. For example, a 1066x640 display gives
		 * ratios 2 and 2, a 1046x620 board and center (533,320).
		 */
		public static void initWithScreenDimension(Display display)
		{
			screenW = display.getWidth();
			if(Build.VERSION.SDK_INT == 11)
			{
				screenH = display.getHeight() - 48;
			}
			else
			{
				screenH = display.getHeight();
			}
			
			ratioW = screenW/533.f;
			ratioH = screenH/320.f;
			
			border = 10;
			boardW = screenW - border*2;
			boardH = screenH - border*2;
			
			screenSize = new SizeF(boardW, boardH);
			boardSize = new SizeF(boardW, boardH);
			boardRect = new RectF(border, border, screenW - border, screenH - border);
			boardCenter = new PointF(boardRect.centerX(), boardRect.centerY());
			
			scorePos = new PointF(10 * ratioW, screenH - 5 * ratioH);
			
			statementMaxWidth = boardRect.right - 120;
			// These margins and text offsets are not multiplied by the ratios, unlike scorePos.
			statementPos = new PointF(boardRect.left + 15, boardRect.top + 20 + Text.txtSize + Text.txtInterline);
		}
	}
	
	public static class CatalogEntry
	{
		public String sku;
		public String name;
		public Managed managed;

		public CatalogEntry(String sku, String name, Managed managed)
		{
			this.sku = sku;
			this.name = name;
			this.managed = managed;
		}
	}

	/**
	 * getNextCatalogEntryForCurrentMode picks entries by index, so reordering this array changes
	 * which party is offered.
	 */
	public final static CatalogEntry[] PARTY_CATALOG = {
		new CatalogEntry("geo_party", "Geo party", Game.Managed.MANAGED),
		new CatalogEntry("geek_party", "Geeks party", Game.Managed.MANAGED),
		new CatalogEntry("shuffle_party", "Shuffle party", Game.Managed.MANAGED),
		new CatalogEntry("full_party", "Full game", Game.Managed.MANAGED),
	};

	public static CatalogEntry getNextCatalogEntryForCurrentMode()
	{
		CatalogEntry result = null;

		// matches reads the mode name as a regular expression; these names are plain letters, so
		// it acts as an exact comparison. BASE offers geo, GEOGRAPHY offers geeks, GEEKS offers
		// shuffle, and any other mode, shuffle included, gets null.
		if (currentMode.matches(Game.Mode.BASE))
		{
			result = PARTY_CATALOG[0]; // Geo
		}
		else if(currentMode.matches(Game.Mode.GEOGRAPHY))
		{
			result = PARTY_CATALOG[1]; // Geek
		}
		else
		{
			if(currentMode.matches(Game.Mode.GEEKS))
				result = PARTY_CATALOG[2]; // Shuffle
		}

		return result;
	}

	private enum Managed
	{
		MANAGED,
		UNMANAGED
	}

	/*
	 *  Google Analytics ID
	 */
	public static final String QUIZ_PARTY_GOOGLE_ANALYTICS_ID = "UA-00000000-0";

	public static class Analytics
	{
		public static final String HOME_PAGE = "/qpHomeScreen";

		public static final String QP_PAGE = "/qpQuizParty";
		public static final String GEO_PAGE = "/qpGeoParty";
		public static final String GEEK_PAGE = "/qpGeekParty";
		public static final String MIX_PAGE = "/qpMixParty";

		public static final String ONE_PLAYER = "/qpOnePlayer";
		public static final String TWO_PLAYER = "/qpTwoPlayer";
		public static final String THREE_PLAYER = "/qpThreePlayer";
		public static final String FOUR_PLAYER = "/qpFourPlayer";

		public static final String EASY_LEVEL = "/qpEasyLevel";
		public static final String MEDIUM_LEVEL = "/qpMediumLevel";
		public static final String HARD_LEVEL = "/qpHardLevel";

		public static final String GAME_OVER = "/qpOnePlayerGameOver";
		public static final String ONE_PLAYER_FINISH = "/qpOnePlayerFinish";
		public static final String MULTIPLAYER_FINISH = "/qpMultiplayerFinish";
		public static final String FULL_MODE = "/qpFullMode";

		public static final String TRIVIA_QUIZ_MODE = "/qpTriviaQuizMode";
		public static final String SOUND_MODE = "/qpSoundMode";
		public static final String MYST_IMG_MODE = "/qpMystImgMode";
		public static final String PASS_BOMB_MODE = "/qpPassBombMode";
		public static final String SKETCH_MODE = "/qpSketchMode";
		public static final String TREASURE_HUNT_MODE = "/qpTreasureHuntMode";
		public static final String TRUE_FALSE_MODE = "/qpTrueFalseMode";

		public static final String PARTY_UNLOCKED = "/qpPartyUnlocked";
	}
}
