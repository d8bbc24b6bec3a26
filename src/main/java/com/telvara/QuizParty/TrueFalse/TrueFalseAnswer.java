/*
 * Runs one true/false question screen. onCreate scales the question panel and a hidden info panel
 * by the screen ratios, and it starts with every player zone marked as wrong. zoneTouched moves a
 * player to the correct list when the touched zone matches the current question's answer. It ends
 * the round once the answer count reaches the player count. endGame scores from the two lists and
 * may slide in the info panel. answerProcessFinished then either relaunches this activity for the
 * next question or moves on to game over, ranking, podium or the next round intro. All question
 * data comes from the TrueFalseGame singleton at its current question index.
 */
package com.telvara.QuizParty.TrueFalse;

import android.content.Intent;
import android.util.TypedValue;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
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

import java.util.Vector;

public class TrueFalseAnswer extends AnswerActivity implements AnswerDialog.OnAnswerListener{

	private Paint mAnswerWordPaint;
	/**
	 * Players who picked the correct zone; only zoneTouched adds to this list.
	 */
	private Vector<AnswerRectView.PlayerAnswerZone> mCorrectAnswer;
	/**
	 * Starts out holding every answer zone, so a player who never answers is scored as wrong.
	 */
	private Vector<AnswerRectView.PlayerAnswerZone> mWrongAnswer;
	/**
	 * Elapsed fraction of the level duration, clamped to at most 1 in update.
	 */
	private float mPercent;
	ImageView mBckView;
	TextView mQTxtView;
	ImageView mBckInfoView;
	TextView mInfoTxtView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//------------------Background picture creation & positionning------------------
		View lay = RelativeLayout.inflate(this, R.layout.true_false_question, layout);
		mBckView = (ImageView) lay.findViewById(R.id.true_false_panel);
		RelativeLayout.LayoutParams bckParams = (RelativeLayout.LayoutParams) mBckView.getLayoutParams();
		// The panel is 423x160 design units scaled by the screen ratios, and it sits just below
		// the answer box height.
		bckParams.width = (int) (423 * Game.Dimension.ratioW);
		bckParams.height = (int) (160 * Game.Dimension.ratioH);
		bckParams.topMargin = (int) AnswerRectView.boxH;
		//--------------------------------Question text creation-------------------------------
		mQTxtView = (TextView) lay.findViewById(R.id.true_false_question_txt);
		mQTxtView.setText(TrueFalseGame.instance().getCurrentQuestionTxt());
		float txtSize = Game.Text.convTxtSize(mQTxtView.getTextSize());
		mQTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		RelativeLayout.LayoutParams qTxtParams = (RelativeLayout.LayoutParams) mQTxtView.getLayoutParams();
		// The layout XML's width, height and margins are treated as design values and scaled the
		// same way as the panel; the text is then pinned to the panel's top-left corner.
		qTxtParams.width = (int) (qTxtParams.width * Game.Dimension.ratioW);
		qTxtParams.height = (int) (qTxtParams.height * Game.Dimension.ratioH);
		qTxtParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.true_false_panel);
		qTxtParams.addRule(RelativeLayout.ALIGN_TOP, R.id.true_false_panel);
		qTxtParams.leftMargin = (int) (qTxtParams.leftMargin * Game.Dimension.ratioW);
		qTxtParams.topMargin = (int) (qTxtParams.topMargin * Game.Dimension.ratioH);
		//-----------------------------info panel- background and text-----------------
		RelativeLayout mBckInfoLayout = (RelativeLayout) lay.findViewById(R.id.true_false_info_layout); 
		RelativeLayout.LayoutParams bckInfoLayoutParams = (RelativeLayout.LayoutParams) mBckInfoLayout.getLayoutParams();
		// A negative bottom margin pushes the info layout 45 scaled units below its bottom edge.
		bckInfoLayoutParams.bottomMargin = - (int) (45 * Game.Dimension.ratioH);
		mBckInfoView = (ImageView) lay.findViewById(R.id.true_false_panel_info);
		mBckInfoView.setImageResource(R.drawable.true_false_panel_info);
		RelativeLayout.LayoutParams bckInfoParams = (RelativeLayout.LayoutParams) mBckInfoView.getLayoutParams();
		bckInfoParams.width = (int) (423 * Game.Dimension.ratioW);
		bckInfoParams.height = (int) (75 * Game.Dimension.ratioH);
		bckInfoParams.bottomMargin = (int) (bckInfoParams.bottomMargin * Game.Dimension.ratioH);
		mInfoTxtView = (TextView) lay.findViewById(R.id.true_false_answer_tag_txt);
		mInfoTxtView.setText(TrueFalseGame.instance().getCurrentAnswerTag());
		mInfoTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.convTxtSize(mInfoTxtView.getTextSize()));
		// The info panel stays hidden until launchInfoAnim starts its slide at the end of the
		// round.
		setInfoPanelVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams infoTxtParams = (RelativeLayout.LayoutParams) mInfoTxtView.getLayoutParams();
		infoTxtParams.width = (int) (infoTxtParams.width * Game.Dimension.ratioW);
		infoTxtParams.height = (int) (infoTxtParams.height * Game.Dimension.ratioH);
		
		// Raises the question panel and its text above the other children of the shared layout.
		mBckView.bringToFront();
		mQTxtView.bringToFront();
		
		mAnswerWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAnswerWordPaint.setColor(Color.DKGRAY);
		mAnswerWordPaint.setTextSize(45.0f);
		
		mCorrectAnswer = new Vector<AnswerRectView.PlayerAnswerZone>();
		mWrongAnswer = new Vector<AnswerRectView.PlayerAnswerZone>();
		for(AnswerRectView.PlayerAnswerZone p: answerZoneView.getPlayerAnswerZone()){
			mWrongAnswer.add(p);
		}
		
		mPercent = 0.0f;
		// Solo rounds use the duration loaded from the question file, in nanoseconds; multiplayer
		// replaces it just below.
		setLevelDuration(TrueFalseGame.instance().getDuration());
		// The question stays hidden until startGame shows it.
		setPanelVisibility(View.INVISIBLE);
		
		if(PlayersManager.nbPlayer > 1){
			// With several players the level is effectively untimed and the timebar is hidden, so
			// zoneTouched ends it once everyone has answered.
			setLevelDuration(Long.MAX_VALUE);
			setTimebarVisible(false);
		}
		else{
			// Solo play turns off the shared touch zone and shows the go animation only on the
			// round's first question. It also disables the hurry-up animation and sets a 3000 end
			// pause.
			setEverybodyTouchZone(false);
			showGoAnim(Game.firstPlayForThisRound);
			showFinisedAnim(false);
			setHurryUpAnimEnable(false);
			setTimeSleepAtEnd(3000);
		}
		// Cleared here so the following questions of the same round skip the go animation.
		Game.firstPlayForThisRound = false;
	}

	private void setPanelVisibility(int visibility){
		mBckView.setVisibility(visibility);
		mQTxtView.setVisibility(visibility);
	}
	
	private void setInfoPanelVisibility(int visibility){
		mBckInfoView.setVisibility(visibility);
		mInfoTxtView.setVisibility(visibility);
	}
	
	@Override
	public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int zone, int answerNo) {
		// A touch counts only when the base class returns false for it; this override returns true
		// in every case.
		if(!super.zoneTouched(player, zone, answerNo)){
			// Moving the zone from the wrong list to the correct list is what scores it; a wrong
			// pick leaves the zone where onCreate put it.
			if(zone == TrueFalseGame.instance().getCorrectAnswerNo()){
				mCorrectAnswer.add(player);
				mWrongAnswer.remove(player);
			}
			// answerNo is compared with the player count. With 3 players, the third counted answer
			// ends the round as all answered.
			if(answerNo >= PlayersManager.nbPlayer){
				endGame(END_ALL_ANSWERED);
			}
		}
		return true;
	}

	@Override
	protected void startGame() {
		super.startGame();
		setPanelVisibility(View.VISIBLE);
		answerZoneView.setZoneMode(AnswerRectView.TRUE_FALSE_ZONE_MODE);
	}
	
	@Override
	protected void endGame(int reason) {
		// The base end always runs with END_ONE_PLAYER_WIN, whatever reason was passed in.
		super.endGame(END_ONE_PLAYER_WIN);
		// The info slide runs only for a non-null, non-empty answer tag; matches("") is true only
		// for an empty string.
		if(TrueFalseGame.instance().getCurrentAnswerTag() != null && !TrueFalseGame.instance().getCurrentAnswerTag().matches("")){
			launchInfoAnim();
		}
		if(PlayersManager.nbPlayer > 1){
			for(AnswerRectView.PlayerAnswerZone p: mCorrectAnswer){
				// In multiplayer, each correct player gets the points for answer index 0 and each
				// wrong player gets 0. Both get a star showing the amount.
				int pts = TrueFalseGame.instance().getPointsForAnswerNo(0);
				p.player.curRoundScore += pts;
				Point pt = getStarPosition(p);
				animateWinner(pt, pts);
			}
			for(AnswerRectView.PlayerAnswerZone p: mWrongAnswer){
				int pts = 0;
				p.player.curRoundScore += pts;
				Point pt = getStarPosition(p);
				animateWinner(pt, pts);
			}
		}
		else{
			// Solo scoring turns nanoseconds into whole seconds by integer division. For a 10 s
			// level answered after 3.7 s, 10 - 3 gives 7 points; the score never drops below 0.
			if(mCorrectAnswer.size() == 1){
				int duration = (int) (getLevelDuration() / 1000000000);
				int elapsedTime = (int) (getFinishTime() / 1000000000);
				int score = duration - elapsedTime ;
				if(score < 0) score = 0;
				PlayersManager.players[0].curRoundScore += score;
				trueAnim();
			}
			else if(mWrongAnswer.size() == 1){
				// A wrong solo answer costs a life, and answerProcessFinished ends the game once
				// lives reach 0.
				PlayersManager.players[0].nbLife--;
				falseAnim();
			}
		}
	}
	
	/**
	 * Chooses the zone corner for the star from the zone angle. At 90 it uses the top-right; at 0
	 * with the left edge under 10 it also uses the top-right; at 180 it uses the bottom-left; any
	 * other case uses the top-left.
	 */
	private Point getStarPosition(AnswerRectView.PlayerAnswerZone p){
		int x = (int)p.zone.left;
		int y = (int)p.zone.top;
		if(p.angle == 90){
			x = (int)p.zone.right;
		}
		else if(p.angle == 0 && p.zone.left < 10){
			x = (int)p.zone.right;
		}
		else if(p.angle == 180){
			y = (int)p.zone.bottom;
		}
		return new Point(x, y);
	}

	@Override
	public void answered(int answerNo, String answer, Player player) {
		
	}

	@Override
	protected void update() {
		super.update();
		// Under the multiplayer Long.MAX_VALUE duration this value stays close to 0.
		mPercent = (float) ((double)getElapsedTime() / getLevelDuration());
		mPercent = mPercent > 1.0f ? 1.0f : mPercent;
	}

	@Override
	protected void onDrawSpecialized(Canvas canvas) {
		
	}

	@Override
	protected void answerProcessFinished() {
		// This check comes first, so a solo player with no lives left goes to game over even if
		// questions remain.
		if(PlayersManager.nbPlayer == 1 && PlayersManager.players[0].nbLife <= 0){
			startActivity(new Intent(getApplicationContext(), GameOverActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			TrueFalseGame.clear();
			finish();
		}
		else if(TrueFalseGame.instance().hasNextQuestion()){
			TrueFalseGame.instance().nextQuestion();
			Intent intent = new Intent(getApplicationContext(), TrueFalseAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else{
			// Multiplayer goes to the podium only when a full multi game has no missions left;
			// otherwise it goes to the ranking.
			if(PlayersManager.nbPlayer > 1){
				if(Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME && !((MissionFullMutliGame)Game.currentMission).hasNextMission()){
					startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				else{
					startActivity(new Intent(getApplicationContext(), RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				// Dropping the singleton means the next round builds a fresh TrueFalseGame.
				TrueFalseGame.clear();
			}
			else{
				// Solo play goes to the next round intro while the mission has more rounds,
				// otherwise to the podium. The cast expects the current mission to be a
				// MissionFullMutliGame.
				if(((MissionFullMutliGame)Game.currentMission).hasNextMission()){
					startActivity(new Intent(getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				else{
					startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				TrueFalseGame.clear();
			}
			finish();
		}
	}
	
	/**
	 * Adds a star centered on position, sized at about 10.3% of the screen width and 15.9% of its
	 * height. It also adds a score label moved 18% right and 13% down inside the star.
	 */
	protected void animateWinner(Point position, int pointsWon){
		int resStar = R.drawable.ranking_star;
		ImageView imagePt = new ImageView(this);
		imagePt.setImageResource(resStar);
		imagePt.setAdjustViewBounds(true);
		int w = (int) (0.10318949f * Game.Dimension.screenW);
		int h = (int) (0.159375f * Game.Dimension.screenH);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.setMargins(position.x - (w / 2), position.y - (h / 2), 0, 0);
		imagePt.setLayoutParams(params);
		layout.addView(imagePt);
		
		TextView scoreTxt = new TextView(this);
		// The label colour follows the sign of the points: positive, negative and zero each get
		// their own colour.
		if(pointsWon > 0){
			scoreTxt.setTextColor(0xffEE09D8);
		}
		else if(pointsWon < 0){
			scoreTxt.setTextColor(0xffBE0000);
		}
		else if(pointsWon == 0){
			scoreTxt.setTextColor(0xff1300F4);
		}
		scoreTxt.setText(pointsWon + "pt");
		scoreTxt.setTypeface(Game.Text.hdvTypeface);
		scoreTxt.setTextSize(22 * Game.Dimension.ratioH);
		scoreTxt.setWidth(imagePt.getWidth());
		scoreTxt.setHeight(imagePt.getHeight());
		
		RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
		scoreParams.leftMargin = (int) (scoreParams.leftMargin + (scoreParams.width * 0.18f));
		scoreParams.topMargin = (int) (scoreParams.topMargin + (scoreParams.height * 0.13f));
		scoreTxt.setLayoutParams(scoreParams);
		
		layout.addView(scoreTxt);
		
		Animation ptsAnimation = AnimationUtils.loadAnimation(this, R.anim.pict_pts_appear_anim);
		// The star and label share one animation that begins 2000 ms after it is started.
		ptsAnimation.setStartOffset(2000);
		imagePt.startAnimation(ptsAnimation);
		scoreTxt.startAnimation(ptsAnimation);
	}
	
	protected void launchInfoAnim(){
		// Slides the info layout down over 600 ms, starting one info panel height above its place.
		Animation goDownAnim = new TranslateAnimation(
        		0, 0,
        		-mBckInfoView.getHeight(), 0
        );
		goDownAnim.setDuration(600);
		View view = findViewById(R.id.true_false_info_layout);
        view.startAnimation(goDownAnim);
        
        // onAnimationStart is what makes the hidden info panel visible as the slide begins.
        goDownAnim.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationEnd(Animation animation) {				
				
			}

			public void onAnimationRepeat(Animation animation) {	
				
			}

			public void onAnimationStart(Animation animation) {
				setInfoPanelVisibility(View.VISIBLE);
			}
        	
        });
        
	}
	
}
