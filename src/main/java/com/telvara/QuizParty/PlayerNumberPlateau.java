/*
 * Asks how many players will play and, for a single player, the difficulty, then opens
 * PlayerColorPlateau. onCreate sizes four count buttons in a 2x2 grid inside
 * ScreenThreeDim.centerRect. It also hides the five-player button and the difficulty buttons,
 * scaling the difficulty buttons by the Game.Dimension ratios. The two-to-four handlers create the
 * players and leave at once. The one-player handler creates one player, disables the other counts
 * and slides in the difficulty buttons. Those buttons set Game.sDifficulty and the player's lives
 * before leaving. nextActivity rebuilds the one-player mission through Game.retryOnePlayerMission
 * when nbPlayer is 1.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.util.TypedValue;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;
import com.telvara.QuizParty.Base.PlayersManager;

public class PlayerNumberPlateau extends Activity{

	Button		onePlayerBt;
	Button	    twoPlayerBt;
	Button 		threePlayerBt;
	Button	    fourPlayerBt;
	Button 		fivePlayerBt;

	Button		easyV;
	Button		mediV;
	Button		hardV;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getWindow().setWindowAnimations(R.style.FadeIn);        
    	setContentView(R.layout.plateau_layout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); // adjust volume with key (music)

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.plateau_lay);
        if (Game.hiresGFXEnable)putBackgroundImage(layout);        
        
        
        //! put title scroll msg
        TextView panelTxt = (TextView)findViewById(R.id.plateau_panel_txt);
        panelTxt.setText("How many players");
        RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams)panelTxt.getLayoutParams();
        // Same title placement as the color screen. At screenH 480 this gives a 52 px margin and
        // 30 px text.
        lParam.topMargin = (int)(Game.Dimension.screenH*0.109375f);
        panelTxt.setTypeface(Game.Text.hdvTypeface);
        panelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH*0.0625f);
        
     // ajust title layout responsive
        View myView = findViewById(R.id.plateau_panel_layout);
    	lParam = (RelativeLayout.LayoutParams)myView.getLayoutParams();
    	lParam.topMargin = -(int)(Game.Dimension.screenH*0.0625f);
    	
        LayoutInflater inflater = getLayoutInflater();    	
        // Inflating into layout makes the count and difficulty buttons findable below.
        inflater.inflate(R.layout.player_number_layout, layout);

        // Must run before centerRect is read a few lines down.
        ScreenThreeDim.setDisplay(getWindowManager().getDefaultDisplay());
        
        //! set layout params
        // center numbers 1 2 3 and 4 on each Layout
        int w = ScreenThreeDim.centerRect.width();
        int h = ScreenThreeDim.centerRect.height();

        //! responsive
        int sBt = (int)(h/2.5);
        // Buttons are square, with side h/2.5. With a 600x400 centerRect: sBt 160, and wSpace is
        // (int)(171.43 - 80) = 91. hSpace is 26, the gap kept above the top row and below the
        // bottom row.
        int wSpace = (int)(w/3.5f-(sBt/2));
        int hSpace = sBt/6;
        
        RelativeLayout.LayoutParams Layout;
        
        //! set Layout for player number Layout
        Layout = new RelativeLayout.LayoutParams(sBt, sBt);
        Layout.leftMargin 	= ScreenThreeDim.centerRect.left+wSpace;
        Layout.topMargin 	= ScreenThreeDim.centerRect.top+hSpace;
        onePlayerBt = (Button)findViewById(R.id.player_number_1_bt);
        onePlayerBt.setLayoutParams(Layout);
        onePlayerBt.setSoundEffectsEnabled(GameMedia.soundFXEnable);

        Layout = new RelativeLayout.LayoutParams(sBt, sBt);
        // The right column is pinned to the parent's right edge with the same offset the left
        // column uses from the left. This mirrors the left column when centerRect is centered
        // horizontally.
        Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        Layout.rightMargin 	= ScreenThreeDim.centerRect.left+wSpace;
        Layout.topMargin 	= ScreenThreeDim.centerRect.top+hSpace;
        twoPlayerBt = (Button)findViewById(R.id.player_number_2_bt);
        twoPlayerBt.setLayoutParams(Layout);
        
        Layout = new RelativeLayout.LayoutParams(sBt, sBt);
        Layout.leftMargin 	= ScreenThreeDim.centerRect.left+wSpace;
        // Places the bottom row so it ends hSpace above centerRect.bottom, at bottom-186 with the
        // numbers above.
        Layout.topMargin 	= ScreenThreeDim.centerRect.bottom-(hSpace+sBt);
        threePlayerBt = (Button)findViewById(R.id.player_number_3_bt);
        threePlayerBt.setLayoutParams(Layout);

        Layout = new RelativeLayout.LayoutParams(sBt, sBt);
        Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        Layout.rightMargin 	= ScreenThreeDim.centerRect.left+wSpace;
        Layout.topMargin 	= ScreenThreeDim.centerRect.bottom-(hSpace+sBt);
        fourPlayerBt = (Button)findViewById(R.id.player_number_4_bt);
        fourPlayerBt.setLayoutParams(Layout);

        //! 5 player button stays hidden
        fivePlayerBt = (Button)findViewById(R.id.player_number_5_bt);
        fivePlayerBt.setVisibility(View.INVISIBLE);
        
        //! reponsive		
		easyV = (Button) findViewById(R.id.player_number_easy_bt);
    	lParam = (RelativeLayout.LayoutParams)easyV.getLayoutParams();
    	// The compound assignment narrows back to int, truncating. For example, a topMargin of 40
    	// with ratioH 1.5 becomes 60. The explicit casts used for mediV give the same result.
    	lParam.topMargin 	*= Game.Dimension.ratioH;
    	lParam.rightMargin 	*= Game.Dimension.ratioW;
    	
    	lParam.width 	*= Game.Dimension.ratioW;
    	lParam.height 	*= Game.Dimension.ratioH;
    	
		mediV = (Button) findViewById(R.id.player_number_medium_bt);
    	lParam = (RelativeLayout.LayoutParams)mediV.getLayoutParams();
    	lParam.topMargin 	*= Game.Dimension.ratioH;
    	lParam.rightMargin  *= Game.Dimension.ratioW;

    	lParam.width = (int)(lParam.width*Game.Dimension.ratioW);
    	lParam.height = (int)(lParam.height*Game.Dimension.ratioH);
    	
		hardV = (Button) findViewById(R.id.player_number_hard_bt);
    	lParam = (RelativeLayout.LayoutParams)hardV.getLayoutParams();
    	lParam.topMargin *= Game.Dimension.ratioH;
    	lParam.rightMargin *= Game.Dimension.ratioW;

    	lParam.width *= Game.Dimension.ratioW;
    	lParam.height *= Game.Dimension.ratioH;

    	// The difficulty buttons stay hidden until a single player is chosen. INVISIBLE still lays
    	// them out, so they have a width for launchDifficultyAnim.
    	easyV.setVisibility(View.INVISIBLE);    	
    	mediV.setVisibility(View.INVISIBLE);
    	hardV.setVisibility(View.INVISIBLE);
    	
        // hide settings buttons
        findViewById(R.id.bt_buy_party).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_prev).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_prev).setEnabled(false);
        findViewById(R.id.bt_next).setEnabled(false);
        
        findViewById(R.id.bt_exit).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_ranking).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_settings).setVisibility(View.INVISIBLE);
        
        findViewById(R.id.bt_exit).setEnabled(false);
        findViewById(R.id.bt_ranking).setEnabled(false);
        findViewById(R.id.bt_settings).setEnabled(false);
    }

	private void putBackgroundImage(RelativeLayout layout)
	{
		ImageView bck = new ImageView(this);

        bck.setImageResource(R.drawable.plateau);
        bck.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams rlParam 
        	= new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.WRAP_CONTENT, 
        									RelativeLayout.LayoutParams.WRAP_CONTENT);

        rlParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(bck, 0, rlParam);		
	}
    
    
	@Override
	public void onStart()
	{
		// Runs on every start, after onCreate has assigned onePlayerBt.
		super.onStart();
		// one player mode only for mission type FULL_MULTI_GAME
		if(Game.currentMission.getType() != Game.Type.FULL_MULTI_GAME)
			onePlayerBt.setEnabled(false);
	}
	
	@Override
	public void onBackPressed()
	{
		// travel back to mode selection
		Intent intent = new Intent(getApplicationContext(), ExhibitionPlateau.class);
		// CLEAR_TOP drops activities above an existing ExhibitionPlateau, and finish removes this
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Creates the single player but does not leave, since a difficulty is still needed. Disabling
	 * the other counts stops a different count being chosen while the difficulty buttons are
	 * showing.
	 */
	public void oneBtPressed(View v)
    {
		PlayersManager.createPlayers(1);
			
		twoPlayerBt.setEnabled(false);
		threePlayerBt.setEnabled(false);
		fourPlayerBt.setEnabled(false);
		
		launchDifficultyAnim();
    }
    
    /**
     * Logs a page view, creates two players and moves on straight away. The three- and four-player
     * handlers do the same with their own counts.
     */
    public void twoBtPressed(View v)
    {
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpTwoPlayer");
    	PlayersManager.createPlayers(2);
    	nextActivity();
   }
    
    public void threeBtPressed(View v)
    {
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpThreePlayer");
    	PlayersManager.createPlayers(3);
    	nextActivity();
    }
    
    public void fourBtPressed(View v)
    {
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpFourPlayer");
    	PlayersManager.createPlayers(4);
    	nextActivity();
    }
    

    public void fiveBtPressed(View v)
    {
    	PlayersManager.createPlayers(5);
    	nextActivity();
    }
    
    // diiferent level for one player quizzparty
    public void easyBtPressed(View v)
    {
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpOnePlayer");
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpEasyLevel");
		// players[0] exists because oneBtPressed created it; these buttons only become visible
		// through that path. Its lives are copied from the chosen level.
		Game.sDifficulty = Game.sEasyLevel;
		
		PlayersManager.players[0].nbLife = Game.sDifficulty.nbLife;
		
		nextActivity();
    }

    public void mediumBtPressed(View v)
    {
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpOnePlayer");
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpMediumLevel");
		Game.sDifficulty = Game.sMediumLevel;
		
		PlayersManager.players[0].nbLife = Game.sDifficulty.nbLife;		

		nextActivity();
    }
    
    public void hardBtPressed(View v)
    {
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpOnePlayer");
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpHardLevel");
		Game.sDifficulty = Game.sHardLevel;
		
		PlayersManager.players[0].nbLife = Game.sDifficulty.nbLife;
		
		nextActivity();
    }
    
   
    /**
     * Opens PlayerColorPlateau. For one player, the mission is rebuilt first, after a difficulty
     * handler has set Game.sDifficulty.
     */
    private void nextActivity()
    {
	    // in case of exhibition 1 player mode mission is created here
	    if(PlayersManager.nbPlayer == 1)
	    {
	    	Game.retryOnePlayerMission();
	    }	    	
    	// travel to next activity
	    Intent intent = new Intent(getApplicationContext(), PlayerColorPlateau.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	    finish();
    }
    
    /**
     * Slides the three difficulty buttons in from the right, one after another.
     */
    private void launchDifficultyAnim()
    {
        // slide in the difficulty buttons one after another
        float btWidth = easyV.getWidth();
        
        // The start offset is easyV's laid-out width, in absolute pixels. A 200 px button starts
        // 200 px to the right. The same offset is used for all three buttons.
        Interpolator interp = new DecelerateInterpolator();
        // Uses absolute pixels: each button starts shifted right by btWidth and ends in place.
        Animation slideX = new TranslateAnimation(btWidth, 0, 0, 0);
        slideX.setInterpolator(interp);
        slideX.setDuration(500);
        
        // The animation is attached first and then the view is made visible, so the button shows
        // while it slides.
        easyV.startAnimation(slideX);
        easyV.setVisibility(View.VISIBLE);
        
		Animation slideX2 = new TranslateAnimation(btWidth, 0, 0, 0);
        slideX2.setInterpolator(interp);
        slideX2.setDuration(500);
        // The offsets of 0, 300 and 600 ms with a 500 ms duration overlap the slides. Easy moves
        // from 0 to 500 ms, medium from 300 to 800 ms and hard from 600 to 1100 ms.
        slideX2.setStartOffset(300);

		mediV.startAnimation(slideX2);
		mediV.setVisibility(View.VISIBLE);
        
		Animation slideX3 = new TranslateAnimation(btWidth, 0, 0, 0);
        slideX3.setInterpolator(interp);
        slideX3.setDuration(500);
        slideX3.setStartOffset(600);
        
		hardV.startAnimation(slideX3);
		hardV.setVisibility(View.VISIBLE);
    }
}
