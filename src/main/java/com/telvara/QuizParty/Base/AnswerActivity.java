/*
 * Runs one timed answer round as a base screen and leaves the questions and scoring to subclasses,
 * which draw through onDrawSpecialized and take over in answerProcessFinished. Setup in onCreate
 * builds the shared view tree, and onStart either waits until every player has touched a zone or
 * plays the ready/go animation straight away. A worker thread posts one handler message per
 * refresh interval, and each message calls update and invalidates the layout. update turns the
 * real nanoTime into scaled game time and ends the round on timeout. endGame, or a subclass, ends
 * the round: it freezes the time, may play a finish animation, then calls answerProcessFinished
 * after a delay on a background thread.
 */
package com.telvara.QuizParty.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.R;

import java.lang.ref.WeakReference;

/**
 * Base activity for an answer round, and the touch listener for its own answer zones. All timing
 * goes through the private state field, which the nested views also read directly.
 */
@SuppressWarnings("unused")
abstract public class AnswerActivity extends TBActivity implements OnAnswerZoneListener {

    /**
     * Root container for every overlay, each brought to the top with bringChildToFront before it
     * is shown.
     */
    protected RelativeLayout layout;
    protected ImageView touchYourZoneView;
    protected TextView pointView;
    protected RelativeLayout timerLayout;

    protected AnswerRectView answerZoneView;
    protected DrawView drawView;
    /**
     * Static, so every instance shares it, and each onCreate overwrites it. DrawView.onDraw reads
     * it to decide whether to paint a grey fill in place of the background image.
     */
    private static boolean mBckImgEnable = true;

    /**
     * Values of the round's state machine. Round-end codes 3 to 6 are passed to endGame;
     * START_ANIM and END_ANIM make the back button do nothing; KILLING_ACTIVITY stops subclass
     * drawing.
     */
    protected static final int WAITING_FOR_EVERYBODY = 0;
    protected static final int PLAYING = 1;
    protected static final int PAUSED = 2;
    protected static final int END_ONE_PLAYER_WIN = 3;
    protected static final int END_ONE_PLAYER_LOOSE = 4;
    protected static final int END_ALL_ANSWERED = 5;
    protected static final int END_TIMEOUT = 6;
    protected static final int KILLING_ACTIVITY = 7;
    protected static final int START_ANIM = 8;
    protected static final int END_ANIM = 9;
    /**
     * Written from the UI thread and also from the thread in gameFinishedThread, which sets
     * KILLING_ACTIVITY.
     */
    private int state;

    /**
     * When false, endGame skips the finish overlay for END_TIMEOUT and END_ALL_ANSWERED.
     */
    private boolean mShowFinishedAnim = true;
    /**
     * In single-player mode, chooses between flying the points label to the score and hiding it at
     * once.
     */
    private boolean mSoloPtsAnim = true;
    
    /**
     * nanoTime taken at pause; continueGame uses it to push mStartingTime forward.
     */
    protected long mPauseTime;
    /**
     * nanoTime at which the round started, shifted forward by each pause so that paused time is
     * never counted.
     */
    protected long mStartingTime;
    /**
     * Scaled game time since the start, in ns. endGame sets it to Long.MAX_VALUE to mark a
     * finished round for TimerPanelView.
     */
    private long mElapsedTime;
    /**
     * Last elapsed time before the round ended; drawPoints shows the bonus from it once
     * mElapsedTime holds the end marker.
     */
    private long mFinishTime;
    // level duration in nanoseconds
    private long mLevelDuration;
    /**
     * Multiplier from real nanoseconds to game time, applied to both the elapsed time and the
     * level duration.
     */
    private double mTimeConvFactor;
    /**
     * When true, the first question waits until every zone has been touched before the countdown
     * starts.
     */
    private boolean mWantEverybodyTouchZone;
    /**
     * Set once the hurry-up overlay has played, so it plays at most once per round; a true value
     * set in advance turns it off.
     */
    private boolean mHurryUpAnimLaunched = false;

    /**
     * Counts zoneTouched calls while waiting; the countdown starts when it reaches the number of
     * zones.
     */
    private int mReadyCounter;

    /**
     * Seconds of game time between the last two updates.
     */
    private double mDT;

    private boolean mIsTimebarVisible;

    private boolean mShowGoAnim;
    
    /**
     * Delay in milliseconds between the end of the round and answerProcessFinished.
     */
    private int mTimeToSleepAtEnd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Resets the shared flag first, so the default path always shows the background image.
    	mBckImgEnable = true;
        onCreate(savedInstanceState, true);
    }

    /**
     * Subclasses call this directly with showBckImg false to go without the background image. It
     * must run before onStart, which reads the views and flags set here.
     */
    protected void onCreate(Bundle savedInstanceState, boolean showBckImg) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.FadeIn);
        mBckImgEnable = showBckImg;
        setContentView(R.layout.multi_base_layout);
        layout = findViewById(R.id.multi_base_layout);
        // The image is added only when hi-res graphics are on as well; in every other case
        // DrawView paints grey.
        if(Game.hiresGFXEnable && mBckImgEnable)
        	putBackgroundImage(layout);
        drawView = new DrawView(this);
        // Index 1 places the drawing surface just above the first child, which is the background
        // image when one was inserted at index 0.
        layout.addView(drawView, 1);
        answerZoneView = new AnswerRectView(this, this);
        layout.addView(answerZoneView);
        timerLayout = findViewById(R.id.multi_timer_panel_layout);
        // The timer panel draws either a time bar or the points text, depending on the number of
        // players.
        timerLayout.addView(new TimerPanelView(this));

        touchYourZoneView = findViewById(R.id.multi_touch_zone);
        // The defaults below may be changed by subclass setters after this call and before
        // onStart.
        state = WAITING_FOR_EVERYBODY;
        mReadyCounter = 0;
        mIsTimebarVisible = true;
        mShowGoAnim = true;
        mWantEverybodyTouchZone = true;
        mTimeToSleepAtEnd = Game.Time.SLEEP_AFTER_ANSWER_DURATION;
        // A 13 s round in ns. setTimeConvFactor and setLevelDuration rescale it.
        mLevelDuration = Game.Time.STD_ANSWER_DURATION;
        // A factor of 1.0 leaves game time equal to real time; setTimeConvFactor after this point
        // rescales the duration set just above.
        mTimeConvFactor = 1.0;

		pointView = findViewById(R.id.multi_timer_panel_txt);
		pointView.setTextSize(Game.Text.convTxtSize(16));
        pointView.setTextColor(Color.WHITE);
        pointView.setTypeface(Game.Text.hdvTypeface);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
		// Compound assignment truncates the scaled float back to int, so a margin of 10 with
		// ratioH 1.55 becomes 15.
		params.topMargin *= Game.Dimension.ratioH;
		params.leftMargin *= Game.Dimension.ratioW;
		
        // Keeps the timer panel above the drawing surface and the answer zones added earlier.
        layout.bringChildToFront(timerLayout);
    }
    
    /**
     * Inserts a centred, cropped image at index 0 so that it sits under every other child.
     */
    private void putBackgroundImage(RelativeLayout layout){
		ImageView bck = new ImageView(this);
		bck.setImageResource(R.drawable.fond_uni_ingame);
		bck.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams bckParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bckParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(bck, 0, bckParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first question of a multi-game waits for everyone to touch a zone; later
        // questions go straight to the countdown or to play.
        if(mWantEverybodyTouchZone && Game.currentMultiGame.getCurrentQuestion() == 0) {
            layout.bringChildToFront(touchYourZoneView);
            touchYourZoneView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) touchYourZoneView.getBackground()).start();
        }
        else {
	        if(mShowGoAnim) launchGoAnim();
	        else startGame();
            touchYourZoneView.setVisibility(View.INVISIBLE);
        }
        // A new update thread is started each time the activity becomes visible, and onStop ends
        // it.
        startUpdating();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The update thread stops only after its current sleep, so one more update may still be
        // delivered.
        stopUpdating();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the ready/go or finish animation plays.
        if (state == START_ANIM || state == END_ANIM) return;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Stops the updates before closing so that update is not driven while the activity
        // finishes.
        stopUpdating();
        super.finish();
    }
    
    /**
     * Each touch while waiting counts toward readiness and returns true; in every other state the
     * touch is refused with false. Once the count reaches getZoneNb the countdown starts, and its
     * state change makes later touches return false.
     */
    @Override
	public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int zone, int answerNo){
		GameMedia.playSelect();
    	boolean ret = false;
    	if(state == WAITING_FOR_EVERYBODY) {
    		mReadyCounter++;
            if(mReadyCounter >= answerZoneView.getZoneNb()) {
                touchYourZoneView.setVisibility(View.INVISIBLE);
                launchGoAnim();
            }
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * Called when the go animation ends, or directly from onStart when it is off. Only from here
     * on does update advance time.
     */
    protected void startGame() {
        state = PLAYING;
        if(mIsTimebarVisible) {
            timerLayout.setVisibility(View.VISIBLE);
            // Slides the timer panel down from 30 scaled pixels above its place, over 300 ms.
            TranslateAnimation anim = new TranslateAnimation(0, 0, - 30 * Game.Dimension.ratioH, 0);
            anim.setDuration(300);
            timerLayout.startAnimation(anim);
        }
        // Clears touch marks left from the waiting phase so that they do not carry into the round.
        answerZoneView.clearTouchZone();
		// The elapsed time counts from here; mDT starts at zero so the first update does not
		// measure from an old value.
		mStartingTime = System.nanoTime();
		mDT = 0.0;
    }

    @Override
    protected void continueGame() {
        // Only a paused game resumes; waiting, counting down or ending is left as it is.
        if (state != PAUSED) return;
        // Shifts the start by the paused span: started at 0, paused at 4e9 and resumed at 10e9,
        // the start becomes 6e9, so elapsed time is again 4e9.
        mStartingTime += (System.nanoTime() - mPauseTime);
        state = PLAYING;
    }

    /**
     * The parameter shadows the field, so this.state takes the end code; launchFinishedAnim reads
     * that code before changing it to END_ANIM.
     */
    protected void endGame(int state) {
		this.state = state;
		mFinishTime = mElapsedTime;
        // The marker stops the timer bar from growing, since it clamps at full, and switches
        // drawPoints to its final text; update no longer writes it because the state is not
        // PLAYING.
        mElapsedTime = Long.MAX_VALUE;
        answerZoneView.setPlayersZoneEnable(false);
		// Only timeout and all-answered endings get the overlay; a single player's win or loss
		// does not.
		if((state == END_TIMEOUT || state == END_ALL_ANSWERED) && mShowFinishedAnim) launchFinishedAnim();
		// The delay runs on a separate thread, so this returns at once.
		gameFinishedThread(mTimeToSleepAtEnd);
	}
    
    @Override
    protected void pauseGame() {
        // Only a running game pauses, so continueGame never starts one that has not begun.
        if (state != PLAYING) return;
        // Only the time of the pause is recorded; update stops advancing because the state is no
        // longer PLAYING.
        mPauseTime = System.nanoTime();
        state = PAUSED;
    }

    public int getState() { return state; }
    public long getElapsedTime() { return mElapsedTime; }
    public long getFinishTime() { return mFinishTime; }
    public double getDeltaTime() { return mDT; }
    /**
     * Multiplies the current duration, so each call compounds. With a factor of 2 a 13e9 duration
     * becomes 26e9 and elapsed time also runs twice as fast, so the timeout still comes after 13
     * real seconds.
     */
    public void setTimeConvFactor(double timeConvFactor) {
        mTimeConvFactor = timeConvFactor;
        mLevelDuration *= timeConvFactor;     
    }
    public void setTimebarVisible(boolean show) { mIsTimebarVisible = show; }
    public boolean getTimebarVisible() { return mIsTimebarVisible; }
    public void showGoAnim(boolean show) { mShowGoAnim = show; }
    public void showFinisedAnim(boolean show) { mShowFinishedAnim = show; }
    public void showSoloPtsAnim(boolean show) { mSoloPtsAnim = show; }
    /**
     * Inverted: passing false marks the animation as already played, so it never runs.
     */
    public void setHurryUpAnimEnable(boolean show) { mHurryUpAnimLaunched = !show; }
    public void setEverybodyTouchZone(boolean everyoneTouchZone) { mWantEverybodyTouchZone = everyoneTouchZone; }
    public boolean getEverybodyTouchZone() { return mWantEverybodyTouchZone; }
    public void setTimeSleepAtEnd(int milliSec) { mTimeToSleepAtEnd = milliSec; }
    public int getTimeToSleepAtEnd() { return mTimeToSleepAtEnd; }
    /**
     * Applies the current factor, so a later setTimeConvFactor call will scale this value once
     * more.
     */
    public void setLevelDuration(long LD) { mLevelDuration = (long) (LD * mTimeConvFactor); }
    public long getLevelDuration() { return mLevelDuration; }
    
    /**
     * Called on every DrawView frame unless the activity is in KILLING_ACTIVITY.
     */
    abstract protected void onDrawSpecialized(Canvas canvas);
    
    /**
     * Runs on the UI thread through mViewHandler about every FAST_SCREEN_REFRESH ms. It does
     * nothing unless the game is PLAYING.
     */
    protected void update() {
        if (state == PLAYING) {
    		// Keeps the previous elapsed value so the delta can be taken after the new value is
    		// computed.
    		mDT = mElapsedTime;
			mFinishTime = mElapsedTime = (long) ((System.nanoTime() - mStartingTime) * mTimeConvFactor);
            // Converts ns to seconds: from 2.000e9 to 2.016e9 gives mDT 0.016.
            mDT = (mElapsedTime - mDT) / 1e9;
			// Fires once, when less than 5e9 ns of game time is left: with a 13e9 duration, on the
			// first update after 8e9.
			if(!mHurryUpAnimLaunched && mLevelDuration - mElapsedTime < 5e9) {
                launchHurryUpAnim();
                mHurryUpAnimLaunched = true;
            }
			// endGame changes the state, so no further update passes this branch.
			if (mElapsedTime > mLevelDuration) endGame(END_TIMEOUT);
    	}
    }
    
    /**
     * Zones stay disabled and the state stays START_ANIM from here until the go animation ends, so
     * touches are refused and back is ignored during the countdown.
     */
    protected void launchGoAnim() {
        answerZoneView.setPlayersZoneEnable(false);
        state = START_ANIM;
        Animation readyAnim = AnimationUtils.loadAnimation(this, R.anim.multi_ready_anim);
        final ImageView goView = findViewById(R.id.multi_go);
        final ImageView readyView = findViewById(R.id.multi_ready);
        readyView.startAnimation(readyAnim);
        final Animation goAnim = AnimationUtils.loadAnimation(this, R.anim.multi_go_anim);
        // The listeners chain the steps: the end of the ready animation starts the go animation,
        // and the end of the go animation re-enables the zones and calls startGame.
        goAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                goView.setVisibility(View.VISIBLE);
                layout.bringChildToFront(goView);
            }
            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                goView.setVisibility(View.INVISIBLE);
                answerZoneView.setPlayersZoneEnable(true);
                startGame();
            }
        });
        readyAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                readyView.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                readyView.setVisibility(View.INVISIBLE);
                goView.startAnimation(goAnim);
            }
        });
	}
	
    /**
     * Builds a centred overlay image on the fly, adds it to the layout and plays the hurry-up
     * animation on it, then sets it invisible when the animation ends.
     */
    void launchHurryUpAnim() {
        Animation hurryUpAnim = AnimationUtils.loadAnimation(this, R.anim.multi_hurry_anim);
        final ImageView hurryUpView = new ImageView(this);
        hurryUpView.setBackgroundResource(R.drawable.multi_hurry_up);
        hurryUpView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        hurryUpView.setLayoutParams(params);
        layout.addView(hurryUpView);
        hurryUpView.setVisibility(View.INVISIBLE);
        hurryUpView.startAnimation(hurryUpAnim);
        hurryUpAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) { }
            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                hurryUpView.setVisibility(View.INVISIBLE);
            }
        });
    }

	
    /**
     * Shows the time-out image when the round timed out and the finished image in any other case.
     * It must run while the state still holds the end code.
     */
    protected void launchFinishedAnim() {
        // Read before the state is overwritten with END_ANIM, which also blocks the back button.
        final boolean timedOut = state == END_TIMEOUT;
        state = END_ANIM;
        Animation appearAnim = AnimationUtils.loadAnimation(this, R.anim.multi_timeout_anim);
        final ImageView timeOutView;
        if(timedOut) timeOutView = findViewById(R.id.multi_time_out);
        else timeOutView = findViewById(R.id.multi_finished);
        timeOutView.startAnimation(appearAnim);
        appearAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                timeOutView.setVisibility(View.VISIBLE);
            	layout.bringChildToFront(timeOutView);
            }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationEnd(Animation animation) {
                timeOutView.setVisibility(View.INVISIBLE);
            }
        });
    }
     
    protected void falseAnim() {
    	falseAnim(true);
    }
    
    /**
     * Always vibrates; playSound controls only the wrong-answer sound. The cross icon is shown
     * only while its animation runs.
     */
    protected void falseAnim(boolean playSound) {
    	GameMedia.vibratePhone();
    	if (playSound) GameMedia.playWrong();
        Animation falseAnimation = AnimationUtils.loadAnimation(this, R.anim.false_anim);
        final ImageView falseView = findViewById(R.id.false_icon);
        layout.bringChildToFront(falseView);
        falseView.startAnimation(falseAnimation);
        falseAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            	falseView.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationEnd(Animation animation) {
            	falseView.setVisibility(View.INVISIBLE);

            }
        });
    }
    
    /**
     * Single-answer version: plays the correct sound and the tick animation, and in single-player
     * mode also moves the round points onto the score display.
     */
    protected void trueAnim() {
        GameMedia.playCorrect();
        Animation trueAnim = AnimationUtils.loadAnimation(this, R.anim.true_anim);
        final ImageView trueView = (ImageView) findViewById(R.id.true_icon);
        layout.bringChildToFront(trueView);
        trueView.startAnimation(trueAnim);
        trueAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            	trueView.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationEnd(Animation animation) {
            	trueView.setVisibility(View.INVISIBLE);
            }
        });
        
        // Only single player has the points label fly to the score; in multiplayer the label keeps
        // showing the time.
        if(PlayersManager.nbPlayer == 1) {
            if(mSoloPtsAnim) {
                // X delta moves the label's centre to scorePos.x plus half its width. With
                // scorePos.x 100, width 80 and right edge 300 it is 100 + 40 - 260 = -120. Y delta
                // is screenH less the label's height and a 5-unit scaled gap.
                TranslateAnimation pointViewAnim = new TranslateAnimation(0, Game.Dimension.scorePos.x + pointView.getWidth() / 2 - (pointView.getRight() - pointView.getWidth() / 2), 0, Game.Dimension.screenH - pointView.getHeight() - 5 * Game.Dimension.ratioH);
                pointViewAnim.setInterpolator(new DecelerateInterpolator());
                // Matches the tick animation's length so that both finish together.
                pointViewAnim.setDuration(trueAnim.getDuration());
                layout.bringChildToFront(timerLayout);
                pointView.startAnimation(pointViewAnim);
                pointViewAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) { }

                    public void onAnimationRepeat(Animation animation) { }

                    public void onAnimationEnd(Animation animation) {
                        pointView.setVisibility(View.INVISIBLE);
                        // The round score is added to the total only after the points animation
                        // ends. Sub-mission type ITEMS_SEQ skips this transfer.
                        if(Game.Type.ITEMS_SEQ != ((MissionFullMutliGame) Game.currentMission).getSubMissionType()) {
                            PlayersManager.players[0].score += PlayersManager.players[0].curRoundScore;
                            PlayersManager.players[0].curRoundScore = 0;
                        }
                    }
                });
            }
            else pointView.setVisibility(View.INVISIBLE);
        }

    }
    
    /**
     * Versus version: the tick animation is followed by the winner's card showing timeGap points.
     */
    protected void trueAnim(Player winner, int timeGap) {
        GameMedia.playCorrect();
        Animation trueAnim = AnimationUtils.loadAnimation(this, R.anim.true_anim);
        final ImageView trueView = findViewById(R.id.true_icon);
        layout.bringChildToFront(trueView);
        trueView.startAnimation(trueAnim);
        trueAnim.setAnimationListener(new Animation.AnimationListener() { public void onAnimationStart(Animation animation) { trueView.setVisibility(View.VISIBLE); }
            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                trueView.setVisibility(View.INVISIBLE);
            }
        });
        animateWinner(winner, timeGap);
    }

    /**
     * Same as the winner version, and also shows a second card for the player who drew.
     */
    protected void trueAnim(Player winner, Player drawer, int timeGap) {
        trueAnim(winner, timeGap);
        animateDrawer(drawer, timeGap);
    }

    /**
     * Fills the winner card with the player's pawn and a smiling mouth, a star and a label "Player
     * N", then fades it in. A new TextView with the signed points is placed over the star.
     */
    protected void animateWinner(Player winner, int timeGap) {
        ImageView pionWinner = findViewById(R.id.pict_pion_winner);
        int pionWinnerRef = winner.getPionDrawable();
        pionWinner.setBackgroundResource(pionWinnerRef);
        pionWinner.setImageResource(R.drawable.pion_mouth_smile);
        RelativeLayout.LayoutParams pionRelativeLayoutParams = (RelativeLayout.LayoutParams) pionWinner.getLayoutParams();
        // Scales the XML sizes in place on the shared layout params, so each call multiplies the
        // current values.
        pionRelativeLayoutParams.width *= Game.Dimension.ratioW;
        pionRelativeLayoutParams.height *= Game.Dimension.ratioH;

        ImageView pointWinner = findViewById(R.id.pict_points_winner);
        int pointWinnerRef = R.drawable.ranking_star;
        pointWinner.setBackgroundResource(pointWinnerRef);
        RelativeLayout.LayoutParams pointsRelativeLayoutParams = (RelativeLayout.LayoutParams) pointWinner.getLayoutParams();
        pointsRelativeLayoutParams.width *= Game.Dimension.ratioW;
        pointsRelativeLayoutParams.height *= Game.Dimension.ratioH;
        pointsRelativeLayoutParams.leftMargin *= Game.Dimension.ratioW;

        TextView playerText = findViewById(R.id.pict_player_winner);
        playerText.setText("Player " + winner.playerNo);
        playerText.setTypeface(Game.Text.hdvTypeface);

        final RelativeLayout winnerLayout = findViewById(R.id.pict_winner_layout);
        Animation pionWinnerAppear = AnimationUtils.loadAnimation(this, R.anim.pict_winner_pion_anim);
        // The card appears 1000 ms after the call, and the star and points 700 ms after that, at
        // 1700 ms.
        pionWinnerAppear.setStartOffset(1000);

        winnerLayout.startAnimation(pionWinnerAppear);
        pionWinnerAppear.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) { winnerLayout.setVisibility(View.VISIBLE); }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                winnerLayout.setVisibility(View.INVISIBLE);
            }
        });

        TextView scoreWinner = new TextView(this);
        // The text colour depends on the sign of timeGap: positive, negative and zero each have
        // their own colour.
        if(timeGap > 0) scoreWinner.setTextColor(0xffee09d8);
        else if(timeGap < 0) scoreWinner.setTextColor(0xffbe0000);
        else if(timeGap == 0) scoreWinner.setTextColor(0xff1300f4);
        scoreWinner.setText(timeGap + "pt");
        scoreWinner.setTypeface(Game.Text.hdvTypeface);
        scoreWinner.setTextSize(Game.Dimension.ratioH * 22);

        scoreWinner.setWidth(pointWinner.getWidth());
        scoreWinner.setHeight(pointWinner.getHeight());

        // Copies the star's scaled margins and size, then moves the text 22% of the width right
        // and 30% of the height down so that it sits on the star.
        RelativeLayout.LayoutParams scoreWinnerLayoutParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) pointsRelativeLayoutParams);
        scoreWinnerLayoutParams.leftMargin += 0.22f * scoreWinnerLayoutParams.width;
        scoreWinnerLayoutParams.topMargin += 0.3f * scoreWinnerLayoutParams.height;
        scoreWinner.setLayoutParams(scoreWinnerLayoutParams);
        winnerLayout.addView(scoreWinner);

        Animation pointsWinnerAppear = AnimationUtils.loadAnimation(this, R.anim.pict_pts_appear_anim);
        // One Animation instance drives both the star and its points text, so they move together.
        pointsWinnerAppear.setStartOffset(1700);
        pointWinner.startAnimation(pointsWinnerAppear);
        scoreWinner.startAnimation(pointsWinnerAppear);
    }

    /**
     * The drawer's card uses the same layout as the winner's, with a happy mouth in place of a
     * smile and its own card and animation.
     */
    protected void animateDrawer(Player drawer, int timeGap) {
        ImageView pionDrawer = findViewById(R.id.pict_pion_drawer);
        int pionDrawerRef = drawer.getPionDrawable();
        pionDrawer.setBackgroundResource(pionDrawerRef);
        pionDrawer.setImageResource(R.drawable.pion_mouth_happy);
        RelativeLayout.LayoutParams pionRelativeLayoutParams = (RelativeLayout.LayoutParams) pionDrawer.getLayoutParams();
        pionRelativeLayoutParams.width *= Game.Dimension.ratioW;
        pionRelativeLayoutParams.height *= Game.Dimension.ratioH;

        final ImageView pointDrawer = findViewById(R.id.pict_points_drawer);
        int pointDrawerRef = R.drawable.ranking_star;
        pointDrawer.setBackgroundResource(pointDrawerRef);
        RelativeLayout.LayoutParams pointsRelativeLayoutParams = (RelativeLayout.LayoutParams) pointDrawer.getLayoutParams();
        pointsRelativeLayoutParams.width *= Game.Dimension.ratioW;
        pointsRelativeLayoutParams.height *= Game.Dimension.ratioH;
        pointsRelativeLayoutParams.leftMargin *= Game.Dimension.ratioW;

        final RelativeLayout drawerLayout = findViewById(R.id.pict_drawer_layout);
        Animation pionDrawerAppear = AnimationUtils.loadAnimation(this, R.anim.pict_drawer_pion_anim);
        pionDrawerAppear.setStartOffset(1000);

        drawerLayout.startAnimation(pionDrawerAppear);
        pionDrawerAppear.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) { drawerLayout.setVisibility(View.VISIBLE); }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                drawerLayout.setVisibility(View.INVISIBLE);
            }
        });

        TextView scoreDrawer = new TextView(this);
        if(timeGap > 0) scoreDrawer.setTextColor(0xffee09d8);
        else if(timeGap < 0) scoreDrawer.setTextColor(0xffbe0000);
        else if(timeGap == 0) scoreDrawer.setTextColor(0xff1300f4);
        scoreDrawer.setText(timeGap + "pt");
        scoreDrawer.setTypeface(Game.Text.hdvTypeface);
        scoreDrawer.setTextSize(Game.Dimension.ratioH * 22);

        scoreDrawer.setWidth(pointDrawer.getWidth());
        scoreDrawer.setHeight(pointDrawer.getHeight());

        RelativeLayout.LayoutParams scoreDrawerLayoutParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) pointsRelativeLayoutParams);
        scoreDrawerLayoutParams.leftMargin += 0.22f * scoreDrawerLayoutParams.width;
        scoreDrawerLayoutParams.topMargin += 0.3f * scoreDrawerLayoutParams.height;
        scoreDrawer.setLayoutParams(scoreDrawerLayoutParams);
        drawerLayout.addView(scoreDrawer);

        Animation pointsDrawerAppear = AnimationUtils.loadAnimation(this, R.anim.pict_pts_appear_anim);
        pointsDrawerAppear.setStartOffset(1700);
        pointDrawer.startAnimation(pointsDrawerAppear);
    }
    
	
    /**
     * Sleeps timeToSleep ms, then marks the activity as killing and calls answerProcessFinished on
     * this background thread, not the UI thread.
     */
    protected void gameFinishedThread(final long timeToSleep) {
    	new Thread(){
			@Override
			public void run(){
				try{
					sleep(timeToSleep);
				}
				catch(Exception e){}
				// Set before the callback so that DrawView stops calling onDrawSpecialized from
				// the next frame on.
				AnswerActivity.this.state = KILLING_ACTIVITY;
				answerProcessFinished();
			}
		}.start();
    }
    /**
     * The end-of-round hook for subclasses; it runs on the thread started by gameFinishedThread.
     */
    protected abstract void answerProcessFinished();

	private UpdateThread mUpdateThread;
	
    /**
     * Created while the activity is built on the main thread, so each message runs update and
     * redraws the layout on the UI thread.
     */
    final Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	update();
			layout.invalidate();
        }
    };
	
    /**
     * Starts a new thread each time; the interval is passed to Thread.sleep, so it is in
     * milliseconds.
     */
    private void startUpdating() {
		mUpdateThread = new UpdateThread(mViewHandler, Game.Time.FAST_SCREEN_REFRESH);
		mUpdateThread.start();
	}
	
	/**
	 * Asks the running thread to leave its loop; it does not interrupt or join it.
	 */
	private void stopUpdating() {
		mUpdateThread.setState(UpdateThread.STATE_DONE);
	}
	/**
	 * Ticker thread that posts one empty message per interval to the handler until its state
	 * becomes STATE_DONE.
	 */
	private class UpdateThread extends Thread {
	     static final int STATE_DONE = 0;
	     static final int STATE_RUNNING = 1;
	 
	     Handler mHandler;
	     private int mState;
	     public long desiredDeltaTime;
	     
	     UpdateThread(Handler mHandler, long desiredDeltaTime){
	          this.mHandler = mHandler;
	          this.desiredDeltaTime = desiredDeltaTime;
	     }
	 
	     @Override
	     public void run() {
	          mState = STATE_RUNNING;
	          
	          // The state is checked once per tick, so setState(STATE_DONE) takes effect after the
	          // current sleep.
	          while(mState == STATE_RUNNING){    
	               Message msg = mHandler.obtainMessage();
	               mHandler.sendMessage(msg);     
	               try {
	                    Thread.sleep(desiredDeltaTime);
	               } catch (InterruptedException e) {
	                    Log.e("ERROR", "Thread Interrupted");
	               }          
	          }
	     }
	 
	 	 public void setState(int state) { mState = state; }
	}
	
    /**
     * Drawing surface under the overlays: paints grey when there is no background image, lets the
     * subclass draw, and in single player adds lives and score.
     */
    static class DrawView extends View {
        private Paint mClickPaint, mSepratorPaint, mTxtPaint, mScorePaint;
        /**
         * Held weakly so that the view does not keep its activity alive.
         */
        private WeakReference<AnswerActivity> mActivity;

        public DrawView(AnswerActivity act) {
            super(act);
            mActivity = new WeakReference<>(act);
            mClickPaint = new Paint();
            mClickPaint.setColor(0xffe5c76c);
            mClickPaint.setAlpha(200);

            mSepratorPaint = new Paint();
            mSepratorPaint.setAntiAlias(true);
            mSepratorPaint.setDither(true);
            mSepratorPaint.setColor(0xff000000);
            mSepratorPaint.setAlpha(50);
            mSepratorPaint.setStyle(Paint.Style.STROKE);
            mSepratorPaint.setStrokeJoin(Paint.Join.ROUND);
            mSepratorPaint.setStrokeCap(Paint.Cap.ROUND);
            mSepratorPaint.setStrokeWidth(10);

            mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTxtPaint.setColor(0xff000000);
            mTxtPaint.setAlpha(50);
            mTxtPaint.setTextSize(30);
            mTxtPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            mScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/ANDYB.TTF");
            mScorePaint.setTypeface(typeFace);
            mScorePaint.setTextSize(Game.Text.convTxtSize(20));
            mScorePaint.setColor(Color.DKGRAY);
        }
        /**
         * Sets only the alpha of the separator and text paints.
         */
        void setPlayerZoneAlpha(int alpha) {
            mSepratorPaint.setAlpha(alpha);
            mTxtPaint.setAlpha(alpha);
        }
        /**
         * setColor replaces the alpha as well, so call setPlayerZoneAlpha after this if a custom
         * alpha is needed.
         */
        void setPlayerZoneColor(int col) {
            mSepratorPaint.setColor(col);
            mTxtPaint.setColor(col);
        }
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
        @Override
        protected void onDraw(Canvas canvas) {
        	// Grey stands in for the background image when either flag is off.
        	if(!Game.hiresGFXEnable || !mBckImgEnable)
        		canvas.drawColor(Color.GRAY);
            // Subclass drawing stops once gameFinishedThread has set KILLING_ACTIVITY.
            if(mActivity.get().state != KILLING_ACTIVITY) mActivity.get().onDrawSpecialized(canvas);
            // Lives and score are drawn only in single player; in multiplayer only the subclass
            // content is shown.
            if(PlayersManager.nbPlayer == 1){
            	drawPlayerLife(canvas);
                drawScore(canvas, PlayersManager.players[0].score);
            }

        }
        /**
         * Draws one pawn icon per life, from right to left near the bottom-right corner. With
         * ratioW 1 each icon is 20 wide and 40 high; the first ends 10 from the right edge and
         * each next one is 26 further left.
         */
        private void drawPlayerLife(Canvas c){
        	
        	Drawable dr = getResources().getDrawable(PlayersManager.players[0].getPionDrawable());
        	final int w = (int) (Game.Dimension.ratioW * 20);
        	final int h = w * 2;
        	final int sp = -(int) (w + Game.Dimension.ratioW * 6);

        	final int spaceLeft = (int) (Game.Dimension.ratioW * 10);
        	final int spaceUp = (int) (Game.Dimension.ratioH * 1);
        	Rect rect = new Rect((int) (Game.Dimension.screenW - spaceLeft - w), (int) (Game.Dimension.screenH - spaceUp - h), (int) (Game.Dimension.screenW - spaceLeft), (int)  (Game.Dimension.boardRect.bottom - spaceUp));
        	// The number of slots comes from the difficulty's life count; lives the current player
        	// has lost are drawn at alpha 50.
        	for(int i = 0; i < Game.sDifficulty.nbLife; i++){
        		Drawable mDr = dr.mutate();
        		mDr.setBounds(rect);
        		// With 3 slots and 2 lives left, icons 0 and 1 are opaque and icon 2 is faded.
        		if(PlayersManager.getCurrentPlayer().nbLife > i)
            		mDr.setAlpha(255);
            	else
            		mDr.setAlpha(50);
        		mDr.draw(c);
        		rect.offset(sp, 0);
        	}
        }
        /**
         * Writes the localised "Score: N" at the shared score position with the custom font.
         */
        private void drawScore(Canvas c, int score){
        	String txt = mActivity.get().getString(R.string.Score) + ": " + score;
        	c.drawText(txt, Game.Dimension.scorePos.x, Game.Dimension.scorePos.y, mScorePaint);
        }
    }
    
    /**
     * Timer panel: in multiplayer it draws a bar for the time used next to the label; in single
     * player it writes the remaining time bonus into the label itself.
     */
    static class TimerPanelView extends View {
    	private String mTimeWord;
        private Paint mTxtTimePaint,mTimeBarPaint, mTimeBarBack, mTimeBarStroke;
        private WeakReference<AnswerActivity> mActivity;
        public TimerPanelView(AnswerActivity act) {
            super(act);
            mActivity = new WeakReference<>(act);
            mTxtTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTxtTimePaint.setColor(0xffd4db69);
            mTxtTimePaint.setTextSize(Game.Text.convTxtSize(Game.Text.txtSize));
            mTxtTimePaint.setTypeface(Game.Text.hdvTypeface);

            mTimeBarBack = new Paint();
            mTimeBarBack.setColor(0xffffffff);
            mTimeBarBack.setStyle(Paint.Style.FILL);

            mTimeBarPaint = new Paint();
            mTimeBarPaint.setColor(0xffffa1a2);
            mTimeBarPaint.setStyle(Paint.Style.FILL);

            mTimeBarStroke = new Paint();
            mTimeBarStroke.setColor(0xff000000);
            mTimeBarStroke.setStyle(Paint.Style.STROKE);
            mTimeBarStroke.setStrokeWidth(2 * Game.Dimension.ratioH);
            
            mTimeWord = mActivity.get().getString(R.string.Time);
        }
        @Override
        protected void onDraw(Canvas canvas) {
        	// Redrawn only when the panel is invalidated; it reads the activity's time fields
        	// directly.
        	if(PlayersManager.nbPlayer > 1)
        		drawTime(canvas);
        	else drawPoints(canvas);
        	
        }
        /**
         * The bar starts 3 scaled units right of the label and is 51 units wide, inset 3 units
         * from the label's top and bottom; it fills with the share of the level duration used.
         */
        private void drawTime(Canvas canvas){
        	String format = super.getContext().getString(R.string.Time);
        	String timeLabel = new StringBuilder(format).append(":").toString();
            mActivity.get().pointView.setText(timeLabel);
            
            final float left = mActivity.get().pointView.getRight() + 3 * Game.Dimension.ratioW;
        	final float top = mActivity.get().pointView.getTop() + 3 * Game.Dimension.ratioH;
        	final float right =  mActivity.get().pointView.getRight() + 54 * Game.Dimension.ratioW;
        	final float bottom = mActivity.get().pointView.getBottom() - 3 * Game.Dimension.ratioH;
            RectF   stroke = new RectF(left, top, right, bottom);
            RectF   filled = new RectF(stroke);

            // The fill is the elapsed share of the stroke width: 6.5e9 of 13e9 fills half the bar.
            filled.right = (float) (stroke.left + (mActivity.get().mElapsedTime / (double) mActivity.get().mLevelDuration) * stroke.width());
            // Clamps to the outline, which also covers the Long.MAX_VALUE end marker, so the bar
            // shows full after the round ends.
            filled.right = (filled.right < stroke.right) ? filled.right : stroke.right;

            canvas.drawRect(stroke, mTimeBarBack);
            canvas.drawRect(filled, mTimeBarPaint);
            canvas.drawRect(stroke, mTimeBarStroke);
        }
        /**
         * Bonus is the level length in whole seconds minus the whole seconds used, never below
         * zero: a 13e9 duration with 4.7e9 elapsed gives 13 - 4 = 9.
         */
        private void drawPoints(Canvas canvas){
        	int maxPtsBonus = (int) (mActivity.get().mLevelDuration / 1000000000);
			// After the round ends, mElapsedTime holds the end marker, so the stored finish time
			// is used.
			int cur = (int) ((mActivity.get().mElapsedTime == Long.MAX_VALUE ? mActivity.get().mFinishTime : mActivity.get().mElapsedTime) / 1000000000);
			int ptsBonus = maxPtsBonus-cur;
			// Once the time runs out the bonus stays at zero and does not go below it.
			if(ptsBonus < 0) ptsBonus = 0;

			// A finished round shows the bonus in green as "+N pts"; while playing, the label
			// shows the localised time word and the bonus left.
			if(mActivity.get().mElapsedTime == Long.MAX_VALUE){
				String txt = "+" + ptsBonus + " pts";
				mActivity.get().pointView.setTextColor(Color.GREEN);
				mActivity.get().pointView.setText(txt);
		    }
			else{
				String txt = mTimeWord + ": " + ptsBonus;
				mActivity.get().pointView.setText(txt);
			}
        }
    }
}
