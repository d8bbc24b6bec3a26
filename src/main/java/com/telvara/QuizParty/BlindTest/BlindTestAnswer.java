/*
 * Runs one blind-test question on screen. It scales the question panel and four choice labels by
 * the screen ratios and plays the current clip from assets through a MediaPlayer that startGame
 * starts and that is paused and resumed with the activity and game. Every player zone starts in
 * the wrong list, and a correct touch moves it to the correct list in touch order, which sets the
 * points in multiplayer. With one player the score is the whole seconds left, and a miss costs a
 * life. When the answer process finishes it opens the next question, game over, ranking, podium or
 * round intro, clearing the BlindTestGame singleton when the round ends.
 */
package com.telvara.QuizParty.BlindTest;

import android.content.Intent;
import android.util.TypedValue;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.AnswerDialog;
import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.PodiumPlateau;
import com.telvara.QuizParty.R;
import com.telvara.QuizParty.RankingActivity;

import java.io.IOException;
import java.util.Vector;

public class BlindTestAnswer extends AnswerActivity implements AnswerDialog.OnAnswerListener{
	private MediaPlayer midiPlayer;
	ImageView 							mBckView;
	TextView							mQTxtView;
	TextView[]							mATxtView;
	private Vector<AnswerRectView.PlayerAnswerZone>	mCorrectAnswer;
	private Vector<AnswerRectView.PlayerAnswerZone>	mWrongAnswer;
	private Paint						mAnswerWordPaint;
	private float 						mPercent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//custom view
		View lay = RelativeLayout.inflate(this, R.layout.triv_question, layout);
		RelativeLayout reLay = (RelativeLayout)lay.findViewById(R.id.triv_question);
		RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) reLay.getLayoutParams();
		// Layout values are authored for a reference screen, so each margin and size is multiplied
		// by the width or height ratio.
		relParams.topMargin = (int)(relParams.topMargin * Game.Dimension.ratioH);
		
		//background picture
		mBckView = (ImageView) lay.findViewById(R.id.triv_bck);
		RelativeLayout.LayoutParams bckParams = (RelativeLayout.LayoutParams) mBckView.getLayoutParams();
		// The panel background uses a fixed base size of 423 by 210 scaled to the screen, rather
		// than its XML size.
		bckParams.width = (int)(423 * Game.Dimension.ratioW);
		bckParams.height = (int)(210 * Game.Dimension.ratioH);
		
		//question text
		mQTxtView = (TextView)lay.findViewById(R.id.triv_question_txt);
		mQTxtView.setText(BlindTestGame.instance().getQuestionTxt());
		// One converted size is reused for the question and for all four choices, so their text
		// matches.
		float txtSize = Game.Text.convTxtSize(mQTxtView.getTextSize());
		mQTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		
		RelativeLayout.LayoutParams qTxtParams = (RelativeLayout.LayoutParams) mQTxtView.getLayoutParams();
		qTxtParams.width = (int)(qTxtParams.width * Game.Dimension.ratioW);
		qTxtParams.height = (int)(qTxtParams.height * Game.Dimension.ratioH);
		qTxtParams.leftMargin = (int)(qTxtParams.leftMargin * Game.Dimension.ratioW);
		qTxtParams.topMargin = (int)(qTxtParams.topMargin * Game.Dimension.ratioH);
		
		
		
		//choice words (4 tv)
		mATxtView = new TextView[4];
		mATxtView[0] = (TextView)lay.findViewById(R.id.triv_question1_txt);
		mATxtView[1] = (TextView)lay.findViewById(R.id.triv_question2_txt);
		mATxtView[2] = (TextView)lay.findViewById(R.id.triv_question3_txt);
		mATxtView[3] = (TextView)lay.findViewById(R.id.triv_question4_txt);
		
		int i = 0;
		// Expects getWordsChoice to hold at least four entries; a shorter array throws when the
		// index reaches its end.
		for(TextView tv : mATxtView){
			String[] wordsChoice = BlindTestGame.instance().getWordsChoice();
			tv.setText( wordsChoice[i++] );
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
			
			RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			tvParams.width = (int)(tvParams.width * Game.Dimension.ratioW);
			tvParams.height = (int)(tvParams.width * Game.Dimension.ratioH);
			tvParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.triv_bck);
			tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.triv_bck);
			tvParams.leftMargin = (int)(tvParams.leftMargin * Game.Dimension.ratioW);
			tvParams.topMargin = (int)(tvParams.topMargin * Game.Dimension.ratioH);
		}
		mAnswerWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAnswerWordPaint.setColor(Color.DKGRAY);
		mAnswerWordPaint.setTextSize(45);
		
		mCorrectAnswer = new Vector<AnswerRectView.PlayerAnswerZone>();
		mWrongAnswer = new Vector<AnswerRectView.PlayerAnswerZone>();
		
		// Zones that never touch the right choice stay in this list, so no answer is scored the
		// same as a wrong one.
		for(AnswerRectView.PlayerAnswerZone p : answerZoneView.getPlayerAnswerZone())
			mWrongAnswer.add(p);
		
		mPercent = 0f;
		String midiFile = BlindTestGame.instance().getCurrentMidiFilename();
		try {
		    // openFd gives a descriptor plus offset and length because the clip may sit inside the
		    // package file; all three are passed so only that clip is read.
		    AssetFileDescriptor afd = getAssets().openFd(midiFile);
		    midiPlayer = new MediaPlayer();
		    midiPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    afd.close();
		    midiPlayer.prepare();
		} catch (IOException e) {
		    e.printStackTrace();
		    // If the clip cannot be opened or prepared the activity finishes; midiPlayer can then
		    // be null or unprepared, which the lifecycle null checks handle.
		    finish();
		}
		
		setLevelDuration(BlindTestGame.instance().getDuration());
		setPanelVisibility(View.INVISIBLE);
		// Single-player settings: a touch only counts in the player's own zone, the GO animation
		// only plays on the first question of a round, and the end pause is 3000 ms.
		if(PlayersManager.nbPlayer == 1){
			setEverybodyTouchZone(false);
			showGoAnim(Game.firstPlayForThisRound);
			showFinisedAnim(false);
			setHurryUpAnimEnable(false);
			setTimeSleepAtEnd(3000);
		}
		// Cleared after the first question, so later questions of the same round skip the GO
		// animation.
		Game.firstPlayForThisRound = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Position 0 means startGame has not started the clip yet, so returning to the activity
		// before GO does not start the music early.
		if(midiPlayer != null && midiPlayer.getCurrentPosition() > 0)
			midiPlayer.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(midiPlayer!=null)
			midiPlayer.pause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before endGame, or its clip failed to prepare: the player is still held.
		if(midiPlayer != null) {
			midiPlayer.release();
			midiPlayer = null;
		}
	}
	private void setPanelVisibility(int visibility){
		mBckView.setVisibility(visibility);
		mQTxtView.setVisibility(visibility);
		for(TextView tv : mATxtView)
			tv.setVisibility(visibility);
	}
	
	@Override
	public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int answerNo, int nbZoneTouched){
		// The touch is only scored when the base call returns false.
		if( super.zoneTouched(player, answerNo, nbZoneTouched) == false){
			if(answerNo == BlindTestGame.instance().getCorrectAnswerNo()){
				// Adding in touch order ranks the correct players: the first is scored with index
				// 0 in endGame.
				mCorrectAnswer.add(player);
				mWrongAnswer.remove(player);
			}
			// The question ends as soon as the touch count reaches the number of players.
			if(nbZoneTouched >= PlayersManager.nbPlayer)
				endGame(END_ALL_ANSWERED);
		}
		return true;
	}
	@Override
	protected void startGame(){
		super.startGame();
		setPanelVisibility(View.VISIBLE);
		answerZoneView.setZoneMode(AnswerRectView.MULTI_ZONE_MODE);
		midiPlayer.start();
	}
	@Override
	protected void endGame(int gameOverMode){
		super.endGame(gameOverMode);
		
		// The player is released and nulled here; onPause, onResume and onDestroy check for null
		// afterwards.
		midiPlayer.stop();
		midiPlayer.release();
		midiPlayer = null;
		
		//establish visible/invisible text view
		int i = 0;
		// Only the correct choice stays visible, so everyone sees the answer.
		for(TextView tv : mATxtView){
			if(i != BlindTestGame.instance().getCorrectAnswerNo() )
				tv.setVisibility( View.INVISIBLE );
			i++;
		}
		
		if(PlayersManager.nbPlayer > 1){
			//give points
			int aNo = 0;
			for(AnswerRectView.PlayerAnswerZone p : mCorrectAnswer){
				// aNo counts correct players in touch order, so with two correct players the first
				// gets getPointsForAnswerNo(0) and the second getPointsForAnswerNo(1).
				int pts = BlindTestGame.instance().getPointsForAnswerNo(aNo++);
				p.player.curRoundScore += pts;
				
				Point pt = getStarPosition(p);
				animateWinner(pt, pts);
			}
			// Wrong or silent players gain nothing but still get a star showing 0pt.
			for(AnswerRectView.PlayerAnswerZone p : mWrongAnswer){
				int pts = 0;
				p.player.curRoundScore += pts;
				
				Point pt = getStarPosition(p);
				animateWinner(pt, pts);
			}
		}else{
			if( mCorrectAnswer.size() == 1 ){
				// Both times are in nanoseconds and become whole seconds by integer division; for
				// example a duration of 10E9 and a finish time of 3.7E9 give 10 - 3 = 7 points.
				int duration = (int)(getLevelDuration() / 1000000000);
				int elapsedTime = (int)(getFinishTime() / 1000000000);
				int score = duration - elapsedTime;
				if(score < 0)
					score = 0;
				PlayersManager.players[0].curRoundScore += score;
				trueAnim();
			}else if( mWrongAnswer.size() == 1 ){
				PlayersManager.players[0].nbLife--;
				falseAnim();
			}
		}
	}
	@Override
	protected void continueGame(){
		super.continueGame();
		midiPlayer.start();
	}
	@Override
	protected void pauseGame() {
		super.pauseGame();
		midiPlayer.pause();
	}
	
	
	/**
	 * The star sits at a corner of the zone chosen by its angle: the right edge for zones at 90
	 * degrees and for zones at 0 degrees whose left edge is under 10, and the bottom edge for
	 * zones at 180 degrees.
	 */
	private Point getStarPosition(AnswerRectView.PlayerAnswerZone p){
		int x = (int)p.zone.left;
		int y = (int)p.zone.top;
		if(p.angle == 90){//right zone
			x = (int)p.zone.right;
		}else if(p.angle == 0 && p.zone.left < 10){//left zone
			x = (int)p.zone.right;
		}else if(p.angle == 180){//bottom zone
			y = (int)p.zone.bottom;
		}
		return new Point(x, y);
	}
	@Override
	public void answered(int answerNo, String answer, Player player) {//from onAnswerListener for typing dialog
		
	}

	@Override
	protected void update(){
		super.update();
		// Fraction of the time limit used, capped at 1 once the time is over.
		mPercent = (float) ((double)getElapsedTime() / getLevelDuration());
		mPercent = mPercent > 1 ? 1 : mPercent;
	}
	@Override
	protected void onDrawSpecialized(Canvas canvas){
		//mBckView draw himself
	}
	@Override
	protected void answerProcessFinished(){
		// A lone player with no lives left goes to game over, and the singleton is cleared so a
		// new game starts fresh.
		if(PlayersManager.nbPlayer == 1 && PlayersManager.players[0].nbLife <= 0){
			startActivity(new Intent(getApplicationContext(), GameOverActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			BlindTestGame.clear();
			finish();
		}else{
			if( BlindTestGame.instance().hasNextQuestion() ){
				BlindTestGame.instance().nextQuestion();
				// The next question reuses this activity, which rebuilds its views from the
				// question index that nextQuestion advanced.
				startActivity(new Intent(getApplicationContext(), BlindTestAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}else if(PlayersManager.nbPlayer > 1){
				//GO to next round of Full Multi
				if(Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME 
						&& !((MissionFullMutliGame)Game.currentMission).hasNextMission())
					startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				else
					startActivity(new Intent(getApplicationContext(), RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				BlindTestGame.clear();
			}else{
				// In single-player the current mission must be a MissionFullMutliGame; any other
				// type throws a ClassCastException here.
				MissionFullMutliGame mission = (MissionFullMutliGame)Game.currentMission;
				if( mission.hasNextMission() )
					startActivity(new Intent(getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				else
					startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				BlindTestGame.clear();
			}
			finish();
		}
	}
	protected void animateWinner(Point position, int pointsWon){
		int resStar = R.drawable.ranking_star;
		
		final ImageView imagePt = new ImageView(this);
		imagePt.setImageResource(resStar);
		imagePt.setAdjustViewBounds(true);
		// Star size is a fixed fraction of the screen, and the margins below center it on the
		// given point.
		int w = (int)(0.10318949f * Game.Dimension.screenW);
		int h = (int)(0.159375f * Game.Dimension.screenH);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.setMargins(position.x - w / 2, position.y - h / 2, 0, 0);
		imagePt.setLayoutParams(params);
		layout.addView(imagePt);
		
		TextView scoreTxt = new TextView(this);
		// The text colour follows the sign of the points: one colour for a gain, one for a loss
		// and one for zero.
		if(pointsWon > 0)
			scoreTxt.setTextColor(0xffee09d8);
		else if(pointsWon < 0)
			scoreTxt.setTextColor(0xffbe0000);
		else if(pointsWon == 0)
			scoreTxt.setTextColor(0xff1300f4);
		scoreTxt.setText(pointsWon + "pt");
		scoreTxt.setTypeface(Game.Text.hdvTypeface);
		scoreTxt.setTextSize(22 * Game.Dimension.ratioH);
		scoreTxt.setWidth(imagePt.getWidth());
		scoreTxt.setHeight(imagePt.getHeight());
		// The score text copies the star's margins and size, then moves 18% right and 13% down so
		// it lands inside the star.
		RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)params);
		scoreParams.leftMargin += scoreParams.width * 0.18f;
		scoreParams.topMargin += scoreParams.height * 0.13f;
		scoreTxt.setLayoutParams(scoreParams);
		layout.addView(scoreTxt);
		
		Animation ptsAnimation = AnimationUtils.loadAnimation(this, R.anim.pict_pts_appear_anim);
	    // The 2000 ms offset delays the star and score until the end of the question has had time
	    // to show; one animation object drives both views.
	    ptsAnimation.setStartOffset(2000);
		imagePt.startAnimation(ptsAnimation);
		scoreTxt.startAnimation(ptsAnimation);
	}
}
