/*
 * Plays short sound effects and drives the vibrator through static players that init creates and
 * clear releases. soundFXEnable gates every effect, the heartbeat and vibration, and playback
 * errors are logged instead of thrown. The heartbeat loops itself: each completion waits on a new
 * thread, shortens the next wait and plays again until stopHeartbeat clears the flag.
 */
package com.telvara.QuizParty.Base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.telvara.QuizParty.R;

public class GameMedia
{
	public static boolean soundFXEnable = true;

	public final static int NO_EFFECT = -1;
	public final static int CLICK_EFFECT = -2;
	public final static int MISS_EFFECT = -3;

	private static MediaPlayer mSelectSound;
	private static MediaPlayer mSwipeSound;
	private static MediaPlayer mWrongSound;
	private static MediaPlayer mCorrectSound;
	private static MediaPlayer mExplosionSound;
	private static MediaPlayer mHeartbeatSound;
	
	private static Vibrator mVibrator;
	
	public static void init(Context ctx)
	{
		// MediaPlayer.create returns null when a resource cannot be prepared; the play methods
		// catch the resulting exceptions.
		mSelectSound = MediaPlayer.create(ctx, R.raw.click);
		mSwipeSound = MediaPlayer.create(ctx, R.raw.answer_panel);
		mCorrectSound = MediaPlayer.create(ctx, R.raw.select);
		mWrongSound = MediaPlayer.create(ctx, R.raw.wrong);
		mExplosionSound = MediaPlayer.create(ctx, R.raw.explosion);
		mHeartbeatSound = MediaPlayer.create(ctx, R.raw.tictac);
		
		mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		
		try
		{
			mSelectSound.setVolume(0.3f, 0.3f);
			mSwipeSound.setVolume(0.2f, 0.2f);
			mCorrectSound.setVolume(0.4f, 0.4f);
			mWrongSound.setVolume(0.7f, 0.7f);
			mHeartbeatSound.setVolume(0.6f, 0.6f);
		}
		catch (Exception ex){}
	}
	
	public static void clear()
	{
		// Releases each player that exists but does not recreate it, so init must run again before
		// sounds are played.
		if (mSelectSound != null)
			mSelectSound.release();
		if (mSwipeSound != null)
			mSwipeSound.release();
		if (mWrongSound != null)
			mWrongSound.release();
		if (mCorrectSound != null)
			mCorrectSound.release();
		if (mExplosionSound != null)
			mExplosionSound.release();
		if (mHeartbeatSound != null)
			mHeartbeatSound.release();
	}
	
	public static void playSelect()
	{
		if (soundFXEnable)
		{
			try
			{
				// If this player is null because init failed or was not called, the exception is
				// caught and only an error is logged; the same holds for each play method.
				mSelectSound.start();
			}
			catch(Exception e)
			{
				Log.e("SOUND", "Cannot play select sound");
			}
		}
	}

	public static void playSwipe()
	{
		if (soundFXEnable)
		{
			try
			{
				mSwipeSound.start();
			}
			catch(Exception e)
			{
				Log.e("SOUND", "Cannot play swipe sound");
			}
		}
	}

	public static void playCorrect()
	{
		if (soundFXEnable)
		{
			try
			{
				mCorrectSound.start();
			}
			catch(Exception e)
			{
				Log.e("SOUND", "Cannot play correct sound");
			}
		}
	}

	public static void playWrong()
	{
		if (soundFXEnable)
		{
			try
			{
				mWrongSound.start();
			}
			catch(Exception e)
			{
				Log.e("SOUND", "Cannot play wrong sound");
			}
		}
	}

	public static void playExplosion()
	{
		if (soundFXEnable)
		{
			try
			{
				mExplosionSound.start();
			}
			catch(Exception e)
			{
				Log.e("SOUND", "Cannot play explosion sound");
			}
		}
	}

	//////////////////////////////////
	// Heartbeat :
	//////////////////////////////////
	static boolean mHeartbeatPlaying = false;
	
	/**
	 * Heartbeat pacing in milliseconds: the first wait after a beat is 1800, and each later wait
	 * shrinks by a step that itself shrinks by 5% per beat.
	 */
	private final static double mHeartbeatDTInit = 1800;
	private final static double mDtVarInit = 105; 
	
	static double mHeartbeatDT = mHeartbeatDTInit;
	
	static double mDtVar = mDtVarInit;
	
	/**
	 * Restores the pacing so the next heartbeat sequence starts slow again.
	 */
	public static void initHeartbeat(long begMs)
	{
		mHeartbeatDT = mHeartbeatDTInit;
		mDtVar = mDtVarInit;
	}
	
	public static void startHeartbeat()
	{

		// The flag stops a second loop from starting while one is running.
		if (soundFXEnable && !mHeartbeatPlaying && mHeartbeatSound != null)
		{
			try
			{
				mHeartbeatPlaying = true;
				updateHeartbeat();
			}
			catch(Exception e) { Log.e("SOUND", "Cannot start heartbeat sound"); }
		}
	}
	
	static void updateHeartbeat()
	{
		mHeartbeatSound.start();
		
		// Replay the beat after a delay that shrinks on each beat
		mHeartbeatSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				new Thread ()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep((long)mHeartbeatDT);
						}
						catch(Exception e)
						{}
						// Waits run 1800, 1695, 1595.25 and so on. The steps add up to at most
						// 105/0.05 = 2100, which is more than 1800, so the wait reaches 0, is
						// clamped there, and beats then follow back to back.
						mHeartbeatDT -= mDtVar;
						mDtVar *= 0.95;
						mHeartbeatDT = mHeartbeatDT>0 ? mHeartbeatDT : 0;
						
						// The flag is checked only after the sleep, so after stopHeartbeat the
						// current beat and one pending wait still finish, and then no further beat
						// starts.
						if (mHeartbeatPlaying)
						{
							updateHeartbeat(); 
						}
					}
				}.start();
			}
		});
	}
	
	public static void stopHeartbeat()
	{
		mHeartbeatPlaying = false;
	}
	
	public static boolean wasHeartbeatPlayed()
	{
		if (mHeartbeatSound != null)
		{
			// True once the heartbeat player has moved past its start position.
			return (mHeartbeatSound.getCurrentPosition() > 0);
		}
		else
		{
			return false;
		}
	}
	
	public static void vibratePhone()
	{
		if (soundFXEnable && mVibrator != null)
		{
			// Vibrates for 200 ms; soundFXEnable turns it off along with the sound effects.
			mVibrator.vibrate(200);
		}
	}
}
