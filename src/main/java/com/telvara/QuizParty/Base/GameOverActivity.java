/*
 * Shows the one-player game-over screen: it scales the animated image to the screen, plays the
 * game-over sound when effects are on, records an analytics page view and starts the animation.
 * Retry restarts the same mission through RoundIntroActivity, while back and menu reset the game
 * and return to the board screen.
 */
package com.telvara.QuizParty.Base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.telvara.QuizParty.Plateau;
import com.telvara.QuizParty.R;

public class GameOverActivity extends Activity
{
	private ImageView mGameOverImg;
	private MediaPlayer mGameOverSound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setWindowAnimations(R.style.FadeIn);
		
		setContentView(R.layout.game_over_layout);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mGameOverImg = (ImageView) findViewById(R.id.game_over_img);
		
		RelativeLayout.LayoutParams pawnParams = (RelativeLayout.LayoutParams) mGameOverImg.getLayoutParams();
		// Scales the layout size from the 533x320 reference by the ratios in Game.Dimension,
		// changing the existing params object in place.
		pawnParams.width = (int)(pawnParams.width*Game.Dimension.ratioW);
		pawnParams.height = (int)(pawnParams.height*Game.Dimension.ratioH);
		
		if (GameMedia.soundFXEnable)
		{
			try
			{
				mGameOverSound = MediaPlayer.create(getApplicationContext(), R.raw.game_over);
				mGameOverSound.start();
			}
			catch(Exception e)
			{
				Log.e("SOUND", "Cannot play game over sound");
			}
		}
    	
		// Track the game over page view
		GoogleAnalyticsTracker.getInstance().trackPageView(Game.Analytics.GAME_OVER);
		
		// Posting delays the animation start until the view is attached and laid out.
		mGameOverImg.post(new Starter());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try
		{
			if (mGameOverSound != null)
			{
				// The player is released on every pause, so the sound does not play again when the
				// activity resumes.
				mGameOverSound.release();
			}
		}
		catch(Exception e)
		{
			Log.e("SOUND", "Cannot stop game over sound");
		}
	}
	
	class Starter implements Runnable
	{
		@Override
		public void run()
		{
			((AnimationDrawable)mGameOverImg.getBackground()).start();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		gotoMainMenu();
	}
	
	public void retryBtPressed(View v)
	{
		Game.retryOnePlayerMission();
		
		// CLEAR_TOP removes activities above an existing instance, and finish closes this screen
		// so back cannot return to it.
		Intent intent = new Intent(getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		finish();
	}
	
	public void menuBtPressed(View v)
	{
		gotoMainMenu();
	}
	
	private void gotoMainMenu()
	{
		Game.init();
		
		Intent intent = new Intent(getApplicationContext(), Plateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		finish();
	}

}
