/*
 * Lets the player pick a game mode from a carousel of eight images, then moves on to
 * PlayerNumberPlateau. A ScreenThreeViews holds the images and calls back here. onImageChanged
 * keeps the previous and next arrows in step with the position, and onCenterScreenPressed maps the
 * picked index to one of the private setup methods. Each setup method logs an analytics page view
 * and stores a game and its mission in the static Game.currentMultiGame and Game.currentMission.
 * Back returns to Plateau.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.util.TypedValue;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;
import com.telvara.QuizParty.BlindTest.BlindTestGame;
import com.telvara.QuizParty.BlindTest.MissionBlindTest;
import com.telvara.QuizParty.Bomb.MissionSequence;
import com.telvara.QuizParty.Bomb.SequenceGame;
import com.telvara.QuizParty.ImageMyst.ImageMystGame;
import com.telvara.QuizParty.ImageMyst.MissionImageMyst;
import com.telvara.QuizParty.Labyrinth.LabyrinthGame;
import com.telvara.QuizParty.Labyrinth.MissionLabyrinth;
import com.telvara.QuizParty.Pictionary.MissionPictionary;
import com.telvara.QuizParty.Pictionary.PictionaryGame;
import com.telvara.QuizParty.Trivial.MissionTrivial;
import com.telvara.QuizParty.Trivial.TrivialGame;
import com.telvara.QuizParty.TrueFalse.MissionTrueFalse;
import com.telvara.QuizParty.TrueFalse.TrueFalseGame;

public class ExhibitionPlateau extends Activity
implements ScreenThreeViews.ScreenThreeViewsListener
{
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setWindowAnimations(R.style.FadeIn);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        setContentView(R.layout.plateau_layout);

        RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.plateau_lay);
	       
        ScreenThreeDim.setDisplay(getWindowManager().getDefaultDisplay());

        if (Game.hiresGFXEnable)
        	putBackgroundImage(rl);

        TextView txt = (TextView)this.findViewById(R.id.plateau_panel_txt);
        txt.setText("Choose your mode");

        RelativeLayout.LayoutParams txtRLP = (RelativeLayout.LayoutParams) txt.getLayoutParams();
        txtRLP.topMargin = (int)(0.109375f * Game.Dimension.screenH);
        
        txt.setTypeface(Game.Text.hdvTypeface);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH * 0.0625f); // 75/1200
        
        // Order matters: each image's position is the index onCenterScreenPressed switches on. For
        // example, index 2 is the pass-bomb image and runs bombShapes.
        int [] imagesID =
        	new int [] { 
        		R.drawable.level_menu_full_party,
        		R.drawable.level_menu_pictionary,
        		R.drawable.level_menu_pass_bomb,
        		R.drawable.level_menu_treasure_hunt,
        		R.drawable.level_menu_sound_session,
        		R.drawable.level_menu_trivial,
        		R.drawable.level_menu_true_false,
        		R.drawable.level_menu_mysterious_image
        	};
        
        // There are eight entries, so the last valid index is 7.
        mNbImages = imagesID.length;
        
        mS3v = new ScreenThreeViews(this, this, imagesID);
        
        View v = findViewById(R.id.plateau_panel_layout);
        // Placed right after the panel layout, so the carousel is drawn above the panel.
        rl.addView(mS3v, rl.indexOfChild(v)+1);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Pulls the panel up by the title's text height, for example 80 px on a 1280 px tall
        // screen.
        rlp.topMargin = -(int)(Game.Dimension.screenH * 0.0625f); // 75/1200

        // No change callback has fired yet, so the arrows are set here for the first image.
        onImageChanged(0);

        // The shared layout's unused buttons are hidden, and those three are also disabled, so
        // only the carousel arrows remain.
        findViewById(R.id.bt_buy_party).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_exit).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_ranking).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_settings).setVisibility(View.INVISIBLE);
        findViewById(R.id.bt_exit).setEnabled(false);
        findViewById(R.id.bt_ranking).setEnabled(false);
        findViewById(R.id.bt_settings).setEnabled(false);
    }

    private void putBackgroundImage(RelativeLayout rl)
    {
    	ImageView bck = new ImageView(this);
		bck.setImageResource(R.drawable.plateau);

		bck.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rl.addView(bck, 0, lp);
    }

    @Override  
    public void onStart() {
      super.onStart();
    }   
    
    @Override
    public void onBackPressed()
    {
	    // CLEAR_TOP reuses a Plateau already in the back stack and removes the activities above
	    // it; finish closes this screen as well.
	    Intent intent = new Intent(getApplicationContext(), Plateau.class)
		.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
		startActivity(intent);
	
		finish();
    }

    public void fullGameBtPressed(View v) 
    {
    	
    }

    public void settingsBtPressed(View v) 
    {
    	
    }

    public void nextBtPressed(View v) 
    { 	
    	// The carousel decides the new position and reports it through onImageChanged.
    	mS3v.gotoRight();
    }

    public void prevBtPressed(View v) 
    { 	
    	mS3v.gotoLeft(); 
    }

    @Override
	public void onCenterScreenPressed(int imageNo) 
    {
    	GameMedia.playSelect();
    	
    	// An index with no case sets nothing, so earlier values of Game.currentMultiGame and
    	// Game.currentMission stay in place.
    	switch (imageNo)
    	{
    	case 0:
    	fullGame();
    	break;

    	case 1:
    	pictionary();
    	break;
    	
    	case 2:
        bombShapes();
    	break;

    	case 3:
        labyrinth();
    	break;

    	case 4:
        blindTest();
    	break;

    	case 5:
        trivial();
    	break;

    	case 6:
        trueFalse();
    	break;

    	case 7:
        imageMyst();
    	break;
    	}

        // Every pick moves on to the player-count screen and finishes this one.
        Intent intent = new Intent(getApplicationContext(), PlayerNumberPlateau.class)
        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    
        startActivity(intent);
    
        finish();
    }

	@Override
	public void onImageChanged(int imageNo)
	{
		// At index 0 only the previous arrow is hidden, and at the last index only the next arrow;
		// the middle branch shows both again. With eight images, index 7 hides next.
		if (imageNo <= 0)
		{
			View view = findViewById(R.id.bt_prev);
			view.setVisibility(View.INVISIBLE);
		}
		else if (imageNo >= mNbImages - 1)
		{
			View view = findViewById(R.id.bt_next);
			view.setVisibility(View.INVISIBLE);
		}
		else
		{
			View view = findViewById(R.id.bt_prev);
			view.setVisibility(View.VISIBLE);
			view = findViewById(R.id.bt_next);
			view.setVisibility(View.VISIBLE);
		}
	}

	private void fullGame()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpFullMode");

		// The full party starts with TrivialGame as its game and MissionFullMutliGame as its
		// mission.
		Game.currentMultiGame = TrivialGame.instance();
		Game.currentMission = MissionFullMutliGame.instance();
	}	

	private void trueFalse()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpTrueFalseMode");

		Game.currentMultiGame = TrueFalseGame.instance();
		Game.currentMission = MissionTrueFalse.instance();
	}	

	private void imageMyst()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpMystImgMode");

		Game.currentMultiGame = ImageMystGame.instance();
		Game.currentMission = MissionImageMyst.instance();
	}	

	private void trivial()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpTriviaQuizMode");

		Game.currentMultiGame = TrivialGame.instance();
		Game.currentMission = MissionTrivial.instance();
	}	

	private void pictionary()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpSketchMode");

		Game.currentMultiGame = PictionaryGame.instance();
		Game.currentMission = MissionPictionary.instance();
	}	

	private void bombShapes()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpPassBombMode");

		Game.currentMultiGame = SequenceGame.instance();
		Game.currentMission = MissionSequence.instance();
	}	

	private void bombCalculate()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpPassBombMode");

		Game.currentMultiGame = SequenceGame.instance();
		Game.currentMission = MissionSequence.instance();
	}	

	private void labyrinth()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpTreasureHuntMode");

		Game.currentMultiGame = LabyrinthGame.instance();
		Game.currentMission = MissionLabyrinth.instance();
	}	

	private void blindTest()
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
   	    tracker.trackPageView("/qpSoundMode");

		Game.currentMultiGame = BlindTestGame.instance();
		Game.currentMission = MissionBlindTest.instance();
	}	

    /**
     * Set from the image array length in onCreate; onImageChanged uses it to find the last index.
     */
    private int mNbImages; 

    /**
     * The carousel created in onCreate; the arrow handlers move it left and right.
     */
    ScreenThreeViews mS3v;
}
