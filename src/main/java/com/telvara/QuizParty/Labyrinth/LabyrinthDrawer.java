/*
 * Lets a player draw a route through a labyrinth on screen as a timed round, then saves the
 * drawing and moves on to the next question or to the answer screen. Each touch gesture grows one
 * stroke in PaintView. When the finger lifts, a copy of the stroke, its paint and its timed point
 * record go onto three lists kept in step, which back-button undo and onDraw both rely on.
 * startGame must run before any touch, pause or resume, because it creates the point record that
 * all of these use. endGame finishes any stroke still being drawn, converts all point records to
 * screen percentages, writes them to external storage and asks the player to validate.
 */
package com.telvara.QuizParty.Labyrinth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Pictionary.ColorPickerDialog;
import com.telvara.QuizParty.Pictionary.PathFrame;
import com.telvara.QuizParty.Pictionary.ThicknessSeekBarDialog;
import com.telvara.QuizParty.R;

import java.util.Iterator;
import java.util.Vector;

public class LabyrinthDrawer extends AnswerActivity
implements ColorPickerDialog.OnColorChangedListener, ThicknessSeekBarDialog.OnThicknessChangedListener
{  
	/**
	 * When true, endGame writes the drawing and shows the validate dialog, and that dialog is what
	 * advances to the next question.
	 */
	final private boolean mSaveToSdCardEnabled  = true;
	private PaintView mView;
	/**
	 * Entry i of this list, mPaintVect and mPathFrameVect all describe the same committed stroke;
	 * touch_up, finallizePath and backBtPressed add or remove in all three together.
	 */
	private Vector<Path> mPathVect;
	private Vector<Paint> mPaintVect;
	private Vector<PathFrame> mPathFrameVect;
	
	private Paint mPaint;
	private Paint mDotsPaint;
	private Paint mDotsLetterPaint;
	private PathFrame mPathFrame;
	
	public LabyrinthDrawer()
	{
		super();	
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The paint view is added first, then the tool layout is inflated into the same parent and
		// brought to the front so its buttons sit above the drawing.
		mView = new PaintView(this);
		layout.addView(mView);
		RelativeLayout packLayout =
				(RelativeLayout)RelativeLayout.inflate(this, R.layout.pict_draw_tools_layout, layout)
				.findViewById(R.id.pictionary_layout);
		layout.bringChildToFront(packLayout);
		
		//Tool tab
		mPathVect = new Vector<Path>();
		mPaintVect = new Vector<Paint>();
		mPathFrameVect = new Vector<PathFrame>();
		
		// Current brush: it starts black with width 6, and round joins and caps make tap dots and
		// line ends rounded.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(6);
		
		mDotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mDotsLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotsLetterPaint.setColor(0xFFFFFFFF);
		mDotsLetterPaint.setTextSize(25);
		mDotsLetterPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		//timer
		setLevelDuration(LabyrinthGame.instance().getDuration());	
		//go anim
		launchGoAnim();
	}	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The answer zones of the base activity are not used while drawing.
		answerZoneView.setVisibility(View.INVISIBLE);
		touchYourZoneView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void continueGame()
	{
		// Only a paused game resumes, and a game pauses only once startGame has made the frame.
		if (getState() != PAUSED) return;
		super.continueGame();
		mPathFrame.pauseEnd();
	}
	
	@Override
	protected void endGame(int reason)
	{
		super.endGame(reason);
		
		// The stroke still being drawn is committed first so that it is included in the conversion
		// and the saved file.
		mView.finallizePath();
		
		for (PathFrame pf : mPathFrameVect)
		{
			pf.convertDimToPercent(Game.Dimension.screenW, Game.Dimension.screenH);
		}
		
		if (mSaveToSdCardEnabled)
			saveLabyrinthToSDCard();
	}
	
	@Override
	protected void pauseGame()
	{
		// Before startGame (and after the end) there is nothing to pause and no frame.
		if (getState() != PLAYING) return;
		super.pauseGame();
		mPathFrame.pauseBegin();
	}
	
	@Override
	protected void startGame()
	{
		super.startGame();
		// One reusable record of the stroke in progress: touch_start resets it, and touch_up
		// stores a copy of it before resetting it again.
		mPathFrame = new PathFrame(System.nanoTime());
	}
	
	@Override
	protected void answerProcessFinished() {}
	
// color picker ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void colorChanged(int color)
	{
		// The colour dialog was opened by colorBtPressed, which paused the game, so choosing a
		// colour resumes play.
		mPaint.setColor(color);
		continueGame();
	}

// tool bt ////////////////////////////////////////////////////////////////////////////////////////
	@SuppressWarnings("unchecked")
	public void blackBtPressed(View v)
	{
		// Only the brush changes; committed strokes keep their own copied paints, so this redraw
		// recolours just the live stroke.
		mPaint.setColor(0xFF000000);
		mView.invalidate();
	}
	
	@SuppressWarnings("unchecked")
	public void whiteBtPressed(View v)
	{
		mPaint.setColor(0xFFFFFFFF);
		mView.invalidate();
	}
	
	/**
	 * Pauses so the timer stops while the dialog is open, and clears any transfer mode and alpha
	 * so the picker starts from an opaque colour.
	 */
	@SuppressWarnings("unchecked")
	public void colorBtPressed(View v)
	{
		pauseGame();
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);
		new ColorPickerDialog(this, this, mPaint.getColor()).show();
	}
	
	@SuppressWarnings("unchecked")
	public void eraseBtPressed(View v)
	{
		Toast.makeText(this, "erase button pressed", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Undo removes the last committed stroke from all three parallel lists; a stroke that is still
	 * being drawn is not affected.
	 */
	@SuppressWarnings("unchecked")
	public void backBtPressed(View v)
	{
		if (!mPathVect.isEmpty() && !mPaintVect.isEmpty() && !mPathFrameVect.isEmpty())
		{
			mPathVect.remove(mPathVect.size()-1);
			mPaintVect.remove(mPaintVect.size()-1);
			mPathFrameVect.remove(mPathFrameVect.size()-1);
		}
		mView.invalidate();
	}
	
	@SuppressWarnings("unchecked")
	public void thicknessBtPressed(View v)
	{
		// The dialog receives the width truncated to an int, and thicknessChanged resumes the
		// game.
		pauseGame();
		new ThicknessSeekBarDialog(this, this, (int)mPaint.getStrokeWidth(), mPaint.getColor()).show();
	}
	
	public void nextBtPressed(View v){
		// Ends the round early, which runs the same save-and-validate path as the end of the
		// timer.
		endGame(END_ALL_ANSWERED);
	}
	
	@Override
	public void thicknessChanged(int thickness)
	{
		mPaint.setStrokeWidth(thickness);
		continueGame();
	}
	
// draw ////////////////////////////////////////////////////////////////////////////////////////////	
	public class PaintView extends View
	{
		/**
		 * The stroke being drawn; finished strokes are stored as copies, and this path is reset
		 * and reused.
		 */
		private Path mPath = new Path();;
		private Path mExemplePath = new Path();
		private Paint mTxtPaint;
		
		/**
		 * A move counts only when it changes x or y by at least 5 pixels, which thins out the
		 * points that are recorded.
		 */
		private static final float TOUCH_TOLERANCE = 5;
		/**
		 * Last accepted touch point; it is also the end point that touch_up and finallizePath use.
		 */
		private float mX, mY;
		
		public PaintView(Context c)
		{
			super(c);
			mExemplePath.moveTo(Game.Dimension.screenW*0.5f+22, 15);
			mExemplePath.lineTo(Game.Dimension.screenW*0.5f+37, 15);
			
			mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTxtPaint.setColor(0xFF000000);
			mTxtPaint.setTextSize(Game.Text.txtSize);
			mTxtPaint.setTypeface(Game.Text.hdvTypeface);
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			// Committed strokes are drawn in order, each with its own saved paint, and the live
			// stroke is drawn last with the current brush so it appears on top.
			Iterator<Paint> paintItr = mPaintVect.iterator();
			for(   Iterator<Path> pathItr = mPathVect.iterator()
				;pathItr.hasNext() && paintItr.hasNext() 
				;){
				Path tPath = pathItr.next();
				Paint tPaint = paintItr.next();
				canvas.drawPath(tPath, tPaint);
			}
			canvas.drawPath(mPath, mPaint);
		}
		
		private void touch_start(float x, float y){
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			// mPathFrame exists here because onTouchEvent only passes events while PLAYING, a
			// state that startGame sets up.
			mPathFrame.reset();
			mPathFrame.addPoint(x, y);
		}
		
		private void touch_move(float x, float y){
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// The previous point is the control point and the midpoint is the end, which
				// smooths the line; for example, from (10,10) to (20,10) the curve ends at
				// (15,10), and touch_up later closes it to the last point.
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				
				mX = x;
				mY = y;
				mPathFrame.addPoint(x, y);
			}
		}
		
		private void touch_up()
		{
			// A tap with no accepted move leaves only a moveTo, so the path counts as empty; it
			// becomes a filled circle whose diameter equals the stroke width, for example width 6
			// gives a radius of 3 around (mX, mY).
			if (mPath.isEmpty()){
				float r = mPaint.getStrokeWidth()*0.5f;
				mPath.addOval(new RectF(mX-r, mY-r, mX+r, mY+r), Path.Direction.CW);
				
				// The paint is copied so that later brush changes do not alter committed strokes.
				Paint paintTmp = new Paint(mPaint);
				paintTmp.setStyle(Paint.Style.FILL);
				mPaintVect.add(paintTmp);
				mPathFrame.setPaint(new Paint(paintTmp));
			}else{
				mPath.lineTo(mX, mY);
				mPaintVect.add(new Paint(mPaint));
				mPathFrame.setPaint(new Paint(mPaint));
			}
			// Copies are stored because mPath and mPathFrame are reset just below and reused for
			// the next gesture.
			mPathVect.add(new Path(mPath));
			mPathFrameVect.add(new PathFrame(mPathFrame));
			mPath.reset();
			mPathFrame.reset();
		}
		
		private void finallizePath()
		{
			// Commits a stroke cut off by the end of the game or by the play menu; unlike
			// touch_up, it does not turn a tap into a dot and does not reset the path.
			if (!mPath.isEmpty()){
				mPath.lineTo(mX, mY);
				mPaintVect.add(new Paint(mPaint));
				mPathFrame.setPaint(new Paint(mPaint));
				mPathVect.add(new Path(mPath));
				mPathFrameVect.add(new PathFrame(mPathFrame));
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Returning false outside PLAYING rejects the down event, so the rest of that gesture
			// is not delivered to this view.
			if (getState() != PLAYING)
				return false;
			
			float x = event.getX();
			float y = event.getY();
			
			switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
			        touch_start(x, y);
			        invalidate();
			        break;
			    case MotionEvent.ACTION_MOVE:
			        touch_move(x, y);
			        invalidate();
			        break;
			    case MotionEvent.ACTION_UP:
			        touch_up();
			        invalidate();
			        break;
			}
			return true;
		}
	}

	@Override
	protected void onDrawSpecialized(Canvas canvas)
	{	
		// Each time the base activity draws, the paint view is asked to redraw, and then the dots
		// are drawn on the canvas passed in.
		mView.invalidate();
		drawStartAndEndDots(canvas);
	}
	
	private void drawStartAndEndDots(Canvas canvas)
	{
		// Draws two columns of four dots, dY apart from startLabyY: the first at startLabyX
		// labelled A to D with (char)(65 + j), the second at endLabyX with no labels.
		int x = LabyrinthGame.startLabyX;
		int dY = LabyrinthGame.dY;
		float r = 15;
		for (int i=0; i<2; ++i)
		{
			int y = LabyrinthGame.startLabyY;
			for (int j=0; j<4; ++j)
			{
				canvas.drawCircle(x, y, r, mDotsPaint);
				
				if (i == 0)
				{
					String str = String.valueOf((char)(65 + j));
					Rect rTxt = new Rect();
					mDotsLetterPaint.getTextBounds(str, 0, str.length(), rTxt);
					float xTxtHalf =mDotsLetterPaint.measureText(str)*0.5f;
					// The letter is centred on the dot by moving left half its advance width and
					// moving the baseline down half its bounds height.
					canvas.drawText(str, x-xTxtHalf, y+rTxt.height()*0.5f, mDotsLetterPaint);
				}
				y += dY;
			}
			x = LabyrinthGame.endLabyX;
		}
		
		// Shows the current question index and its correct answer number at (55, 20) in the white
		// letter paint.
		int currQuestion = LabyrinthGame.instance().getCurrentQuestion();
		int rightAnswer  = LabyrinthGame.instance().getCorrectAnswerNo();
		canvas.drawText(
				currQuestion+" answer:"+rightAnswer+" treasure"
				,55, 20, mDotsLetterPaint);
	}
	
	private void saveLabyrinthToSDCard()
	{
		// The frames have already been converted by endGame, and the file is named after the
		// current question's labyrinth file.
		String jsonString = PathFrame.pathFrameVectToJSONString(mPathFrameVect);
		FileAccess.writeToExternalFile(this, jsonString, "LabyrinthDraw/",
											LabyrinthGame.instance().getCurrentLabyPathFilename());
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Context context = getApplicationContext();
		
		// The dialog cannot be cancelled, so the player must choose: Yes stores the drawing and
		// advances, No restarts this drawer for the same question without storing anything.
		builder.setMessage("Validate this draw ?")
			   .setCancelable(false)
			   .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   LabyrinthGame.instance().setCurrentDrawPatFrameVect(mPathFrameVect);
			        	   
			        	   // After the last question, the game goes back to the first question so
			        	   // the answer screen starts from the beginning.
			        	   if (LabyrinthGame.instance().hasNextQuestion()){
			        		   	LabyrinthGame.instance().nextQuestion();
			        		   	Intent intent = new Intent(context, LabyrinthDrawer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    		startActivity(intent);
			        	   }else{
			        		   LabyrinthGame.instance().gotoFirstQuestion();
			        		   Intent intent = new Intent(context, LabyrinthAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        		   startActivity(intent);
			        	   }
			        	   finish();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   Intent intent = new Intent(context, LabyrinthDrawer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		   startActivity(intent);
			    		   finish();
			           }
			       });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
// option menu /////////////////////////////////////////////////////////////////////////////////////
	private static final int PLAY_ID  = Menu.FIRST;
	/**
	 * Menu ids start at Menu.FIRST, so PLAY and PAUSE are Menu.FIRST and Menu.FIRST + 1.
	 */
	private static final int PAUSE_ID = Menu.FIRST + 1;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, PLAY_ID, 0, "play").setShortcut('3', 'p');
		menu.add(0, PAUSE_ID, 0, "pause").setShortcut('2', 'a');
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId()) {
        case PLAY_ID:
           
	    	// Stores the current drawing, with its stroke in progress and in screen percentages as
	    	// endGame stores it, and jumps straight to the answer screen.
	    	if (getState() == PLAYING || getState() == PAUSED)
	    	{
	    		mView.finallizePath();
	    		for (PathFrame pf : mPathFrameVect)
	    			pf.convertDimToPercent(Game.Dimension.screenW, Game.Dimension.screenH);
	    	}
	    	// In any other state the list is stored unchanged; the game appends one drawing per
	    	// call, so each question should reach this point only once.
	    	LabyrinthGame.instance().setCurrentDrawPatFrameVect(mPathFrameVect);
	    	Intent intent = new Intent(this, LabyrinthAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
            return true;
        case PAUSE_ID:
            
        	// Only takes effect while PLAYING, because of the guard in pauseGame.
        	pauseGame();
            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
}
