/*
 * Lets each player in turn pick a pawn color, then moves on to RankingActivity. onCreate sets the
 * title and lays out five pawn images in a row inside ScreenThreeDim.centerRect. Each color
 * handler checks its flag in mColorAvailableTab. If the color is still free, the handler marks it
 * taken, writes the color into PlayersManager.players[mCurPlayer].color and calls pionBtPressed.
 * That method moves the pawn onto the current player's desk and advances mCurPlayer. Once every
 * player has a color, it starts the next screen. PlayersManager.players must hold an entry for
 * each index below PlayersManager.nbPlayer.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.util.TypedValue;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;

public class PlayerColorPlateau extends Activity {
	
	//! for each player choose a color here
	
	private boolean 	[] mColorAvailableTab	= {true,true,true,true,true};
	/**
	 * Zero-based index of the player now choosing. It is set to 0 at the end of onCreate and goes
	 * up by one for each accepted pick.
	 */
	private int 			mCurPlayer;
	
	ImageView 			redPlayerView;
	ImageView 			orangePlayerView;
	ImageView 			greenPlayerView;
	ImageView 			bluePlayerView;
	ImageView 			magentaPlayerView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.FadeIn);
        setContentView(R.layout.plateau_layout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // get building dimension and set correspondant Layout
        ScreenThreeDim.setDisplay(getWindowManager().getDefaultDisplay());

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.plateau_lay);
        if (Game.hiresGFXEnable)putBackgroundImage(layout);
        
        //! put title scroll msg
        TextView panelTxt = (TextView)findViewById(R.id.plateau_panel_txt);
        panelTxt.setText("P1 color");
        RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams)panelTxt.getLayoutParams();
        // Title placement scales with screen height. For example, screenH 480 gives a topMargin of
        // 52 (52.5 truncated) and a text size of 30 px.
        lParam.topMargin = (int)(Game.Dimension.screenH*0.109375f);
        panelTxt.setTypeface(Game.Text.hdvTypeface);
        panelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH*0.0625f);
        
     // ajust title layout responsive
        View myView = findViewById(R.id.plateau_panel_layout);
    	lParam = (RelativeLayout.LayoutParams)myView.getLayoutParams();
    	// The negative margin pulls the title panel up, by 30 px when screenH is 480.
    	lParam.topMargin = -(int)(Game.Dimension.screenH*0.0625f);
        
        // inflate player color layout
        LayoutInflater inflater 	= getLayoutInflater();
        // Inflating with layout as parent attaches the pawn views to it, so the findViewById calls
        // below can find them.
        inflater.inflate(R.layout.player_color_layout, layout);

        // layout player color
        int w = ScreenThreeDim.centerRect.width();
        int h = ScreenThreeDim.centerRect.height();
        
        // Pawns are h/2.7 tall and half as wide, and spaced w/6 apart so their centers fall at 1/6
        // through 5/6 of the width. With a 600x400 centerRect: hBt 148, wBt 74, wSpace 100.
        int hBt = (int)(h/2.7);
        int wBt = hBt/2;
        int wSpace = w/6;
        
        
        //! put red pawn
        redPlayerView = (ImageView)findViewById(R.id.player_color_red);
        RelativeLayout.LayoutParams redLayout 
        	= (RelativeLayout.LayoutParams)redPlayerView.getLayoutParams();

        redLayout.height 	= hBt;
        redLayout.width 	= wBt;
        // Centers the first pawn on the 1/6 mark. With the numbers above, it sits at left+63 and
        // top+37.
        int marginW 		= ScreenThreeDim.centerRect.left+wSpace-redLayout.width/2;
        int marginH 		= ScreenThreeDim.centerRect.top+hBt/4;
        
        redLayout.leftMargin 	= marginW;
        redLayout.topMargin 	= marginH;
        redPlayerView.setLayoutParams(redLayout);
        
        
        //! put orange pawn
        marginW 				+= wSpace;
        orangePlayerView 		= (ImageView)findViewById(R.id.player_color_orange);
        // Copying the red pawn's params carries over its width and height. The margins are then
        // set explicitly, and each later pawn is shifted another wSpace to the right.
        RelativeLayout.LayoutParams orangeLayout 
        	= new RelativeLayout.LayoutParams(redPlayerView.getLayoutParams());
        orangeLayout.leftMargin 	= marginW;
        orangeLayout.topMargin 	= marginH;
        orangePlayerView.setLayoutParams(orangeLayout);

        //! put green pawn
        marginW 					+= wSpace;
        greenPlayerView 		= (ImageView)findViewById(R.id.player_color_green);
        RelativeLayout.LayoutParams greenLayout 
        	= new RelativeLayout.LayoutParams(redPlayerView.getLayoutParams());
        greenLayout.leftMargin 	= marginW;
        greenLayout.topMargin 	= marginH;
        greenPlayerView.setLayoutParams(greenLayout);

        //! put blue pawn
        marginW 					+= wSpace;
        bluePlayerView 		= (ImageView)findViewById(R.id.player_color_blue);
        RelativeLayout.LayoutParams blueLayout 
        	= new RelativeLayout.LayoutParams(redPlayerView.getLayoutParams());
        blueLayout.leftMargin 	= marginW;
        blueLayout.topMargin 	= marginH;
        bluePlayerView.setLayoutParams(blueLayout);

        //! put magenta pawn
        marginW 					+= wSpace;
        magentaPlayerView 		= (ImageView)findViewById(R.id.player_color_magenta);
        RelativeLayout.LayoutParams magentaLayout 
        	= new RelativeLayout.LayoutParams(redPlayerView.getLayoutParams());
        magentaLayout.leftMargin 	= marginW;
        magentaLayout.topMargin 	= marginH;
        magentaPlayerView.setLayoutParams(magentaLayout);
                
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
        
        mCurPlayer = 0;
	}

	/**
	 * Adds the plateau drawable at child index 0 so it is drawn behind every other child, centered
	 * and cropped to fill. It is called only when Game.hiresGFXEnable is set.
	 */
	private void putBackgroundImage(RelativeLayout layout)
	{
		ImageView bck = new ImageView(this);

        bck.setImageResource(R.drawable.plateau);
        bck.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams rlParam 
        	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rlParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(bck, 0, rlParam);		
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	 
	@Override
	public void onBackPressed()
	{
		// Goes back to the player-count screen. CLEAR_TOP drops any activities above an existing
		// PlayerNumberPlateau, and finish ends this one.
		Intent intent = new Intent(getApplicationContext(), PlayerNumberPlateau.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

    /**
     * Ignores the press if red is already taken. Otherwise it gives red to the current player and
     * moves the red pawn. The other four handlers follow the same pattern with their own index and
     * view.
     */
    public void redBtPressed(View v)
    {
    	if(mColorAvailableTab[0])
    	{
	    	mColorAvailableTab[0] = false;
	
	    	// Colors are stored as ARGB ints with full alpha.
	    	PlayersManager.players[mCurPlayer].color = 0xFFE35573;
	    	pionBtPressed(redPlayerView);
    	}
    }
    public void orangeBtPressed(View v)
    {
    	if(mColorAvailableTab[1])
    	{
	    	mColorAvailableTab[1] = false;
	
	    	PlayersManager.players[mCurPlayer].color = 0xFFE5C76C;
	    	pionBtPressed(orangePlayerView);
    	}
    }
    public void greenBtPressed(View v)
    {
    	if(mColorAvailableTab[2])
    	{
	    	mColorAvailableTab[2] = false;
	
	    	PlayersManager.players[mCurPlayer].color = 0xFF91E47C;
	    	pionBtPressed(greenPlayerView);
    	}
    }
    public void blueBtPressed(View v)
    {
    	if(mColorAvailableTab[3])
    	{
	    	mColorAvailableTab[3] = false;
	
	    	PlayersManager.players[mCurPlayer].color = 0xFF66AFDE;
	    	pionBtPressed(bluePlayerView);
    	}
    }
    public void magentaBtPressed(View v)
    {
    	if(mColorAvailableTab[4])
    	{
	    	mColorAvailableTab[4] = false;
	
	    	PlayersManager.players[mCurPlayer].color = 0xFFB070D9;
	    	pionBtPressed(magentaPlayerView);
    	}
    }
    
    /**
     * Replaces the pawn's layout with the rectangle PawnOnPupitreDim gives for the current player,
     * and switches its image to the smiling pawn. It then advances to the next player, either
     * updating the prompt or clearing it and leaving.
     */
    private void pionBtPressed(ImageView pawnView)
    {
	    // move the chosen pawn onto the current player's desk
	    Rect margins = PawnOnPupitreDim.getRectForPlayer(mCurPlayer);
	    RelativeLayout.LayoutParams pionLayout = new RelativeLayout.LayoutParams(margins.width(), margins.height());
	    pionLayout.leftMargin = margins.left;
	    pionLayout.topMargin = margins.top;
	    pawnView.setLayoutParams(pionLayout);
    	pawnView.setImageResource(R.drawable.pion_mouth_smile);

	    // next player
    	mCurPlayer++;
    	TextView textForPlayer = (TextView)findViewById(R.id.plateau_panel_txt);
    	
    	// Example: with nbPlayer 3, the third pick raises mCurPlayer to 3. The prompt is cleared
    	// and RankingActivity starts.
    	if(mCurPlayer < PlayersManager.nbPlayer)
    		textForPlayer.setText("P" + (mCurPlayer+1) + " color");
    	else
    	{
    		textForPlayer.setText("");
    		nextActivity();
    	}
    }
    
    private void nextActivity()
    {
    	// travel to next activity
	    Intent intent = new Intent(getApplicationContext(), RankingActivity.class);
	    // CLEAR_TOP plus finish keeps this screen from staying on the back stack.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	    finish();
    }
    
    /**
     * Sleeps for delay milliseconds on the calling thread, then starts the view's background
     * animation if it has one. The cast expects that background to be an AnimationDrawable. An
     * interrupt only ends the wait early, and the animation still starts.
     */
    class Starter implements Runnable
    {
    	ImageView imgView;
    	long delay;
    	
    	Starter(ImageView view, long d)
    	{
    		imgView = view;
    		delay = d;
    	}
    	
		@Override
		public void run() {
			
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
			
			if(imgView.getBackground() != null)
				((AnimationDrawable)imgView.getBackground()).start();
		}
    }
}
