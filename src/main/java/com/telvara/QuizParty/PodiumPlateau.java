/*
 * Shows the end-of-game podium. It adds each player's round score to their total, places a pawn, a
 * rank label and a score label for every ranked player, and animates them one by one from last
 * place up to the winner. When the winner's rank label finishes falling, a finished flag is set,
 * and taps and the back key do nothing until then. After that, a one-player game asks for a name,
 * saves the score to a sorted ranking list and a per-mode medal table in shared preferences, and
 * may mark the next catalog entry as purchased when a new gold medal is won. A game with more
 * players may first ask once for a rating, then returns to the board screen.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Game.CatalogEntry;
import com.telvara.QuizParty.Base.Game.Medal;
import com.telvara.QuizParty.Base.Game.Medal.MedalType;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.InApp.Consts;
import com.telvara.QuizParty.InApp.PurchaseDatabase;
import com.telvara.QuizParty.RankingList.RankingItem;
import com.telvara.QuizParty.RankingList.RankingListPlateau;
import com.telvara.QuizParty.RankingList.UserSharedPreference;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class PodiumPlateau extends Activity {

	/**
	 * These three vectors are filled side by side in onCreate, so index i in each one belongs to
	 * the player at rank i of mRankedPlayers; pawnAnim relies on that alignment.
	 */
	private final Vector<ImageView> mPawnsVect = new Vector<ImageView>();
	private final Vector<TextView> mRankTxt = new Vector<TextView>();
	private final Vector<TextView> mScoreTxt = new Vector<TextView>();
	private Player[] mRankedPlayers;
	/**
	 * Set only when rank 0's label-drop animation ends; next() ignores every tap and back press
	 * until then.
	 */
	private boolean mPodiumAnimFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.FadeIn);

		setContentView(R.layout.ranking_podium_layout);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ranking_podium_layout);
		if (Game.hiresGFXEnable) {
			putBackgroundImage(layout);
		}
		else {
			layout.setBackgroundColor(Color.LTGRAY);
		}

		// Add current round score to the global score for each player
		for (Player player : PlayersManager.players) {
			player.score += player.curRoundScore;
			// Zeroing the round score keeps it from being added to the total a second time.
			player.curRoundScore = 0;
		}

		if (PlayersManager.nbPlayer == 1) {
			TextView detailScore = (TextView) findViewById(R.id.score_detail);
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailScore.getLayoutParams();
		    // The margins come from the layout file and are scaled by the screen ratios, so the
		    // text keeps its relative place on any screen size.
		    params.leftMargin = (int) (params.leftMargin * Game.Dimension.ratioW);
		    params.topMargin = (int) (params.topMargin * Game.Dimension.ratioH);

		    detailScore.setTypeface(Game.Text.hdvTypeface);

		    // This line is built before the bonus is added, so it shows the raw total: a score of
		    // 120 with bonusPts 30 reads 120, then 30, then TOTAL 150.
		    String scoreLine = "Score:      " + PlayersManager.players[0].score + " pts";
		    String bonusLine = "Difficulty\nbonus:      " + Game.sDifficulty.bonusPts + " pts";
		    String sepLine =     "_______";
		    // The bonus goes into the stored score itself, so the podium label, the medal choice
		    // and the saved ranking item all use the boosted total.
		    PlayersManager.players[0].score += Game.sDifficulty.bonusPts;
		    String finalLine = "TOTAL:     " + PlayersManager.players[0].score + " pts";
		    String fullTxt = scoreLine + "\n" + bonusLine + "\n" + sepLine + "\n" + finalLine;

		    detailScore.setText(fullTxt);
		    detailScore.setTextSize(Game.Text.convTxtSize(16));
		    detailScore.setVisibility(View.VISIBLE);

		    GoogleAnalyticsTracker.getInstance().trackPageView("/qpOnePlayerFinish");
		    GoogleAnalyticsTracker.getInstance().trackEvent("Podium", "Game score", "scored", PlayersManager.players[0].score);
		}
		else{
		    GoogleAnalyticsTracker.getInstance().trackPageView("/qpMultiplayerFinish");
		}

		// Views are handed out in the order returned here, so index 0 is treated as first place.
		mRankedPlayers = PlayersManager.getRankedPlayers();

		int rank = 0;
		for (Player player : mRankedPlayers) {
			// Every rank above 3 maps to the fifth set of view ids, so the layout supplies only
			// five distinct pawn, rank and score slots.
			ImageView pawnImg = (ImageView) findViewById(getPlayerPionId(rank));
			pawnImg.setBackgroundResource(getPawnDrawable(player.color));
			// The mouth image depends on rank, from smiling for first place to angry for fifth; a
			// rank beyond 4 gets no mouth image.
			switch(rank){
			case 0:
				pawnImg.setImageResource(R.drawable.pion_mouth_smile);
				break;
			case 1:
				pawnImg.setImageResource(R.drawable.pion_mouth_happy);
				break;
			case 2:
				pawnImg.setImageResource(R.drawable.pion_mouth_normal);
				break;
			case 3:
				pawnImg.setImageResource(R.drawable.pion_mouth_unhappy);
				break;
			case 4:
				pawnImg.setImageResource(R.drawable.pion_mouth_angry);
				break;
			}

			// getRectForRank is called with a 1-based rank, while the loop counter is 0-based.
			Rect rect = PawnOnPodiumDim.getRectForRank(rank+1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());

			params.leftMargin = rect.left;
			params.topMargin = rect.top;
			pawnImg.setLayoutParams(params);
			mPawnsVect.add(pawnImg);


			TextView rankTxt = (TextView) findViewById(getPlayerTxtRankId(rank));
			rankTxt.setTextSize(Game.Text.convTxtSize(30));
			rankTxt.setTypeface(Game.Text.hdvTypeface);
			rankTxt.setTextColor(Color.BLACK);
			// The rank label reuses the pawn's layout params, so it sits exactly on top of the
			// pawn.
			rankTxt.setLayoutParams(params);
			mRankTxt.add(rankTxt);


			TextView scoreTxt = (TextView) findViewById(getPlayerTxtScoreId(rank));
			scoreTxt.setText(player.score + " pts");
			scoreTxt.setTextSize(Game.Text.convTxtSize(18));
			scoreTxt.setTypeface(Game.Text.hdvTypeface);
			scoreTxt.setTextColor(Color.BLACK);
			// The score label is twice as wide as the pawn and one and a half text heights tall.
			RelativeLayout.LayoutParams scoreTxtParams = new RelativeLayout.LayoutParams(rect.width() * 2, (int) (scoreTxt.getTextSize() * 1.5f));

			// This centres the label over the pawn and lifts it above. For a rect with left 100
			// and width 40, centerX is 120, so the label's left is 80 and it spans 80 to 160. With
			// a label height of 30, its top sits 45 px above the pawn's top.
			scoreTxtParams.leftMargin = rect.centerX() - rect.width();
			scoreTxtParams.topMargin = (int) (rect.top - scoreTxtParams.height*1.5f);

			scoreTxt.setLayoutParams(scoreTxtParams);
			mScoreTxt.add(scoreTxt);
			++rank;
		}

		// The chain starts with the last-ranked player; each pawn's appear animation then starts
		// the rank above it.
		pawnAnim(mRankedPlayers.length - 1);

		if (PlayersManager.nbPlayer == 1) {
			// A medal is shown only in a one-player game.
			medalAnim();
		}
	}

	/**
	 * The image is added at child index 0, so it draws behind every view the layout already holds.
	 */
	private void putBackgroundImage(RelativeLayout layout) {
		ImageView bck =  new ImageView(this);
		bck.setImageResource(R.drawable.podium);
		bck.setScaleType(ScaleType.CENTER_CROP);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		layout.addView(bck, 0, params);
	}

	/**
	 * For one rank index, the rank label appears after 500 ms, the pawn after 1500 ms and the
	 * score after 2000 ms. When the pawn's animation ends, the method recurses to the next rank
	 * up, and a negative index ends the recursion.
	 */
	private void pawnAnim(final int playerNo) {
		if (playerNo >= 0) {
			final Animation txtAppearAnim = AnimationUtils.loadAnimation(this, R.anim.podium_pawn_appear_anim);
			txtAppearAnim.setStartOffset(500);
			mRankTxt.elementAt(playerNo).setAnimation(txtAppearAnim);
			txtAppearAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                	// Each view is made visible only when its animation starts, so it stays hidden
                	// through the start offset.
                	mRankTxt.elementAt(playerNo).setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) { }
                public void onAnimationEnd(Animation animation) { }
            });

			final Animation scoreAppearAnim = AnimationUtils.loadAnimation(this, R.anim.podium_pawn_appear_anim);
			scoreAppearAnim.setStartOffset(2000);
			mScoreTxt.elementAt(playerNo).setAnimation(scoreAppearAnim);
			scoreAppearAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                	mScoreTxt.elementAt(playerNo).setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) { }
                public void onAnimationEnd(Animation animation) { }
            });

			Animation appear = AnimationUtils.loadAnimation(this, R.anim.podium_pawn_appear_anim);
			appear.setStartOffset(1500);

			mPawnsVect.elementAt(playerNo).setAnimation(appear);
			// When the fall ends, the label shows the player's number under two blank lines, drawn
			// in dark gray.
			final Animation txtFallAnim = AnimationUtils.loadAnimation(this, R.anim.fall_anim);
			txtFallAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) { }

                public void onAnimationRepeat(Animation animation) { }

                public void onAnimationEnd(Animation animation) {
                	mRankTxt.elementAt(playerNo).setTextColor(Color.DKGRAY);
                	mRankTxt.elementAt(playerNo).setText("\n\nP" + mRankedPlayers[playerNo].playerNo);

                	// Rank 0 falls last, so its end marks the whole chain as done and shows every
                	// rank label again. Labels of the other ranks are hidden after they fall until
                	// that moment.
                	if (playerNo <= 0) {
                		// end of animation
                		for (TextView txtView : mRankTxt) {
                			txtView.setVisibility(View.VISIBLE);
                		}
                		mPodiumAnimFinished = true;
                	}
                	else {
                		mRankTxt.elementAt(playerNo).setVisibility(View.INVISIBLE);
                	}
                }
            });

			appear.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                	mPawnsVect.elementAt(playerNo).setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) { }

                public void onAnimationEnd(Animation animation) {
					// With three players, pawns appear in the order rank 2, then 1, then 0, and
					// each rank's label starts falling as the next pawn begins.
					pawnAnim(playerNo - 1);
					mRankTxt.elementAt(playerNo).setAnimation(txtFallAnim);
                }
            });
		}
	}

	private void medalAnim() {
		Animation medalAnim;
		final ImageView medal = (ImageView) findViewById(R.id.medal_img);
		// The medal is chosen from the single player's final score, including the bonus; NO_MEDAL
		// returns at once and leaves the medal view untouched.
		switch(Game.Medal.getMedalType(PlayersManager.players[0].score)) {
		case BRONZE :
			medal.setBackgroundResource(R.drawable.medal_3);
			break;
		case SILVER :
			medal.setBackgroundResource(R.drawable.medal_2);
			break;
		case GOLD :
			medal.setBackgroundResource(R.drawable.medal_1);
			break;
		case NO_MEDAL :
		default : {
			return;
		}
	    }

		// Element 0 is the first-place pawn, which in a one-player game is the only pawn.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPawnsVect.elementAt(0).getLayoutParams();

	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) medal.getLayoutParams();
	    // The medal's own layout margins are scaled and then used as an offset from the pawn's
	    // top-left corner.
	    params.leftMargin = rl.leftMargin + (int) (params.leftMargin * Game.Dimension.ratioW);
	    params.topMargin = rl.topMargin + (int) (params.topMargin * Game.Dimension.ratioH);

		medalAnim = AnimationUtils.loadAnimation(this, R.anim.medal_ungrow_anim);
        medal.setAnimation(medalAnim);
        // A 4500 ms offset lets the medal shrink into view only after the pawn and score
        // animations have started.
        medalAnim.setStartOffset(4500);
        medalAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            	medal.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationEnd(Animation animation) { }
        });
	}

	/**
	 * Maps a player colour constant to a pawn drawable. VIOLET uses the magenta image, and any
	 * unknown colour falls back to red.
	 */
	private int getPawnDrawable(int color) {
		int resId = R.drawable.pion_red;
		switch (color) {
		case PlayersManager.ORANGE :
			resId = R.drawable.pion_orange;
			break;
		case PlayersManager.VIOLET:
			resId = R.drawable.pion_magenta;
			break;
		case PlayersManager.GREEN:
			resId = R.drawable.pion_green;
			break;
		case PlayersManager.BLUE:
			resId = R.drawable.pion_blue;
			break;
		default : {
			resId = R.drawable.pion_red;
			break;
		}
		}
		return resId;
	}

	/**
	 * Maps a 0-based rank to its pawn view id; ranks from 4 up share the fifth pawn.
	 */
	private int getPlayerPionId(int playerRank) {
		int pionId;
		switch(playerRank) {
		case 0 : pionId = R.id.ranking_podium_pawn_1; break;
		case 1 : pionId = R.id.ranking_podium_pawn_2; break;
		case 2 : pionId = R.id.ranking_podium_pawn_3; break;
		case 3 : pionId = R.id.ranking_podium_pawn_4; break;
		default : {
			pionId = R.id.ranking_podium_pawn_5;
			break;
		} }
		return pionId;
	}
	private int getPlayerTxtRankId(int playerRank) {
		int txtId;
		switch(playerRank) {
		case 0 : txtId = R.id.ranking_podium_txt_1; break;
		case 1 : txtId = R.id.ranking_podium_txt_2; break;
		case 2 : txtId = R.id.ranking_podium_txt_3; break;
		case 3 : txtId = R.id.ranking_podium_txt_4; break;
		default : {
			txtId = R.id.ranking_podium_txt_5;
			break;
		} }
		return txtId;
	}
	private int getPlayerTxtScoreId(int playerRank) {
		int scoreTxtId;
		switch(playerRank) {
		case 0 : scoreTxtId = R.id.score_podium_txt_1; break;
		case 1 : scoreTxtId = R.id.score_podium_txt_2; break;
		case 2 : scoreTxtId = R.id.score_podium_txt_3; break;
		case 3 : scoreTxtId = R.id.score_podium_txt_4; break;
		default : {
			scoreTxtId = R.id.score_podium_txt_5;
			break;
		} }
		return scoreTxtId;
	}

	@Override
	public void onBackPressed() {
		// Back does not call the superclass, so it never closes the screen directly; it acts like
		// a tap and does nothing before the animation finishes.
		next();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Only ACTION_DOWN is consumed, so one tap calls next() once rather than again on move or
        // up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	next();
        	ret = true;
        }
        return ret;
	}

	public void next() {
		if (mPodiumAnimFinished) {
			if (PlayersManager.nbPlayer == 1) {
				showNameDialog();
			}
			else {
				boolean checkIfWeHaveToAskToRate = false;
				UserSharedPreference sharePrefs = new UserSharedPreference();
				// The preference is written before the dialog shows, so when the No button calls
				// next() again, the check is read a second time and can lead on to the board.
				if (sharePrefs.hasTellToRateApp(this)) {
					checkIfWeHaveToAskToRate = false;
				} else {
					checkIfWeHaveToAskToRate = true;
				}

				if (checkIfWeHaveToAskToRate) {
					sharePrefs.weJustTellToRateApp(this);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(
							"If you have enjoyed the party, don't hesitate to rate Quiz Party right now.\n\n Do you want to to rate Quiz Party now ?")
							.setCancelable(false).setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											rateQuizParty();
										}
									}).setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											next();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// CLEAR_TOP brings back an existing board activity in the task. Game.init()
					// then resets game state before this screen finishes.
					startActivity(
							new Intent(getApplicationContext(), Plateau.class)
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					Game.init();
					finish();
				}
			}
		}
	}

	private void rateQuizParty() {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.telvara.QuizParty"));
		startActivity(intent);
	}

	public void showNameDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);

		alert.setTitle(R.string.diloag_name_input_title);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // The name is trimmed, so a blank or spaces-only entry becomes "no name".
		    String playerName = input.getText().toString().trim();
		    if (playerName.matches(""))
		    	playerName = "no name";
		    nextToRanking(playerName);
		  }
		});

		alert.show();
	}

	public void nextToRanking(String playerName) {
		Player player = PlayersManager.players[0];
		// The display name depends on shuffle first and then the mode key; an unrecognised mode
		// keeps "no_mode".
		String modeRankName = "no_mode";
		if (Game.isShuffleOn) {
			modeRankName = "Shuffle Party";
		}
		else {
			if (Game.currentMode.matches("base")) {
				modeRankName = "Quiz Party";
			}
			else if (Game.currentMode.matches("geography")) {
				modeRankName = "Geo Party";
			}
			else if (Game.currentMode.matches("geeks")) {
				modeRankName = "Geeks Party";
			}
		}
    	RankingItem ri = new RankingItem(playerName, player.score, modeRankName);

		UserSharedPreference sharePrefs = new UserSharedPreference();
		Vector<RankingItem> rankedUserVect = sharePrefs.loadRankingListFromSharedPrefs(this);

		rankedUserVect.add(ri);
		// The new item is sorted into the stored list by RankingItem's natural order, and the
		// whole list is saved back.
		Collections.sort(rankedUserVect);
		sharePrefs.saveRankingListToSharedPrefs(this, rankedUserVect);

		boolean medalForThisPartyUnlocked = false;
		Hashtable<String, MedalType> medalTable = sharePrefs.loadMedalsTableFromSharedPrefs(this);
		MedalType newMedal = Medal.getMedalType(PlayersManager.players[0].score);
		String curModeKey;
		// Shuffle games keep their medal under one shared key instead of the underlying mode's
		// key.
		if (Game.isShuffleOn) {
			curModeKey = "shuffle";
		}
		else {
			curModeKey = Game.currentMode;
		}
		if (medalTable.containsKey(curModeKey)) {
			MedalType curMedal = medalTable.get(curModeKey);
			// A stored medal is replaced only when the new one is later in MedalType's declared
			// order. For example, stored SILVER and new GOLD is replaced and counts as unlocked;
			// stored GOLD and new GOLD compares as 0 and changes nothing.
			if (newMedal.compareTo(curMedal) > 0) {
				medalTable.put(curModeKey, newMedal);
				if (curMedal != MedalType.GOLD) {
					medalForThisPartyUnlocked = true;
				}
			}
		}
		else {
			// first time a medal is unlock for this party -> might have unlock new party!!!
			medalTable.put(curModeKey, newMedal);
			medalForThisPartyUnlocked = true;
		}

		sharePrefs.saveMedalsTableToSharedPrefs(this, medalTable);

		CatalogEntry ce = Game.getNextCatalogEntryForCurrentMode();
		// Unlocking needs all three: a medal that was just stored, that medal being GOLD, and a
		// next catalog entry for the mode. Otherwise the flow goes straight to the ranking list.
		if (medalForThisPartyUnlocked && newMedal == MedalType.GOLD && ce != null) {
			PurchaseDatabase db = new PurchaseDatabase(this);
			// The unlock is written to the local purchase database as a PURCHASED row for the
			// entry's sku, and the database is closed right after.
			db.updatePurchase(null, ce.sku, Consts.PurchaseState.PURCHASED, 0, "UNLOCKED WITH GOLD MEDALS");
			db.close();
			showUnlockedDialog(ce.name);
		}
		else {
			startActivity(new Intent(getApplicationContext(), RankingListPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			Game.init();
			finish();
		}
	}

	private void showUnlockedDialog(String partyUnlocked) {
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpPartyUnlocked");
		GoogleAnalyticsTracker.getInstance().trackEvent("Podium", "Game Unlocked", partyUnlocked, 0);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Congratulation you have unlocked " + partyUnlocked + " !");

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
				// Only the Ok button leaves this screen for the ranking list, resetting game state
				// with Game.init() on the way out.
				startActivity(new Intent(getBaseContext().getApplicationContext(), RankingListPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				Game.init();
				finish();
		  }
		});

		alert.show();
	}
}
