/*
 * Runs one maze question of the Labyrinth round: onCreate loads the current maze strokes and
 * treasure images from assets through the LabyrinthGame singleton, then sets up timing differently
 * for one player or several. The base AnswerActivity drives the flow, calling onDrawSpecialized
 * each frame, zoneTouched on each touch, endGame, and finally answerProcessFinished. That last
 * step either relaunches this activity for the next question or moves to game over, ranking,
 * podium or round intro. mAnswerNo counts the answers given during one question and decides when
 * every player has answered.
 */
package com.telvara.QuizParty.Labyrinth;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.AnswerDialog;
import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Game.Dimension;
import com.telvara.QuizParty.Base.Game.Text;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.Pictionary.PathFrame;
import com.telvara.QuizParty.Pictionary.PointFrame;
import com.telvara.QuizParty.PodiumPlateau;
import com.telvara.QuizParty.RankingActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Vector;

public class LabyrinthAnswer  extends AnswerActivity implements AnswerDialog.OnAnswerListener{

	private int mAnswerNo; // nombre de réponses déjà données

	
	/*
	Paints
	 */
	private Paint mAnswerWordPaint, mDotsPaint, mDotsLetterPaint;
	private Paint mPaint;

	/*
	Donnes du labyrinth
	 */
	private Vector<PathFrame> pathFrameVect;

	/*
	Donnes du jeu
	 */
	private String mLabel;

	/*
	Bonus : tresors éventuels
	 */
	private Vector<Drawable> mCoffreDrawables;

	/*
		Path Effects
	 */
	private PathEffect mPathEffect;
	/**
	 * Only values 1 and 2 select an effect; 0, which the random draw in onCreate can also produce,
	 * falls to the default case and gets just the corner smoothing.
	 */
	private  final int PATH_EF_DASH = 1, PATH_EF_PATHDASH = 2;
	private int mPathEffectNo;
	private float mPhase = 0;
	/**
	 * Added to mPhase after every frame, so the dash pattern drifts along the line; being
	 * negative, it moves the pattern the same way each frame.
	 */
	private float mDPhase;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		/* Variables */
		mAnswerNo = 0; // compte + 1 à chaque réponse, au max on a PlayersManager.nbPlayer zones à drawer!
		
		// Paints
		mAnswerWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAnswerWordPaint.setColor(Color.DKGRAY);
		mAnswerWordPaint.setTextSize(45);

		mDotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotsLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotsLetterPaint.setColor(0xFFF7F73A);
		mDotsLetterPaint.setTextSize(25 * Dimension.ratioH);
		mDotsLetterPaint.setTypeface(Text.hdvTypeface);

		// Math.random() lies in [0,1), so this yields 0, 1 or 2 with equal chance, fixed for the
		// whole question.
		mPathEffectNo =  (int)(Math.random() * 3) ;


		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(7  * Dimension.ratioH);

		// Path effect
		mDPhase = - (0.5f + (float)(Math.random() *1)) ;

		String labyFile = LabyrinthGame.instance().getCurrentLabyPathFilename();
		String jsonStr = FileAccess.readFromAssetFile(getApplicationContext(), labyFile);
		// The parsed frames hold percentages until they are converted to screen pixels below;
		// drawing relies on that conversion.
		pathFrameVect = PathFrame.getPathFrameVectFromJSONString(jsonStr,10);
		for(PathFrame pf: pathFrameVect)
			pf.convertPercentToDim(Dimension.screenW, Dimension.screenH);

		/* Bonus donnees gameplay : tresors eventuels */
		mCoffreDrawables = new Vector<Drawable>();
		mLabel = LabyrinthGame.instance().getLabel();
		Vector<Point> pts = LabyrinthGame.instance().getTresorsPoints();
		String[] cofferImagesFile = LabyrinthGame.instance().getCurrentBckFilename();
		try {
			AssetManager am = getAssets();
			// Treasure image i pairs with treasure point i, so the filename array must have at
			// least as many entries as there are points.
			for(int i=0; i<pts.size() ; i++){
				String imgFile = cofferImagesFile[i];
				BufferedInputStream buf = new BufferedInputStream(am.open(imgFile) );
				Bitmap bitmap = BitmapFactory.decodeStream(buf);
				buf.close();

				Drawable coffer = new BitmapDrawable(bitmap);
				int size = (int)(20 * Dimension.ratioW); // 20 ==> 40 pixels large
				Point pt = pts.elementAt(i);
				// The square is centred on the treasure point, reaching size pixels on each side.
				coffer.setBounds(pt.x-size, pt.y-size, pt.x+size, pt.y+size);
				mCoffreDrawables.add(coffer);
			}
		} catch (IOException e1) {
			// les tresors manquants ne sont pas affichés
		}
		answerZoneView.createPlayerZone();
		// With several players the timer is disabled (an endless duration and no time bar), so the
		// question ends only through answers; a solo player is timed and gets the go animation.
		if(PlayersManager.nbPlayer >1){
			setLevelDuration(Long.MAX_VALUE);
			setTimebarVisible(false);
		} else{
			setLevelDuration(LabyrinthGame.instance().getDuration());
			setEverybodyTouchZone(false);
			showGoAnim(true);
			showFinisedAnim(false);
			setHurryUpAnimEnable(false);
			setTimeSleepAtEnd(3000);
		}

		Game.firstPlayForThisRound = false;
	}

	@Override
	protected void startGame(){
		super.startGame();
		// Multi-zone mode is switched on only once the game starts, after the base class has
		// finished its own start.
		answerZoneView.setZoneMode(AnswerRectView.MULTI_ZONE_MODE);
	}

	@Override
	protected void endGame(int reason){
		super.endGame(reason);
		answerZoneView.setPlayersZoneVisible(false);

		// In solo play, ending with reason END_TIMEOUT costs a life on top of any life lost to a
		// wrong zone.
		if(reason==END_TIMEOUT && PlayersManager.nbPlayer==1){
			PlayersManager.players[0].nbLife--;
		}
	}

	/**
	 * Vérifie la réponse de la zone touchée et termine la manche si elle est correcte
	 * ou si tous les joueurs ont répondu
	 */
	@Override
	public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int zone, int answerNo){

		// The base class handles the touch first; only when it returns false is the touch judged
		// here, and the method returns true in both cases.
		if(!super.zoneTouched(player,zone,answerNo)){

			boolean isAnswerCorrect;
			if(zone == LabyrinthGame.instance().getCorrectAnswerNo()) {
				/* TRUE ANSWER */
				isAnswerCorrect = true;
				if(PlayersManager.nbPlayer>1){
					// Points depend on how many answers came before, so earlier correct answers
					// can earn a different amount than later ones.
					int pointsWon = LabyrinthGame.instance().getPointsForAnswerNo(mAnswerNo);
					player.player.curRoundScore += pointsWon;
					this.trueAnim(player.player, pointsWon);
				}
				else {
					/* Un seul joueur : le score est le temps restant en secondes */
					int duration = (int)(getLevelDuration()/1000000000L);
					int elapsedTime = (int)(getFinishTime()/1000000000L);
					int score = duration - elapsedTime;
					if(score<0)
						score = 0;
					PlayersManager.players[0].curRoundScore += score;
					this.trueAnim();
				}
			} else {
				/* FALSE ANSWER */
				isAnswerCorrect = false;
				if (PlayersManager.nbPlayer == 1) {
					PlayersManager.players[0].nbLife--;
				}
				this.falseAnim();
			}

			answerZoneView.giveAnswer(isAnswerCorrect);

			// The counter is raised before the end checks, so with three players the third wrong
			// answer makes mAnswerNo 3 and ends the round with END_ALL_ANSWERED.
			mAnswerNo += 1;
			if(isAnswerCorrect){
				endGame(END_ONE_PLAYER_WIN);
			} else if(mAnswerNo>= PlayersManager.nbPlayer){
				endGame(END_ALL_ANSWERED);
			}
		}

		return true;
	}
	@Override
	public void answered(int answerNo, String answer, Player p){
	}

	@Override
	protected void onDrawSpecialized(Canvas canvas){
		// State START_ANIM shows only the instructions; the maze is drawn in every state except
		// WAITING_FOR_EVERYBODY and START_ANIM.
		if(getState()== START_ANIM){
			drawDonnee(canvas);
		}else if(getState()!= WAITING_FOR_EVERYBODY && getState()!= START_ANIM){
			drawLabyrinthPath(canvas);
			drawStartAndEndDots(canvas);
			for(Drawable dr : mCoffreDrawables){
				dr.draw(canvas);
			}
			if(PlayersManager.nbPlayer==1)
				drawDonneeOnePlayer(canvas);
		}
	}

	private void drawDonnee(Canvas canvas){
		String donnee;
		// The prompt and the label are each centred horizontally by subtracting their measured
		// width from the screen width and halving it.
		donnee = "Find the way to:";
		Paint mDonneePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDonneePaint.setTextSize(Text.convTxtSize(22));
		float promptY ;
		if(PlayersManager.nbPlayer ==1)
			promptY = 40 * Dimension.ratioH ;
		else
			promptY = 80 * Dimension.ratioH ;

		float w = mDonneePaint.measureText(donnee );
		float h = mDonneePaint.getTextSize();
		canvas.drawText(donnee, (Dimension.screenW-w) * 0.5f, promptY , mDonneePaint);

		// The label's baseline sits two and a half prompt text heights below the prompt, measured
		// with the smaller 22 size before the font grows to 44.
		float y = (float)(promptY + 2.5 * h);
		mDonneePaint.setTextSize(Text.convTxtSize(44));
		w = mDonneePaint.measureText(mLabel );
		canvas.drawText(mLabel, (Dimension.screenW-w) * 0.5f, y , mDonneePaint);
	}
	private void drawDonneeOnePlayer(Canvas canvas){
		String donnee;
		donnee = "Find the way to:";
		Paint mDonneePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDonneePaint.setTextSize(Text.convTxtSize(22));
		float x = 25 * Dimension.ratioW ;
		float y = 25 * Dimension.ratioH ;
		canvas.drawText(donnee, x, y , mDonneePaint);

		// The label line sits one text height plus a small gap below the prompt, left-aligned at
		// the same x.
		y += mDonneePaint.getTextSize() + 2 * Dimension.ratioH;
		mDonneePaint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(mLabel, x, y , mDonneePaint);
	}

	private void drawLabyrinthPath(Canvas canvas){
		// The effect is rebuilt on every frame so it picks up the current mPhase, which is what
		// animates the dashes.
		createPathEffects();
		Path path = new Path();
		for(PathFrame pathFrame : pathFrameVect){
			float mX = 0, mY = 0;
			int i=0;
			for(PointFrame ptf : pathFrame.getPoints()) {
				if(i==0){
					path.moveTo(ptf.x, ptf.y);// used for first point
					mX = ptf.x;
					mY = ptf.y;
				} else {
					// used for every additional point
					path.quadTo(mX, mY, (ptf.x + mX)/2, (ptf.y + mY)/2);
					mX = ptf.x;
					mY = ptf.y;
				}
				i++;
			}
			if(i==1){ // Point unique... on l'affiche comme un point unique
				float dr = 0.5f * (pathFrame.getPaint().getStrokeWidth()) * Dimension.ratioH;
				path.addOval(new RectF(mX-dr, mY-dr, mX+dr, mY+dr), Path.Direction.CW);
			} else {
				// The midpoint curves stop short of the last point, so this straight segment
				// reaches it; in the example it is lineTo(10,10).
				path.lineTo(mX,mY); // on complete jusqu'a la fin du trait!
			}
			// Every stroke is drawn with the shared mPaint carrying the animated effect, and the
			// path is reset so strokes do not pile up.
			canvas.drawPath(path, mPaint);
			path.reset();
		}

	}
	
	/**
	 * Effet de ligne tiré au hasard (tirets, motif ou aucun), toujours combiné
	 * à une correction d'angle pour avoir des virages plus doux
	 */
	private void createPathEffects(){

		PathEffect effects;
		PathEffect effectPath=null;
		// The corner effect is applied first in the composition; the dash or stamp pattern is then
		// laid along the rounded path.
		PathEffect effectCorner = new CornerPathEffect(10);
		switch(mPathEffectNo){
			case PATH_EF_DASH:
				effectPath = new DashPathEffect(new float[]{16, 5, 8, 5}, mPhase);
				break;
			case PATH_EF_PATHDASH:
				effectPath = new PathDashPathEffect(
						makePathDash(), 12, mPhase, PathDashPathEffect.Style.ROTATE);
				break;
			default:
		}
		if(effectPath== null)
			effects = effectCorner;
		else
			effects = new ComposePathEffect(effectCorner, effectPath);

		mPathEffect = effects;
		mPaint.setPathEffect(mPathEffect);
		mPhase += mDPhase;
	}

	private Path makePathDash() {
		// Builds a closed arrow-like hexagon 12 units long and 8 high, centred on the x axis and
		// pointing along +x.
		Path p = new Path();
		p.moveTo(4, 0);
		p.lineTo(0, -4);
		p.lineTo(8, -4);
		p.lineTo(12, 0);
		p.lineTo(8, 4);
		p.lineTo(0, 4);
		return p;
	}

	/**
	 * Dessine les 4 points de départ (avec les lettres A à D) et les 4 points d'arrivée
	 */
	private void drawStartAndEndDots(Canvas canvas){
		int x,y ;
		x = LabyrinthGame.startLabyX;
		int dY = LabyrinthGame.dY ;
		float r = 15 * Dimension.ratioH;
		// The outer pass i=0 draws the start column at startLabyX with letters; after it, x moves
		// to endLabyX and i=1 draws the end column without letters.
		for(int i=0; i<2;i++){
			y = LabyrinthGame.startLabyY;
			for(int j=0; j<4;j++){
				canvas.drawCircle(x,y,r, mDotsPaint);

				if(i==0) {
					String str = String.valueOf((char) (j + 65)); // 65 pour A!
					Rect rTxt = new Rect();
					mDotsLetterPaint.getTextBounds(str, 0,str.length(),rTxt);
					float xTxtHalf = mDotsLetterPaint.measureText(str) * 0.5f;
					// The glyph is centred on the dot: half its advance width to the left and half
					// its bound height down from the circle centre to the baseline.
					canvas.drawText(str, x - xTxtHalf, y + rTxt.height()*0.5f,mDotsLetterPaint );
				}

				y += dY;
			}
			x = LabyrinthGame.endLabyX;
		}
	}



	/**
	 * Écran game over si le joueur seul n'a plus de vie, sinon question suivante,
	 * classement ou podium
	 */
	@Override
	protected void answerProcessFinished(){

		// A solo player reaches zero lives through wrong zones or timeouts, and that ends the run
		// regardless of remaining questions.
		if(PlayersManager.nbPlayer==1 && PlayersManager.players[0].nbLife <=0){

			startActivity(new Intent(getApplicationContext(), GameOverActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			);
			LabyrinthGame.clear();
			this.pathFrameVect = null;
			this.finish();
		} else {

			if (LabyrinthGame.instance().hasNextQuestion()) {
				LabyrinthGame.instance().nextQuestion();
				// Moving to the next question restarts this same activity with CLEAR_TOP, so the
				// new instance reloads the maze for the question just selected.
				Intent intent = new Intent(getApplicationContext(), LabyrinthAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else { // On passe à l'activité de classement ou de podium...

				if(PlayersManager.nbPlayer>1) {
					if(Game.currentMission.getType()==Game.Type.FULL_MULTI_GAME &&
							!((MissionFullMutliGame)Game.currentMission).hasNextMission()){
						startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}else {
						startActivity(new Intent(getApplicationContext(), RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					LabyrinthGame.clear();
				} else {
					// In solo play the current mission is treated as a MissionFullMutliGame: the
					// intro of the next mission if one remains, otherwise the podium.
					if(((MissionFullMutliGame)Game.currentMission).hasNextMission())
						startActivity(new Intent(getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					else
						startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					LabyrinthGame.clear();
				}
			}
			// Both the continue and the finished paths release the maze data and close this
			// instance once the next screen is launched.
			this.pathFrameVect = null;
			this.finish();
		}
	}


}
