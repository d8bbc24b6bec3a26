/*
 * Runs one question of a bomb game in which the current player must touch items in the order
 * SequenceGame gives, while a bomb timer runs. onCreate loads the items and statement from the
 * SequenceGame singleton and builds the bomb, explosion and pawn views. While the state is
 * PLAYING, update and onDrawSpecialized animate and draw the items, and onTouchEvent passes hits
 * to hasTouchedItem, which ends the game as a win or a loss. answerProcessFinished then moves to
 * the next surviving player and restarts this activity with new shapes or a new sequence, or
 * leaves for a result screen. State is shared through SequenceGame.instance() and PlayersManager.
 */
package com.telvara.QuizParty.Bomb;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.ItemView.ItemView;
import com.telvara.QuizParty.ItemView.StatementTextView;
import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.PodiumPlateau;
import com.telvara.QuizParty.R;
import com.telvara.QuizParty.RankingActivity;

import java.util.Vector;

public class SequenceAnswer extends AnswerActivity
{
	private ImageView mBombExpl;
	private ImageView mBombTimer;
	private ImageView mCurPlayerPawn;
	private ImageView mArrow;
	private Vector<ItemView> mItemsVect;
	public StatementTextView mStatement;
	/**
	 * Read by answerProcessFinished: true only after the whole sequence was touched, false after a
	 * wrong item or a timeout.
	 */
	private boolean mCreateNewSeq;
	/**
	 * Index in the correct sequence of the next item the player must touch; it rises by one on
	 * each correct touch.
	 */
	private int mAnswerNo;
	/**
	 * One pawn per player, in PlayersManager.players order; endGame indexes it with playerNo-1, so
	 * it relies on player numbers starting at 1 in array order.
	 */
	private Vector<ImageView> mPawnVect;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mBombExpl = new ImageView(this);
		mBombExpl.setBackgroundResource(R.drawable.bomb_expl_anim);
		mBombExpl.setVisibility(View.INVISIBLE);

		mBombTimer = new ImageView(this);
		// mutate() gives this view its own drawable state, so starting the timer animation does
		// not change other users of the same resource.
		Drawable d = getResources().getDrawable(R.drawable.bomb_timer_anim).mutate();
		mBombTimer.setBackgroundDrawable(d);
		mBombTimer.setVisibility(View.INVISIBLE);

		mCurPlayerPawn = new ImageView(this);
		Drawable pawn = getResources().getDrawable(PlayersManager.getPionDrawableForCurPlayer());
		mCurPlayerPawn.setBackgroundDrawable(pawn);
		mCurPlayerPawn.setImageResource(R.drawable.pion_mouth_affraid);
		mCurPlayerPawn.setVisibility(View.INVISIBLE);

		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		params.width = (int)(45.f * Game.Dimension.ratioW);
		params.height = (int)(45.f * Game.Dimension.ratioH);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, (int)(20.f*Game.Dimension.ratioH), (int)(20.f*Game.Dimension.ratioH), 0);
		mBombTimer.setLayoutParams(params);
		
		RelativeLayout.LayoutParams paramsPawn = new RelativeLayout.LayoutParams(0, 0);
		paramsPawn.width = (int)(40.f * Game.Dimension.ratioW);
		// Pawns are drawn twice as tall as they are wide.
		paramsPawn.height = paramsPawn.width*2;
		paramsPawn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsPawn.setMargins(0, (int)(5.f*Game.Dimension.ratioH), (int)(30.f*Game.Dimension.ratioH), 0);
		mCurPlayerPawn.setLayoutParams(paramsPawn);
		
		RelativeLayout.LayoutParams explosionParams = new RelativeLayout.LayoutParams(0, 0);
		explosionParams.width = paramsPawn.height;
		explosionParams.height = paramsPawn.height;
		explosionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The explosion is a square as wide as the pawn is tall, and its right margin is shifted
		// to centre it over the pawn. At ratio 1 the pawn is 40 wide with right margin 30, the
		// explosion is 80 wide with margin 30-(80-40)/2 = 10, so both are centred 50 from the
		// right edge.
		explosionParams.setMargins(0, 0, paramsPawn.rightMargin - (explosionParams.width - paramsPawn.width)/2, 0);
		mBombExpl.setLayoutParams(explosionParams);
		
		mAnswerNo = 0;
		mItemsVect = SequenceGame.instance().getItems();
		int statementDisType = SequenceGame.instance().getCurrentQuestionDisappearType();
		String statement = SequenceGame.instance().getCurrentQuestionTxt();
		mStatement = new StatementTextView(statement, statementDisType);
		mStatement.insertPlayerAtTheBegining(PlayersManager.getCurrentPlayer());
		
		setEverybodyTouchZone(false);
		setHurryUpAnimEnable(false);
		showGoAnim(false);
		
		answerZoneView.setPlayersZoneVisible(false);
		setLevelDuration(SequenceGame.instance().getDuration());

		// With several players the bomb timer and pawns stand in for the time bar; a solo player
		// keeps the time bar.
		if(PlayersManager.nbPlayer > 1){
			createPawnImages();
			layout.addView(mCurPlayerPawn);
			layout.addView(mBombExpl);
			layout.addView(mBombTimer);
			setTimebarVisible(false);
		}
		else{
			// Solo sequences 1 to 3 hide the solo points animation; sequence 4 instead adds a
			// longer pause at the end.
			if(SequenceGame.instance().seqNo < 4){
				showSoloPtsAnim(false);
			}
			else{
				setTimeSleepAtEnd(3000);
			}
		}
		
		Game.firstPlayForThisRound = false;
	}
	
	private void createPawnImages()
	{
		mPawnVect = new Vector<ImageView>();
		int dw = (int)(30.f * Game.Dimension.ratioW);
		// posLeft is the right margin of the first pawn and drops by dw for each following one, so
		// the first player sits leftmost. With 3 players at ratio 1 the margins are 70, 40 and 10.
		int posLeft = (int)(10.f * Game.Dimension.ratioW) + (PlayersManager.nbPlayer-1)*dw;
		for(Player player : PlayersManager.players)
		{
			ImageView pawnView = new ImageView(this);
			pawnView.setBackgroundResource(player.getPionDrawable());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
			params.width = (int)(20.f * Game.Dimension.ratioW);
			params.height = params.width*2;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.setMargins(0, 0, posLeft, (int)(2.f * Game.Dimension.ratioH));
			pawnView.setLayoutParams(params);
			mPawnVect.add(pawnView);
			layout.addView(pawnView);
			posLeft -= dw;

			// Mark player who has failed
			if(player.hasExplosed)
			{
				Drawable explosed = getResources().getDrawable(R.drawable.pion_explosed);
				pawnView.setImageDrawable(explosed);
			}
			else if(player.playerNo == PlayersManager.getCurrentPlayerNo())
			{
				
				// params is the object already given to pawnView, so the current player's pawn
				// also grows to 25 wide, and the arrow reuses it to sit exactly over that pawn.
				params.width = (int)(25.f * Game.Dimension.ratioW);
				params.height = params.width*2;
				Drawable cadre = getResources().getDrawable(R.drawable.pion_arrow_anim);
				mArrow = new ImageView(this);
				mArrow.setImageDrawable(cadre);
				mArrow.setLayoutParams(params);
				layout.addView(mArrow);
			}
		}
	}
	
	protected void onStart()
	{
		super.onStart();
		// The level intro plays only on the first question of a sequence.
		if(SequenceGame.instance().getCurrentQuestion() == 0)
		{
			launchLevelAnim(SequenceGame.instance().seqNo);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The heartbeat sound follows the activity's visible life: it starts on resume and stops
		// on pause.
		GameMedia.startHeartbeat();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		GameMedia.stopHeartbeat();
	}

	@Override
	public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int zone, int answerNo)
	{
		return super.zoneTouched(player, zone, answerNo);
	}

	@Override
	protected void startGame()
	{
		super.startGame();
		// Moving the start back by the time carried from earlier questions makes the clock keep
		// running across all questions of one sequence.
		mStartingTime -= SequenceGame.instance().elapsedTime;
		// Takes the carried time in before the first frame, so the items' first step is only that
		// frame's own.
		super.update();
		// Posted to the view's message queue, so the timer, pawn and arrow appear and animate only
		// after startGame has returned.
		mBombTimer.post(new Starter());
	}
	
	@Override
	protected void endGame(int reason)
	{
		// END_ONE_PLAYER_WIN means the whole sequence was touched in order. It saves the elapsed
		// time for the next question. Every other reason makes the bomb explode.
		if(reason == END_ONE_PLAYER_WIN)
		{
			// Stored so the next question's startGame subtracts it and the clock continues.
			SequenceGame.instance().elapsedTime = getElapsedTime();
			setTimeSleepAtEnd(3000);
		}
		else
		{
			if(PlayersManager.nbPlayer > 1){
				PlayersManager.getCurrentPlayer().hasExplosed = true;

				// Add points
				int pts = SequenceGame.instance().getPointsForAnswerNo(getRemaingPlayersNb());
				PlayersManager.getCurrentPlayer().curRoundScore += pts;
			}
			else{
				// A solo player loses a life instead of being eliminated; hasExplosed stays false
				// so getRemaingPlayersNb keeps counting them.
				PlayersManager.players[0].nbLife--;
				PlayersManager.players[0].hasExplosed = false;
			}
			
			if (reason == END_TIMEOUT){
				// A timeout never passes through hasTouchedItem, so the flag is cleared here to
				// take the failure branch later.
				mCreateNewSeq = false;
			}
			
			// Bomb Animation
			GameMedia.initHeartbeat(SequenceGame.instance().getDuration());
			GameMedia.stopHeartbeat();
			GameMedia.playExplosion();
			mBombTimer.setVisibility(View.INVISIBLE);
			mBombExpl.setVisibility(View.VISIBLE);
			((AnimationDrawable)mBombExpl.getBackground()).start();

			if(PlayersManager.nbPlayer > 1){
				mCurPlayerPawn.setImageResource(R.drawable.pion_explosed);
				for(Player player : PlayersManager.players)
				{
					if(player.playerNo == PlayersManager.getCurrentPlayerNo())
					{
						// Change his pawn image by a explod one
						mPawnVect.elementAt(player.playerNo-1).setImageResource(R.drawable.pion_explosed);
					}
					else if(!player.hasExplosed){
						// Surviving players get a surprised face, and players who exploded earlier
						// keep their exploded image.
						mPawnVect.elementAt(player.playerNo-1).setImageResource(R.drawable.pion_mouth_surprised);
					}
				}
			}
			setTimeSleepAtEnd(3000);
		}
		super.endGame(reason);
	}
	
	protected void update()
	{
		super.update();
		// The statement receives the 1-based position of the item expected next.
		mStatement.update(mAnswerNo+1);

		// Each item advances by the frame's delta time.
		for(ItemView item : mItemsVect)
			item.update(getDeltaTime());
	}

	@Override
	protected void onDrawSpecialized(Canvas canvas)
	{
		if(getState() == PLAYING)
		{
			for(ItemView item : mItemsVect)
				item.draw(canvas);

			mStatement.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x, y;
		x = event.getX();
		y = event.getY();

		if(event.getAction() == MotionEvent.ACTION_DOWN && getState() == PLAYING)
		{
			// Walks from the last item to the first, the reverse of draw order, so the item drawn
			// on top wins an overlapping touch, and at most one item is handled per touch.
			for(int i=mItemsVect.size()-1; i>=0; i--)
			{
				ItemView item = mItemsVect.elementAt(i);
				if(item.isOnShape(x, y)){
					hasTouchedItem(item);
					return false;
				}
			}
		}
		return false;
	}

	private void hasTouchedItem(ItemView item)
	{
		// A touch is correct only if the item's ID equals the expected ID at position mAnswerNo.
		if(item.getID() == SequenceGame.instance().getCorrectSeqID(mAnswerNo)){
			item.setVisible(false);
			mAnswerNo++;

			// With a 3-item sequence, the third correct touch brings mAnswerNo to 3 and ends the
			// question as a win.
			if(mAnswerNo >= SequenceGame.instance().getCorrectSeqSize()){
				trueAnim();
				endGame(END_ONE_PLAYER_WIN);
				mCreateNewSeq = true;
			}
			else{
				GameMedia.playSelect();
			}
		}
		else{ // Bad item
			falseAnim(false);
			endGame(END_ONE_PLAYER_LOOSE);
			mCreateNewSeq = false;
		}
	}
	
	/**
	 * Shows the current pawn and bomb timer and starts the timer and, when present, the arrow
	 * animations.
	 */
	class Starter implements Runnable
	{
		@Override
		public void run()
		{
			mCurPlayerPawn.setVisibility(View.VISIBLE);
			mBombTimer.setVisibility(View.VISIBLE);
			((AnimationDrawable)mBombTimer.getBackground()).start();
			if(mArrow != null){
				((AnimationDrawable)mArrow.getDrawable()).start();
			}
		}
	}

	@Override
	protected void answerProcessFinished()
	{
		// Runs first, so every getCurrentPlayer() below refers to the next surviving player.
		changePlayer();
		if(mCreateNewSeq)
		{
			SequenceGame.instance().nextQuestion();
			
			// A new sequence starts once the question count is a multiple of the surviving player
			// count, so each survivor gets one question per sequence. With 3 survivors, questions
			// 1 and 2 only get new shapes and question 3 starts a new sequence; a solo player gets
			// a new sequence after every correct answer.
			if(SequenceGame.instance().getCurrentQuestion() % getRemaingPlayersNb() == 0)
			{
				// A solo player who completes sequence 4 finishes the mission.
				if(PlayersManager.nbPlayer == 1 && SequenceGame.instance().seqNo == 4)
				{
					// Add remaining time to player score
					int duration = (int)(getLevelDuration()/1000000000L);
					int elapsedTime = (int)(getFinishTime()/1000000000L);
					int score = duration - elapsedTime;
					if(score < 0) score = 0;
					PlayersManager.players[0].score += score;
					
					if(((MissionFullMutliGame)Game.currentMission).hasNextMission())
					{
						startActivity(new Intent(getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					else
					{
						startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					SequenceGame.clear();
				}
				else
				{
					// Create a new sequence
					SequenceGame.instance().createNextSeq(getApplicationContext());
					startActivity(new Intent(getApplicationContext(), SequenceAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}
			else
			{
				// Create new shapes
				SequenceGame.instance().createShapes(getApplicationContext());
				startActivity(new Intent(getApplicationContext(), SequenceAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		}
		else
		{
			// After a failure, play goes on for a solo player or while two or more players
			// survive, with a restart and a new sequence.
			if(PlayersManager.nbPlayer == 1 || getRemaingPlayersNb() > 1)
			{
				if(PlayersManager.nbPlayer == 1 && PlayersManager.players[0].nbLife <= 0)
				{
					// Show ending screen
					startActivity(new Intent(getApplicationContext(), GameOverActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					SequenceGame.clear();
					// This path finishes and returns early, so the finish() at the end is skipped.
					finish();
					return;
				}
				SequenceGame.instance().restart();
				// Create a new sequence
				SequenceGame.instance().createNextSeq(getApplicationContext());
				startActivity(new Intent(getApplicationContext(), SequenceAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			else
			{
				// Give point to remaining player
				int pts = SequenceGame.instance().getPointsForAnswerNo(0);
				PlayersManager.getCurrentPlayer().curRoundScore += pts;
				// The podium is shown only after the last mission of a full multi game; otherwise
				// the ranking is shown.
				if (Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME &&
						!((MissionFullMutliGame)Game.currentMission).hasNextMission()){
					startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				else{
					startActivity(new Intent(getApplicationContext(), RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				SequenceGame.clear();
			}
		}
		this.finish();
	}
	
	private int getRemaingPlayersNb()
	{
		int nbPlayerRemaining = 0;
		for(Player player : PlayersManager.players){
			nbPlayerRemaining += (player.hasExplosed == true ? 0 : 1);
		}
		return nbPlayerRemaining;
	}
	
	/**
	 * Takes at most nbPlayer+1 steps, wrapping with setCurrentPlayer(0) when there is no next
	 * player, and stops at the first player who has not exploded; if every player has exploded,
	 * the last one visited stays current.
	 */
	private void changePlayer()
	{
		boolean hasFund = false;
		// Assign next player that is not eliminated
		for(int i=0; !hasFund && i<=PlayersManager.nbPlayer; i++)
		{
			Player player;
			if(PlayersManager.hasNextPlayer()){
				player = PlayersManager.nextPlayer();
			}
			else{
				PlayersManager.setCurrentPlayer(0);
				player = PlayersManager.getCurrentPlayer();
			}
			if(player.hasExplosed == false){
				hasFund = true;
			}
		}
	}
	
	protected void launchLevelAnim(int level)
	{
		// Player zones are disabled here and are not re-enabled by this method.
		answerZoneView.setPlayersZoneEnable(false);
		
		// Show level animation
		Animation levelAnim = AnimationUtils.loadAnimation(this, R.anim.multi_ready_anim);
		ImageView levelView = new ImageView(this);
		switch(level){
		case 1:
			levelView.setBackgroundResource(R.drawable.multi_level1);
			break;
		case 2:
			levelView.setBackgroundResource(R.drawable.multi_level2);
			break;
		case 3:
			levelView.setBackgroundResource(R.drawable.multi_level3);
			break;
		// Any level other than 1 to 3, including 0, shows the level 4 image.
		default:
			levelView.setBackgroundResource(R.drawable.multi_level4);
			break;
		}
		levelView.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		levelView.setLayoutParams(params);
		layout.addView(levelView);
		levelView.startAnimation(levelAnim);
		levelAnim.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation){}
			public void onAnimationEnd(Animation animation)
			{
				// The banner is hidden but left in the layout.
				levelView.setVisibility(View.INVISIBLE);
			}
			public void onAnimationRepeat(Animation animation){}
		});
	}
}
