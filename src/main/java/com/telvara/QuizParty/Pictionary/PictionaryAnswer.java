/*
 * Answer screen of a Pictionary round. It replays a drawing stroke by stroke as the round clock
 * advances, lets players claim a guess by touching their zone, scores the chosen word, and then
 * routes to the next screen. The drawing comes either from a stored asset file or from the strokes
 * just recorded in PictionaryGame, depending on player count and mission type. Touching a zone
 * pauses the game and opens an AnswerDialog, whose answered callback scores the guess and either
 * ends or continues the round. answerProcessFinished then picks the next activity and clears
 * PictionaryGame when the round is over.
 */
package com.telvara.QuizParty.Pictionary;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.AnswerDialog;
import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Mission;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.PodiumPlateau;
import com.telvara.QuizParty.RankingActivity;

import java.util.Vector;

public class PictionaryAnswer extends AnswerActivity implements AnswerDialog.OnAnswerListener
{
	/**
	 * Strokes to replay, in pixels; this is set to null before the activity finishes.
	 */
	private Vector<PathFrame> pathFrameVect;
	private Paint mAnswerWordPaint;
	/**
	 * Count of answers given this round; it selects the points tier and decides when everyone has
	 * answered.
	 */
	private int mAnswerNo;
	
	/***************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	/*************************************************/
	{
		super.onCreate(savedInstanceState);
		mAnswerNo = 0;
		mAnswerWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAnswerWordPaint.setColor(Color.DKGRAY);
		mAnswerWordPaint.setTextSize(45);
		mAnswerWordPaint.setTypeface(Game.Text.hdvTypeface);
		// The level duration must be set before the time factor below, which divides by it.
		setLevelDuration(PictionaryGame.instance().getDuration());

		setTimeConvFactor(2.5E10/getLevelDuration());

		// && binds tighter: solo, or two players in mission type FULL_MULTI_GAME, replay a stored
		// drawing; otherwise the current drawing is shown.
		if (PlayersManager.nbPlayer == 1 || PlayersManager.nbPlayer == 2 && Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME)
		{
			// The stored drawing holds screen fractions, so each stroke is scaled to this screen's
			// pixels after loading. Both branches of the SDK check pass -1, so no points are
			// dropped.
			String drawFile = PictionaryGame.instance().getCurrentDrawFilename();
			String jsonStr = FileAccess.readFromAssetFile(getApplicationContext(),drawFile);
			pathFrameVect = PathFrame.getPathFrameVectFromJSONString(jsonStr,Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB?-1:-1);

			for (PathFrame pf : pathFrameVect)
			{
				pf.convertPercentToDim(Game.Dimension.screenW, Game.Dimension.screenH);
			}
			answerZoneView.createPlayerZone();
		}
		else
		{
			// Otherwise the strokes just drawn are replayed, and the current player, who drew, is
			// passed to createPlayerMinusOneZone.
			pathFrameVect = PictionaryGame.instance().getCurrentDrawPathFrame();
			answerZoneView.createPlayerMinusOneZone(PlayersManager.getCurrentPlayer());
		}

		if(PlayersManager.nbPlayer == 1)
		{
			setEverybodyTouchZone(false);
			showGoAnim(true);
			showFinisedAnim(false);
			setHurryUpAnimEnable(false);	
			setTimeSleepAtEnd(3000);
		}
		Game.firstPlayForThisRound = false;
	}
	
	/*****************************************/
	@Override
	protected void endGame(int reason)
	/*****************************************/
	{
		super.endGame(reason);
		answerZoneView.setPlayersZoneVisible(false);
		
		// Only solo play loses a life on reason END_TIMEOUT.
		if(reason == END_TIMEOUT && PlayersManager.nbPlayer == 1)
		{
			PlayersManager.players[0].nbLife--;
		}
	}
	
	@Override
	public  boolean zoneTouched(AnswerRectView.PlayerAnswerZone playerZone, int zone, int answerNo)
	{
		// Opens the word dialog only when the base handling returns false; the touch is always
		// reported as handled.
		if(!super.zoneTouched(playerZone,zone,answerNo))
		{
			showAnswerDialog(playerZone.player);
		}
		return true;
	}
	
	/********************************************************/
	private void showAnswerDialog(Player player)
	/******************************************************/
	{
		// Pausing first stops the clock, and with it the replay, while the player chooses. The
		// answered callback later calls endGame or continueGame.
		pauseGame();
		AnswerDialog dlg = new AnswerDialog(this,this,PictionaryGame.instance().getWordsChoice(),player);
		dlg.show();
	}
	
	/************************************************************************/
	@Override
	public void answered(int wordNumber,String text,Player player)
	/**********************************************************************/
	{
		boolean isAnswerCorrect = false;
		if (wordNumber == PictionaryGame.instance().getCorrectAnswerNo())
		{
			isAnswerCorrect = true;

			if (PlayersManager.nbPlayer > 1)
			{
				// mAnswerNo counts earlier answers in this round, so a correct first guess takes
				// tier 0 of the points table.
				int pointsWon = PictionaryGame.instance().getPointsForAnswerNo(mAnswerNo);
				
				// With three or more players, the drawer earns the same points as the guesser.
				if (PlayersManager.nbPlayer > 2)
				{
					player.curRoundScore += pointsWon;
					Player drawPlayer = PlayersManager.getCurrentPlayer();
					drawPlayer.curRoundScore += pointsWon;
					trueAnim(player,PlayersManager.getCurrentPlayer(),pointsWon);
				}
				else
				{
					player.curRoundScore += pointsWon;
					trueAnim(player,pointsWon);
				}
			}
			else
			{
				// Solo score is whole seconds left: integer division by 10^9 turns both times into
				// seconds. A duration of 60,000,000,000 and a finish of 42,700,000,000 give 60 -
				// 42 = 18, and a negative result is raised to 0.
				int maxScore = (int) (getLevelDuration()/1000000000);
				int timeElapsed = (int) (getFinishTime()/1000000000);
				int pointsWon = maxScore - timeElapsed;
				if (pointsWon < 0)
				{
					pointsWon = 0;
				}
				PlayersManager.players[0].curRoundScore += pointsWon;
				
				trueAnim();
			}
		}
		else
		{
			// Only solo play loses a life for a wrong guess.
			if (PlayersManager.nbPlayer == 1)
			{
				PlayersManager.players[0].nbLife--;
			}

			falseAnim();	
		}
		answerZoneView.giveAnswer(isAnswerCorrect);
		// Counted after the zone feedback and before the end checks below, so those checks include
		// this answer.
		mAnswerNo++;
		if(isAnswerCorrect)
		{
			endGame(END_ONE_PLAYER_WIN);
		}
		else
		{
			// With more than two players, the round ends once every guesser has answered; 4
			// players end after 3 answers.
			if(PlayersManager.nbPlayer > 2 && mAnswerNo >= (PlayersManager.nbPlayer - 1)) //all player except the drawer
			{
				endGame(END_ALL_ANSWERED);
			}
			else if (Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME && PlayersManager.nbPlayer <= 2 && mAnswerNo >=PlayersManager.nbPlayer)
			{
				// In mission type FULL_MULTI_GAME each of up to two players gets a guess.
				endGame(END_ALL_ANSWERED);
			}
			else if (Game.currentMission.getType() != Game.Type.FULL_MULTI_GAME && PlayersManager.nbPlayer == 2 && mAnswerNo >= (PlayersManager.nbPlayer - 1)) //all player except the drawer
			{
				// With two players outside FULL_MULTI_GAME, the round ends after the single
				// guesser answers.
				endGame(END_ALL_ANSWERED);
			}
			else
			{
				continueGame();
			}
		}
	}
	
	@Override
	protected void onDrawSpecialized(Canvas canvas)
	{
		drawPlayerPath(canvas);
		// The correct word is overlaid only once the round is in one of the three end states.
		if (getState() == END_ALL_ANSWERED || getState() == END_ONE_PLAYER_WIN || getState() == END_TIMEOUT)
		{
			drawAnswerWord(canvas,PictionaryGame.instance().getCorrectAnswer());
		}
	}

	/*************************************************/
	private void drawPlayerPath(Canvas canvas)
	/*********************************************/
	{
		int index;
		Path path = new Path();
		// One Path is reused and reset after each stroke, so each stroke is drawn with its own
		// paint.
		for (PathFrame pathFrame : pathFrameVect)
		{
			index = 0;
			float mX = 0,mY = 0;
			for (PointFrame ptf : pathFrame.getPoints())
			{
				// Points are in time order, so the first point not yet due ends this stroke's
				// visible part.
				if(ptf.dt > getElapsedTime()) break;

				if(index == 0)
				{
					path.moveTo(ptf.x,ptf.y);
					mX = ptf.x;
					mY = ptf.y;				
				}
				else
				{
					// Curves to the midpoint with the previous point as control. Points (0,0),
					// (10,0), (10,10) give moveTo(0,0), a quadTo ending at (5,0), a quadTo ending
					// at (10,5), and then the lineTo below reaches (10,10).
					path.quadTo(mX, mY, (ptf.x + mX)/2, (ptf.y + mY)/2);
					mX = ptf.x;
					mY = ptf.y;		
				}
				index++;
			}
			// A stroke with one visible point is drawn as a dot as wide as the stroke; one not reached
			// yet stays empty.
			if (index == 1)
			{
				float dr = pathFrame.getPaint().getStrokeWidth() * 0.5f;
				path.addOval(new RectF(mX - dr,mY - dr,mX + dr,mY + dr), Path.Direction.CW);
			}
			else if (index > 1)
			{
				path.lineTo(mX, mY);
			}
			canvas.drawPath(path, pathFrame.getPaint());
			path.reset();
		}
	}
	
	/****************************************************************/
	private void drawAnswerWord(Canvas canvas, String answer)
	/**************************************************************/
	{
		//=============draw answer==========
		float w = mAnswerWordPaint.measureText(answer);
		// Centers the word horizontally, so a screen width of 1080 and a text width of 200 give x
		// 440; the baseline sits one text size above mid-screen.
		float x = (Game.Dimension.screenW - w) * 0.5f;
		float y = Game.Dimension.screenH * 0.5f - mAnswerWordPaint.getTextSize();
		
		Paint bck = new Paint();
		bck.setColor(Color.WHITE);
		bck.setAlpha(180);
		
		float padding = 10.0f;
		// The translucent white box runs from one text size above the baseline to 10 below it,
		// with 10 extra on each side.
		canvas.drawRoundRect(new RectF(x-padding,y-mAnswerWordPaint.getTextSize(),x+w+padding,y+padding), 5, 5, bck);
		canvas.drawText(answer,x,y,mAnswerWordPaint);
	}
	
	/**********************/
	@Override
	protected void answerProcessFinished()
	/*********************/
	{
		//========Solo game over=======
		if(PlayersManager.nbPlayer == 1 && PlayersManager.players[0].nbLife <= 0)
		{
			// A solo player with no lives left goes to GameOverActivity. This branch clears its
			// own state and finishes, so it skips the shared cleanup at the end.
			startActivity(new Intent(getApplicationContext(),GameOverActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			PictionaryGame.clear();
			pathFrameVect = null;
			finish();
		}
		else
		{
			if(PictionaryGame.instance().hasNextQuestion()) // Continue
			{
				// Another question in this round restarts this same activity for it.
				PictionaryGame.instance().nextQuestion();
				startActivity(new Intent(getApplicationContext(),PictionaryAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			else if (PlayersManager.nbPlayer == 1)
			{
				// A solo player with no question left goes to the round intro if the mission has a
				// next mission, and to the podium otherwise.
				if (((MissionFullMutliGame)Game.currentMission).hasNextMission())
				{
					startActivity(new Intent(getApplicationContext(),RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				else
				{
					startActivity(new Intent(getApplicationContext(),PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				
				PictionaryGame.clear();
			}
			else if (PlayersManager.hasNextPlayer()) // go to next player
			{
				// Another player draws next, so a fresh word set and points table are created
				// before handing over.
				PlayersManager.nextPlayer();
				int nb = 1;

				switch (PlayersManager.nbPlayer)
				{
				// Count passed to create: two players 4 in mission type FULL_MULTI_GAME else 3, three
				// or four players 2, others 1.
				case 2: {nb = Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME?4:3;break;}
				case 3:
				case 4: {nb = 2;break;}
				default: nb = 1;
				}

				PictionaryGame.instance().create(getApplicationContext(), nb);
				PictionaryGame.instance().createPointsTab();
				
				// Two players in mission type FULL_MULTI_GAME end the round here instead of opening
				// TakeThePhonePlayerXActivity.
				if (PlayersManager.nbPlayer == 2 && Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME)
				{
					Game.currentMission.state = Mission.FINISHED;
					PlayersManager.resetCurrentPlayerToZero();
					if(((MissionFullMutliGame)Game.currentMission).hasNextMission())
					{
						startActivity(new Intent(getApplicationContext(),RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					else
					{
						startActivity(new Intent(getApplicationContext(),PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					PictionaryGame.clear();
				}
				else
				{
					startActivity(new Intent(getApplicationContext(),TakeThePhonePlayerXActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}
			else // Round isFinished
			{
				// Every player has drawn, so the mission is marked finished. The podium is shown
				// only when a FULL_MULTI_GAME mission has no next mission; otherwise the ranking
				// is shown.
				Game.currentMission.state = Mission.FINISHED;
				PlayersManager.resetCurrentPlayerToZero();
				if(Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME && !((MissionFullMutliGame)Game.currentMission).hasNextMission())
				{
					startActivity(new Intent(getApplicationContext(),PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				else
				{
					startActivity(new Intent(getApplicationContext(),RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				PictionaryGame.clear();
			}
			// Shared cleanup for every branch except solo game over.
			pathFrameVect = null;
			finish();
		}
	}
}
