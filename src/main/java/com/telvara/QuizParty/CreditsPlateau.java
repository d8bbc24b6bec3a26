/*
 * Builds the settings and credits screen on top of the shared board layout, sizing its pieces from
 * Game.Dimension and from the rectangles ScreenThreeDim derives from the display. onCreate calls
 * ScreenThreeDim.setDisplay before it reads any of those rectangles. It then puts a scrolling
 * credits text in the centre rectangle, a sound toggle and a hi-res toggle down the right
 * rectangle, and rate, share and mail buttons down the left one. The toggles write straight into
 * static flags in GameMedia and Game and save them through UserSharedPreference. Back and the menu
 * image both return to Plateau and close this screen.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.util.TypedValue;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;
import com.telvara.QuizParty.RankingList.UserSharedPreference;

public class CreditsPlateau extends Activity
{
	    @Override
		public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        getWindow().setWindowAnimations(R.style.FadeIn);

	        setContentView(R.layout.plateau_layout);
	        // While this screen is in front, the volume keys adjust the music stream.
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		       
	        // Must run before centerRect, leftRect and rightRect are read below, because they are
	        // taken from this display.
	        ScreenThreeDim.setDisplay(getWindowManager().getDefaultDisplay());

	        RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.plateau_lay);
	        
	        // The background goes in at child index 0, so it is drawn under the layout's own
	        // children and under every view added later.
	        if (Game.hiresGFXEnable)
	        	putBackgroundImage(rl);
			
	        //Title
	        TextView txt = (TextView)this.findViewById(R.id.plateau_panel_txt);
	        txt.setText(SETTINGS_TITLE);
	        	         
	        RelativeLayout.LayoutParams txtRLP = (RelativeLayout.LayoutParams) txt.getLayoutParams();
	        // Places the title at a fixed fraction of screen height; on a 1280 px tall screen this
	        // is 140 px.
	        txtRLP.topMargin = (int)(0.109375f * Game.Dimension.screenH);
	        
	        txt.setTypeface(Game.Text.hdvTypeface);
	        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH * 0.0625f); // 75/1200
	        	
	        View v = findViewById(R.id.plateau_panel_layout);
	       
	        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
	        // Pulls the panel up by the same amount as the title text height, which is 80 px on a
	        // 1280 px tall screen.
	        rlp.topMargin = -(int)(Game.Dimension.screenH * 0.0625f); // 75/1200
	        
	        //Image Menu
	        ImageView bt = (ImageView) findViewById(R.id.bt_ranking);
	        bt.setBackgroundResource(R.drawable.game_over_bt_menu_state);

	        RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) bt.getLayoutParams();
	        // Scales the margin from the layout file by the height ratio, so the button keeps its
	        // relative place on other screen sizes.
	        rlp2.bottomMargin = (int)(rlp2.bottomMargin * Game.Dimension.ratioH);
	        
	        
	        //Screen
	        TextView credits = new TextView(this);
	        
	        credits.setText(R.string.Credits);
	        // The converted size is passed without a unit, so setTextSize reads it as scaled
	        // pixels.
	        credits.setTextSize(Game.Text.convTxtSize(14f));
	        credits.setTypeface(Game.Text.hdvTypeface);
	       	        	        	        
	        // The same padding goes on all four sides, for example 30 px when ratioW is 1.5.
	        int pad = (int)(Game.Dimension.ratioW * 20f);
	        credits.setPadding(pad, pad, pad, pad);
	        
	        // The text scrolls inside its fixed-size box instead of making the view grow.
	        credits.setMovementMethod(new ScrollingMovementMethod());
	        
	        View iv = findViewById(R.id.screen);
			// Inserted at the index just before the screen view, so it is drawn beneath it. If
			// screen is the first child, the index is -1 and addView appends the text on top
			// instead.
			rl.addView(credits, rl.indexOfChild(iv)-1);

			int w = ScreenThreeDim.centerRect.width();
			int h = ScreenThreeDim.centerRect.height(); 
			// The credits box takes exactly the size of centerRect and is placed at its top-left
			// corner through margins.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( w, h );
			lp.leftMargin = ScreenThreeDim.centerRect.left;
			lp.topMargin = ScreenThreeDim.centerRect.top;
			
			credits.setLayoutParams(lp);
			

			//Sound
			TextView label = new TextView(this);
			label.setText("Sound FX");
			label.setTypeface(Game.Text.hdvTypeface);
			label.setTextSize(Game.Text.convTxtSize(13f));
			
			// The label is added with default parameters, which are then read back and changed;
			// RelativeLayout supplies its own LayoutParams type once the view is added.
			rl.addView(label);

	        RelativeLayout.LayoutParams rlp3 = (RelativeLayout.LayoutParams) label.getLayoutParams();
	        rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp3.rightMargin = (int)(5f * Game.Dimension.ratioW);
	        // The label hugs the right edge, 30 scaled units below the top of the right rectangle.
	        rlp3.topMargin = (int)(ScreenThreeDim.rightRect.top + 30f * Game.Dimension.ratioH);

	        label.setLayoutParams(rlp3);

	        ToggleButton tb = new ToggleButton(this);
	        // The toggle starts from the in-memory setting.
	        tb.setChecked(GameMedia.soundFXEnable);
	        
	        //Listener
	        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	        {
	         @Override
	         public void onCheckedChanged(CompoundButton v, boolean isChecked)
	         {
	        	// Each change flips the shared flag once and saves the result, so the stored
	        	// preference follows GameMedia.soundFXEnable.
	        	GameMedia.soundFXEnable = !GameMedia.soundFXEnable;

	        	UserSharedPreference sharePrefs = new UserSharedPreference();
	        	sharePrefs.setSoundFXPrefs(CreditsPlateau.this, GameMedia.soundFXEnable);
	         }
	        });
	        
			rl.addView(tb);

			RelativeLayout.LayoutParams rlp4 = (RelativeLayout.LayoutParams) tb.getLayoutParams();
	        rlp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        // The toggle sits 20 scaled units under its label and 10 further in from the right.
	        // With both ratios at 1.5, the label margin is (int)7.5 = 7, so the toggle's right
	        // margin is 7 + 15 = 22 and it starts 30 px below the label's top.
	        rlp4.rightMargin = (int)(rlp3.rightMargin + 10f * Game.Dimension.ratioW);
	        rlp4.topMargin = (int)(rlp3.topMargin + 20f * Game.Dimension.ratioH);
			
	        tb.setLayoutParams(rlp4);

			//Hires GFX
			label = new TextView(this);
			label.setText("Hi-res GFX");
			label.setTypeface(Game.Text.hdvTypeface);
			label.setTextSize(Game.Text.convTxtSize(13f));
			
			rl.addView(label);

	        RelativeLayout.LayoutParams rlp5 = (RelativeLayout.LayoutParams) label.getLayoutParams();
	        rlp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp5.rightMargin = (int)(5f * Game.Dimension.ratioW);
	        // Same column as the sound label but 80 scaled units lower, which leaves room for the
	        // first toggle.
	        rlp5.topMargin = (int)(ScreenThreeDim.rightRect.top + 110f * Game.Dimension.ratioH);

	        label.setLayoutParams(rlp5);

	        tb = new ToggleButton(this);
	        tb.setChecked(Game.hiresGFXEnable);
	        
	        //Listener
	        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	        {
	         @Override
	         public void onCheckedChanged(CompoundButton v, boolean isChecked)
	         {
	        	// Only the flag and the preference change here; this screen's background, chosen
	        	// in onCreate, stays as it is.
	        	Game.hiresGFXEnable = !Game.hiresGFXEnable;

	        	UserSharedPreference sharePrefs = new UserSharedPreference();
	        	sharePrefs.setHiresGFXPrefs(CreditsPlateau.this, Game.hiresGFXEnable);
	         }
	        });
	        
			rl.addView(tb);

			RelativeLayout.LayoutParams rlp6 = (RelativeLayout.LayoutParams) tb.getLayoutParams();
	        rlp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp6.rightMargin = (int)(rlp5.rightMargin + 10f * Game.Dimension.ratioW);
	        rlp6.topMargin = (int)(rlp5.topMargin + 20f * Game.Dimension.ratioH);
			
	        tb.setLayoutParams(rlp6);
			
			//Rate
			Button bt2 = new Button(this);
			bt2.setBackgroundResource(R.drawable.rate_bt_state);
			bt2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
			     Intent intent = new Intent(Intent.ACTION_VIEW);
			     // Opens the app's store listing through the market URI scheme, handled by
			     // whatever activity accepts it.
			     intent.setData(Uri.parse("market://details?id=com.telvara.QuizParty"));
			     startActivity(intent);
				}
			});

			rl.addView(bt2);

	        RelativeLayout.LayoutParams rlp7 = (RelativeLayout.LayoutParams) bt2.getLayoutParams();
	        rlp7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        // The negative left margin pushes each left-column button 20 scaled units past the
	        // screen edge.
	        rlp7.leftMargin = (int)(-20f * Game.Dimension.ratioW);
	        // The three left buttons stack at 20, 76 and 140 scaled units below the top of the
	        // left rectangle.
	        rlp7.topMargin = (int)(ScreenThreeDim.leftRect.top + 20f * Game.Dimension.ratioH);

	        bt2.setLayoutParams(rlp7);
	       
	        
	        //Share
			bt2 = new Button(this);
			bt2.setBackgroundResource(R.drawable.share_bt_state);
			bt2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
			   {
			    final String TEXT = "You can find Quiz Party on Android Market: market.android.com/details?id=com.telvara.QuizParty";
			    
			    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
			    shareIntent.setType("text/plain"); 

			    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, TEXT);
			    
			    // The chooser lets the user pick any app that accepts plain text, rather than
			    // going to a default one.
			    startActivity(Intent.createChooser(shareIntent, "Share Quiz Party with..."));
			  }});

			rl.addView(bt2);

	        RelativeLayout.LayoutParams rlp8 = (RelativeLayout.LayoutParams) bt2.getLayoutParams();
	        rlp8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        rlp8.leftMargin = (int)(-20f * Game.Dimension.ratioW);
	        rlp8.topMargin = (int)(ScreenThreeDim.leftRect.top + 76f * Game.Dimension.ratioH);

	        bt2.setLayoutParams(rlp8);
		       
			
			//Mail
			bt2 = new Button(this);
			bt2.setBackgroundResource(R.drawable.contact_bt_state);
			bt2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
			   {
							   
				   String[] to = {"contact@app.example"};
				    Intent email = new Intent(android.content.Intent.ACTION_SEND);  
				    
				    email.setType("text/plain");
				    // EXTRA_EMAIL takes an array of recipient addresses; no subject or body is
				    // set.
				    email.putExtra(android.content.Intent.EXTRA_EMAIL, to);
				    startActivity(email);
				  }});

			rl.addView(bt2);

	        RelativeLayout.LayoutParams rlp9 = (RelativeLayout.LayoutParams) bt2.getLayoutParams();
	        rlp9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        rlp9.leftMargin = (int)(-20f * Game.Dimension.ratioW);
	        rlp9.topMargin = (int)(ScreenThreeDim.leftRect.top + 140f * Game.Dimension.ratioH);

	        bt2.setLayoutParams(rlp9);
			
	        
	        //Reperage bouton
	        findViewById(R.id.bt_buy_party).setVisibility(View.INVISIBLE);	        
	        findViewById(R.id.bt_prev).setVisibility(View.INVISIBLE);
	        findViewById(R.id.bt_next).setVisibility(View.INVISIBLE);
	        findViewById(R.id.bt_prev).setEnabled(false);
	        findViewById(R.id.bt_next).setEnabled(false);
	        findViewById(R.id.bt_exit).setVisibility(View.INVISIBLE);
	        findViewById(R.id.bt_settings).setVisibility(View.INVISIBLE);
	        findViewById(R.id.bt_exit).setEnabled(false);
	        findViewById(R.id.bt_settings).setEnabled(false);
	    }

	    @Override
	    public void onBackPressed()
	    {
	    	// Back goes to the board rather than to whatever activity came before.
	    	gotoMainMenu();
	    }
	    
	    //Gestion des clicks du menu
	    public void rankingBtPressed(View v) 
	    {
	    	// Takes the clicked View, which is the form a layout onClick handler needs, and does
	    	// the same as Back.
	    	gotoMainMenu();
	    }

	    private void gotoMainMenu()
	    {
		    // CLEAR_TOP reuses a Plateau already in the back stack and drops the activities above
		    // it; finish then closes this one as well.
		    Intent intent = new Intent(getApplicationContext(), Plateau.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);

			finish();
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
			// Index 0 places the image beneath every other child.
			rl.addView(bck, 0, lp);
	    }

	    private static final String SETTINGS_TITLE = "Settings";
	 }
