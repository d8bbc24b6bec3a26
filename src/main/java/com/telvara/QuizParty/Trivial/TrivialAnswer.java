/*
 * Runs one trivial question on screen: it builds the panel from the current question of the
 * TrivialGame singleton, sorts player zones by whether they touched the correct answer, scores
 * them when the round ends, then starts the next screen. For the next question the activity starts
 * itself again after advancing TrivialGame, so question state lives only in the singleton, which
 * is cleared when the questions run out or a lone player has no lives left.
 */
package com.telvara.QuizParty.Trivial;

import android.content.Intent;
import android.util.TypedValue;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import java.util.Vector;

public class TrivialAnswer extends AnswerActivity implements AnswerDialog.OnAnswerListener{

	ImageView mBckView;
	TextView mQTxtView;
	TextView[] mATxtView;
	private Paint mAnswerWordPaint;
	private Vector<AnswerRectView.PlayerAnswerZone> mCorrectAnswer;
	private Vector<AnswerRectView.PlayerAnswerZone> mWrongAnswer;
	private float mPercent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View lay = View.inflate(this, R.layout.triv_question, layout);
		
		// Question
		RelativeLayout reLay = (RelativeLayout)lay.findViewById(R.id.triv_question);
		RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)reLay.getLayoutParams();
		// Compound assignment multiplies by the float ratio and truncates back to int, e.g. a 20
		// px margin with ratioH 1.5 becomes 30.
		relParams.topMargin *= Game.Dimension.ratioH;

		mBckView = (ImageView)lay.findViewById(R.id.triv_bck);
		RelativeLayout.LayoutParams bckParams = (RelativeLayout.LayoutParams)mBckView.getLayoutParams();
		bckParams.width = (int) (423*Game.Dimension.ratioW);
		bckParams.height = (int) (210*Game.Dimension.ratioH);

		mQTxtView = (TextView)lay.findViewById(R.id.triv_question_txt);
		mQTxtView.setText(TrivialGame.instance().getCurrentQuestionTxt());

		// Adapt Text Size
		float txtSize = Game.Text.convTxtSize(mQTxtView.getTextSize());
		mQTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		
		RelativeLayout.LayoutParams qTxtParams = (RelativeLayout.LayoutParams)mQTxtView.getLayoutParams();
		qTxtParams.width *= Game.Dimension.ratioW;
		qTxtParams.height *= Game.Dimension.ratioH;
		qTxtParams.leftMargin *= Game.Dimension.ratioW;
		qTxtParams.topMargin *= Game.Dimension.ratioH;

		// Answer
		mATxtView = new TextView[4];
		mATxtView[0] = (TextView)lay.findViewById(R.id.triv_question1_txt);
		mATxtView[1] = (TextView)lay.findViewById(R.id.triv_question2_txt);
		mATxtView[2] = (TextView)lay.findViewById(R.id.triv_question3_txt);
		mATxtView[3] = (TextView)lay.findViewById(R.id.triv_question4_txt);

		int i = 0;
		for(TextView tv : mATxtView){
			String[] wordsChoice = TrivialGame.instance().getWordsChoice();
			// Answer view i shows possibility i, so each question needs at least four
			// possibilities or this indexing throws.
			tv.setText(wordsChoice[i++]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
			RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams)tv.getLayoutParams();
			tvParams.width *= Game.Dimension.ratioW;
			// Height comes from the already scaled width rather than from the layout's height,
			// e.g. width 100 with ratioW 1.5 and ratioH 1.2 becomes 150 wide and 180 high.
			tvParams.height = (int) (tvParams.width*Game.Dimension.ratioH);
			tvParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.triv_bck);
			tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.triv_bck);
			tvParams.leftMargin *= Game.Dimension.ratioW;
			tvParams.topMargin *= Game.Dimension.ratioH;

		}
		
		// Paint Word
		mAnswerWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAnswerWordPaint.setColor(Color.DKGRAY);
		mAnswerWordPaint.setTextSize(45);

		mCorrectAnswer = new Vector<AnswerRectView.PlayerAnswerZone>();
		mWrongAnswer = new Vector<AnswerRectView.PlayerAnswerZone>();
		// Every zone starts as wrong; zoneTouched moves a zone to mCorrectAnswer only when it
		// picks the correct answer, so zones that never answer stay here and score zero.
		for(AnswerRectView.PlayerAnswerZone p : answerZoneView.getPlayerAnswerZone()){
			mWrongAnswer.add(p);
		}
		mPercent = 0f;
		
		setLevelDuration(TrivialGame.instance().getDuration());
		setPanelVisibility(View.INVISIBLE);
		
		if(PlayersManager.nbPlayer == 1){
			setEverybodyTouchZone(false);
			showGoAnim(Game.firstPlayForThisRound);
			showFinisedAnim(false);
			setHurryUpAnimEnable(false);
			setTimeSleepAtEnd(3000);
		}
		// Cleared after being read, so only the first question of a round passes true to
		// showGoAnim.
		Game.firstPlayForThisRound = false;
	}
	
	private void setPanelVisibility(int visibility){
		mBckView.setVisibility(visibility);
		mQTxtView.setVisibility(visibility);
		for (TextView tv : mATxtView){
			tv.setVisibility(visibility);
		}
	}

	@Override
	public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int zone, int answerNo){
		// The touch is handled only when the base class returns false for it; mCorrectAnswer grows
		// in arrival order, which endGame uses as the finishing rank.
		if(!super.zoneTouched(player, zone, answerNo)){
			if(zone == TrivialGame.instance().getCorrectAnswerNo()){
				mCorrectAnswer.add(player);
				mWrongAnswer.remove(player);
			}
			// When answerNo reaches the player count, the round ends at once with
			// END_ALL_ANSWERED.
			if(answerNo >= PlayersManager.nbPlayer){
				endGame(END_ALL_ANSWERED);
			}
		}
		return true;
	}
	
	@Override
	protected void startGame(){
		super.startGame();
		setPanelVisibility(View.VISIBLE);
		answerZoneView.setZoneMode(AnswerRectView.MULTI_ZONE_MODE);
	}

	@Override
	protected void endGame(int reason){
		super.endGame(reason);
		int i = 0;
		for (TextView tv : mATxtView){
			if(i != TrivialGame.instance().getCorrectAnswerNo()){
				tv.setVisibility(View.INVISIBLE);
			}
			++i;
		}
		
		if(PlayersManager.nbPlayer > 1){
			int aNo = 0;
			for(AnswerRectView.PlayerAnswerZone p : mCorrectAnswer){
				// aNo counts correct answers in arrival order, so the first correct zone asks
				// TrivialGame for the points of answer 0, the second for answer 1, and so on.
				int score = TrivialGame.instance().getPointsForAnswerNo(aNo++);
				p.player.curRoundScore += score;
				android.graphics.Point pt = getStarPosition(p);
				animateWinner(pt, score);
			}
			
			for(AnswerRectView.PlayerAnswerZone p : mWrongAnswer){
				int score = 0;
				p.player.curRoundScore += score;
				android.graphics.Point pt = getStarPosition(p);
				animateWinner(pt, score);
			}
		}
		else{
			if(mCorrectAnswer.size() == 1){
				// Both times are in nanoseconds and are truncated to whole seconds before
				// subtracting; e.g. a 10 s duration answered at 3.4 s scores 10 - 3 = 7, and a
				// finish past the duration is clamped to 0.
				int duration = (int) (getLevelDuration()/1000000000L);
				int elapsedTime = (int) (getFinishTime()/1000000000L);
				int score = duration - elapsedTime;
				score = (score < 0 ) ? 0 : score;
				PlayersManager.players[0].curRoundScore += score;
				trueAnim();
			}
			else if(mWrongAnswer.size() == 1){
				PlayersManager.players[0].nbLife--;
				falseAnim();
			}
		}
	}
	
	private android.graphics.Point getStarPosition(AnswerRectView.PlayerAnswerZone p){
		// The star sits on a corner of the zone chosen by its angle: top-left by default,
		// top-right for 90 and for angle 0 when the zone starts within 10 px of the left edge,
		// bottom-left for 180.
		int x = (int) p.zone.left;
		int y = (int) p.zone.top;
		if(p.angle == 90){
			x = (int) p.zone.right;
		}
		else if(p.angle == 0 && p.zone.left < 10){ // DL/DR
			x = (int) p.zone.right;
		}
		else if(p.angle == 180){
			y = (int) p.zone.bottom;
		}
		
		return new android.graphics.Point(x, y);
	}

	@Override
	public void answered(int answerNo, String answer, Player player) {
	}

	@Override
	protected void update(){
		super.update();
		// The cast to double avoids integer division; e.g. 5 s elapsed of 10 s gives 0.5, and any
		// overrun is capped at 1.
		mPercent = (float) ((double) getElapsedTime()/getLevelDuration());
		mPercent = (mPercent>1f) ? 1f : mPercent;
	}
	
	@Override
	protected void onDrawSpecialized(Canvas canvas) {

	}
	
	@Override
	protected void answerProcessFinished() {
		if(PlayersManager.nbPlayer == 1 && PlayersManager.players[0].nbLife <= 0){
			startActivity(new Intent(getApplicationContext(), GameOverActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			TrivialGame.clear();
			finish();
		}
		else{
			if(TrivialGame.instance().hasNextQuestion()){
				// Advancing the singleton before relaunching this activity is what makes the new
				// instance read the next question in onCreate; the singleton is not cleared on
				// this path.
				TrivialGame.instance().nextQuestion();
				Intent intent = new Intent(getApplicationContext(), TrivialAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else{
				if(PlayersManager.nbPlayer > 1){
					// Mission type FULL_MULTI_GAME: full multiplayer game
					if(Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME && 
							!((MissionFullMutliGame)Game.currentMission).hasNextMission()){
						startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					else{
						startActivity(new Intent(getApplicationContext(), RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					TrivialGame.clear();
				}
				else{
					if(((MissionFullMutliGame)Game.currentMission).hasNextMission()){
						startActivity(new Intent(getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					else{
						startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					TrivialGame.clear();
				}
			}
			finish();
		}
	}
	
	protected void animateWinner(android.graphics.Point position, int pointsWon)
	{
		int resStar = R.drawable.ranking_star;
		ImageView imagePt = new ImageView(this);
		imagePt.setImageResource(resStar);
		imagePt.setAdjustViewBounds(true);
		// The star is sized as a fixed fraction of the screen and its margins put its centre on
		// position, e.g. a 1000 px wide screen gives a star 103 px wide shifted 51 px left.
		int w = (int)(Game.Dimension.screenW*0.10318949f);
		int h = (int)(Game.Dimension.screenH*0.159375f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.setMargins(position.x-w/2, position.y-h/2, 0, 0);
		imagePt.setLayoutParams(params);
		layout.addView(imagePt);

		TextView scoreTxt = new TextView(this);
		if(pointsWon > 0) {
			scoreTxt.setTextColor(0xFFEE09D8);
		} else if(pointsWon < 0) {
			scoreTxt.setTextColor(0xFFBE0000);
		} else if(pointsWon == 0) {
			scoreTxt.setTextColor(0xFF1300F4);
		}
		scoreTxt.setText(pointsWon + "pt");
		scoreTxt.setTypeface(Game.Text.hdvTypeface);
		scoreTxt.setTextSize(22.0f*Game.Dimension.ratioH);
		scoreTxt.setWidth(imagePt.getWidth());
		scoreTxt.setHeight(imagePt.getHeight());
		RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
		// The label copies the star's size and margins, then shifts right by 18% of the width and
		// down by 13% of the height to sit inside the star.
		scoreParams.leftMargin += scoreParams.width*0.18f;
		scoreParams.topMargin += scoreParams.height*0.13f;
		scoreTxt.setLayoutParams(scoreParams);
		layout.addView(scoreTxt);

		Animation ptsAnimation = AnimationUtils.loadAnimation(this, R.anim.pict_pts_appear_anim);
		// One animation object drives both views, and its 2000 ms start offset holds the star and
		// score back for two seconds.
		ptsAnimation.setStartOffset(2000);
		imagePt.startAnimation(ptsAnimation);
		scoreTxt.startAnimation(ptsAnimation);
	}

}
