/*
 * Ranking screen built on the shared plateau layout. It hides the buttons that layout has but this
 * screen does not use. It places a RankingList over ScreenThreeDim.centerRect, then loads the
 * saved entries and sorts them by score. Back and the menu button both go through gotoMainMenu.
 * The first time there are entries and the rating prompt has not yet been shown, that method asks
 * the user to rate the app. Otherwise it resets Game and returns to Plateau.
 */
package com.telvara.QuizParty.RankingList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Plateau;
import com.telvara.QuizParty.R;
import com.telvara.QuizParty.ScreenThreeDim;

import java.util.Collections;
import java.util.Vector;

public class RankingListPlateau extends Activity {

    RankingList mRankingList;
    boolean     mTellToRateApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setWindowAnimations(R.style.FadeIn);
        setContentView(R.layout.plateau_layout);
        // The volume keys adjust the music stream while this screen is shown.
        super.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.plateau_lay);

        if (Game.hiresGFXEnable)
        {
            putBackgroundImage(layout);
        }

        TextView panelTxt = (TextView) findViewById(R.id.plateau_panel_txt);
        panelTxt.setText("Ranking");

        RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) panelTxt.getLayoutParams();
        // Placement is a fraction of the screen height: on a 1280 px tall screen the top margin is
        // 140 and the text size is 80.
        txtParams.topMargin = (int) (0.109375f * Game.Dimension.screenH);

        panelTxt.setTypeface(Game.Text.hdvTypeface);
        // setTextSize without a unit takes sp, so density scales this value again.
        panelTxt.setTextSize(0.0625f * Game.Dimension.screenH);

        View panel = findViewById(R.id.plateau_panel_layout);
        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) panel.getLayoutParams();

        // A negative margin pulls the panel up by one sixteenth of the screen height.
        panelParams.topMargin = -(int) (0.0625f * Game.Dimension.screenH);

        mRankingList = new RankingList(this);
        View screen = findViewById(R.id.screen);
        // The list is inserted before the child that precedes screen, so both of them draw over
        // it. If screen is the first child, the index is -1 and the list is appended last.
        layout.addView(mRankingList, layout.indexOfChild(screen) - 1);

        // The list fills ScreenThreeDim.centerRect.
        int w = ScreenThreeDim.centerRect.width();
        int h = ScreenThreeDim.centerRect.height();
        // The list takes the rectangle's size, and its margins copy the rectangle's left and top.
        RelativeLayout.LayoutParams rankingParams = new RelativeLayout.LayoutParams(w, h);

        rankingParams.leftMargin = ScreenThreeDim.centerRect.left;
        rankingParams.topMargin = ScreenThreeDim.centerRect.top;

        mRankingList.setLayoutParams(rankingParams);

        ImageView menuBt = (ImageView) findViewById(R.id.bt_ranking);
        menuBt.setBackgroundResource(R.drawable.game_over_bt_menu_state);
        RelativeLayout.LayoutParams menuP = (RelativeLayout.LayoutParams)
                menuBt.getLayoutParams();

        menuP.width = (int) (menuP.width * Game.Dimension.ratioW);
        menuP.height = (int) (menuP.height * Game.Dimension.ratioH);
        menuP.bottomMargin = (int) (menuP.bottomMargin * Game.Dimension.ratioH);

        // These plateau buttons do not belong on this screen. Prev, next, exit and settings are
        // also disabled so they cannot receive clicks while invisible.
        findViewById(R.id.bt_buy_party).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_prev).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_prev).setEnabled(false);
        findViewById(R.id.bt_next).setEnabled(false);
        findViewById(R.id.bt_exit).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_settings).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_exit).setEnabled(false);
        findViewById(R.id.bt_settings).setEnabled(false);

        // Load players scores from shared preferences
        UserSharedPreference            sharePrefs = new UserSharedPreference();
        Vector<RankingItem> rankedUserVect = sharePrefs.loadRankingListFromSharedPrefs(this);
        // True while the rating prompt has never been shown.
        mTellToRateApp = !sharePrefs.hasTellToRateApp(this);

        // Sort in ranking list
        Collections.sort(rankedUserVect);

        // Show ranking list
        mRankingList.populateRankingList(rankedUserVect);
    }

    private void putBackgroundImage(RelativeLayout layout) {
        ImageView bck = new ImageView(this);
        bck.setImageResource(R.drawable.plateau);
        bck.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(bck, 0, rlp);
    }

    @Override
    public void onBackPressed() {
        gotoMainMenu();
    }

    public void rankingBtPressed(View v) {
        gotoMainMenu();
    }

    /**
     * Asks only when the list has entries and the prompt is pending. The flag is cleared and saved
     * before the dialog appears, so the No button's recursive call falls into the else branch and
     * leaves.
     */
    private void gotoMainMenu() {
        if (mRankingList.getListSize() > 0 && mTellToRateApp) {
            mTellToRateApp = false;
            UserSharedPreference        sharePrefs = new UserSharedPreference();
            sharePrefs.weJustTellToRateApp(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("If you have enjoyed the party, don't hesitate to rate Quiz Party right now.\n\n Do you want to to rate Quiz Party now ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // After Yes the screen stays open. Because the flag is already false,
                            // the next Back goes straight to the menu.
                            dialog.cancel();
                            rateQuizParty();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                            gotoMainMenu();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Game state is reset before returning. CLEAR_TOP and finish() leave no ranking screen
            // behind.
            Game.init();
            startActivity(new Intent(getApplicationContext(), Plateau.class).
                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    private void rateQuizParty () {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // ACTION_VIEW on a market URI opens the store page for this package.
        intent.setData(Uri.parse("market://details?id=com.telvara.QuizParty"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device: the ranking screen stays as it is.
            e.printStackTrace();
        }
    }
}
