/*
 * Runs the drawing turn of Pictionary. The player draws on a full-screen PaintView while the timer
 * set by setLevelDuration runs, and the tool buttons are layered above it. Each finished stroke is
 * added at the same index to three vectors: the Path that is drawn, a copy of the Paint used, and
 * a PathFrame that records the stroke's points. startGame must run before any touch or pause,
 * because it creates the shared mPathFrame that PaintView fills. When the round ends the pending
 * stroke is committed. answerProcessFinished then gives the PathFrame list to the PictionaryGame
 * singleton and opens either the next word or the guessers' rules screen.
 */
package com.telvara.QuizParty.Pictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.R;

import java.util.Iterator;
import java.util.Vector;

/**
 * Implements both dialog listeners so the color picker and the thickness dialog report back here;
 * each callback updates mPaint and then resumes the paused game.
 */
public class PictionaryDrawer extends AnswerActivity implements ColorPickerDialog.OnColorChangedListener, ThicknessSeekBarDialog.OnThicknessChangedListener {
    /**
     * Drawing time given to setLevelDuration: 25 × 10^9, on the same scale as the durations
     * PictionaryGame builds by multiplying JSON values by 1000000000L.
     */
    public final static long DRAW_TIME = 25000000000L;

    /** ZONE D'ATTRIBUTS **/
    private PaintView mView;
    private final boolean mSaveToSdCardEnabled;
    /**
     * Current pencil. Strokes take a copy of it when they finish, so later changes affect only the
     * live stroke and the sample line, not strokes already committed.
     */
    private Paint mPaint;
    /**
     * Point record of the stroke under the finger. It is built in startGame, reset at each
     * touch-down and copied into mPathFrameVect when the stroke ends.
     */
    private PathFrame mPathFrame;
    /**
     * mPathVect, mPaintVect and mPathFrameVect are parallel: index i in each describes the same
     * stroke, so every add and remove touches all three together.
     */
    private Vector<Path> mPathVect;
    private Vector<Paint> mPaintVect;
    private Vector<PathFrame> mPathFrameVect;
    /**
     * Filled in onCreate in the order back, thickness, color, white, black, next;
     * setToolsBtClickable walks all six.
     */
    private Button[] mToolsBt;

    /** MENU ATTRIBUTES **/
    private static final int PLAY_ID = Menu.FIRST;
    private static final int PAUSE_ID = PLAY_ID+1;

    public PictionaryDrawer() {
        mSaveToSdCardEnabled = false;
    }

    /********************************************************
     * *********************ONCREATE**************************
     * ******************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The canvas view goes into the base class layout first. The tools layout is inflated into
        // the same parent and then brought to the front, so its buttons sit above the drawing
        // surface.
        mView = new PaintView(this);
        layout.addView(mView);

        View lay = RelativeLayout.inflate(this, R.layout.pict_draw_tools_layout, layout);
        RelativeLayout drawToolsLayout = (RelativeLayout)lay.findViewById(R.id.pictionary_layout);
        layout.bringChildToFront(drawToolsLayout);

        mToolsBt = new Button[6];
        mToolsBt[0] = (Button) lay.findViewById(R.id.back_bt_id);
        mToolsBt[1] = (Button) lay.findViewById(R.id.thickness_bt_id);
        mToolsBt[2] = (Button) lay.findViewById(R.id.color_bt_id);
        mToolsBt[3] = (Button) lay.findViewById(R.id.white_bt_id);
        mToolsBt[4] = (Button) lay.findViewById(R.id.black_bt_id);
        mToolsBt[5] = (Button) lay.findViewById(R.id.next_bt_id);
        // The tools stay inert until startGame enables them, so no button acts before the round
        // and mPathFrame exist.
        setToolsBtClickable(false);

        mPathVect = new Vector<Path>();
        mPaintVect = new Vector<Paint>();
        mPathFrameVect = new Vector<PathFrame>();
        // Default pencil: opaque black, width 12, anti-aliased, with round joins and caps so the
        // quadratic segments join without corners.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);

        setLevelDuration(DRAW_TIME);

        launchGoAnim();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The drawer does not answer, so the base class answer view and touch-zone view are hidden
        // each time the activity starts.
        answerZoneView.setVisibility(View.INVISIBLE);
        touchYourZoneView.setVisibility(View.INVISIBLE);
    }

    /*****************************************************
     * **********************ACTION**************************
     * *****************************************************/
    @Override
    protected void continueGame() {
        // Only a paused game resumes, and a game pauses only once startGame has made mPathFrame.
        if (getState() != PAUSED) return;
        super.continueGame();

        // Paired with pauseBegin in pauseGame, so the PathFrame is told where the pause began and
        // where it ended.
        mPathFrame.pauseEnd();
    }

    @Override
    protected void endGame(int reason) {
        super.endGame(reason);

        // Runs after the base class ends the round. A stroke cut off before its ACTION_UP would
        // otherwise be lost, so finallizePath commits it.
        mView.finallizePath();
    }

    @Override
	protected void pauseGame() {
        // Before startGame (and after the end) there is nothing to pause and no mPathFrame.
        if (getState() != PLAYING) return;
        super.pauseGame();

        mPathFrame.pauseBegin();
	}

    @Override
    protected void startGame() {
        super.startGame();

        setToolsBtClickable(true);
        // A fresh PathFrame is stamped with System.nanoTime when drawing starts and is then reused
        // for every stroke.
        mPathFrame = new PathFrame(System.nanoTime());
    }

    @Override
    protected void answerProcessFinished() {
        // The drawing is appended to the game's list before nextQuestion moves the index, so its
        // position matches the question it was drawn for.
        PictionaryGame.instance().setCurrentDrawPatFrameVect(mPathFrameVect);

        if(PictionaryGame.instance().hasNextQuestion()) {
            PictionaryGame.instance().nextQuestion();
            // While words remain, the next word is shown; FLAG_ACTIVITY_CLEAR_TOP and finish keep
            // this drawer off the back stack.
            Intent intent = new Intent(getApplicationContext(), WordToDrawActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            // After the last word the index is rewound, so the guessing turn walks the drawings
            // from the first one.
            PictionaryGame.instance().gotoFirstQuestion();
            Intent intent = new Intent(getApplicationContext(), PictionarySeekerRulesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void colorChanged(int color) {
        // Both dialogs are opened after pauseGame, so each callback applies its value and then
        // resumes; continueGame ignores the call if the game is not paused.
        mPaint.setColor(color);
        continueGame();
    }

    @Override
    public void thicknessChanged(int thickness) {
        mPaint.setStrokeWidth(thickness);
        continueGame();
    }

    public void blackBtPressed(View view) {
        // Black and white are set directly, with no dialog and no pause; invalidate repaints the
        // sample line in the new color.
        mPaint.setColor(0xFF000000);
        mView.invalidate();
    }

    public void whiteBtPressed(View view) {
        mPaint.setColor(0xFFFFFFFF);
        mView.invalidate();
    }


    public void colorBtPressed(View view) {

        pauseGame();

        // Xfermode and alpha are reset so the picker starts from an opaque color, whatever earlier
        // settings left on mPaint.
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xFF);
        new ColorPickerDialog(this, this, mPaint.getColor()).show();
    }

    public void eraseBtPressed(View view) {

        Toast.makeText(this, "erase button pressed", Toast.LENGTH_SHORT).show();
    }

    public void backBtPressed(View view) {
        // Undo removes the newest stroke from all three vectors, and only when none of them is
        // empty, which keeps their indexes aligned. On an empty drawing it just repaints.
        if(!mPathVect.isEmpty() && !mPaintVect.isEmpty() && !mPathFrameVect.isEmpty()) {
            mPathVect.remove(mPathVect.size()-1);
            mPaintVect.remove(mPaintVect.size()-1);
            mPathFrameVect.remove(mPathFrameVect.size()-1);
        }

        mView.invalidate();
    }

    public void thicknessBtPressed(View view) {
        pauseGame();

        // The dialog receives the current width, cast to int, and the current color, so it can
        // open at the current pencil.
        new ThicknessSeekBarDialog(this, this, (int) mPaint.getStrokeWidth(), mPaint.getColor()).show();
    }

    public void nextBtPressed(View view) {
        // Ends the round early only while drawing is live; at any other time the press does
        // nothing.
        if(getState()==PLAYING)
            endGame(END_ALL_ANSWERED);
    }


    private void setToolsBtClickable(boolean clickable) {
        for (Button bt : mToolsBt)
            bt.setClickable(clickable);
    }

    /***********************************************
     * *********************DRAWING*******************
     ***********************************************/
    public class PaintView extends View {

        /**
         * mPath is the live stroke; mX and mY hold the last point accepted into it.
         */
        private Path mPath;
        private float mX, mY;
        /**
         * Minimum move along either axis, in touch coordinates, before a new point is added;
         * smaller jitter is dropped.
         */
        private static final float TOUCH_TOLERANCE = 5;
        private Path mExemplePath;
        private Paint mTxtPaint;

        public PaintView(Context c) {
            super(c);
            mPath = new Path();
            mExemplePath = new Path();

            // Sample line: a horizontal segment 15 × ratioW long that starts at the screen's
            // horizontal center, 9 × ratioH above the bottom. onDraw strokes it with mPaint, so it
            // previews the current color and width.
            float w = 15 * Game.Dimension.ratioW;
            mExemplePath.moveTo(Game.Dimension.screenW/2f, Game.Dimension.screenH - 9*Game.Dimension.ratioH);
            mExemplePath.lineTo(Game.Dimension.screenW/2f + w, Game.Dimension.screenH - 9*Game.Dimension.ratioH);

            mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTxtPaint.setColor(Color.BLACK);
            mTxtPaint.setTextSize(Game.Text.txtSize);
            mTxtPaint.setTypeface(Game.Text.hdvTypeface);
        }



        @Override
        protected void onDraw(Canvas canvas) {

            // Committed strokes are drawn oldest first, each with its own saved paint; the loop
            // stops at the end of the shorter vector.
            Iterator<Path> pathItr = mPathVect.iterator();
            Iterator<Paint> paintItr = mPaintVect.iterator();
            while(pathItr.hasNext() &&  paintItr.hasNext()) {
                canvas.drawPath(pathItr.next(), paintItr.next());
            }

            // The live stroke is drawn last with the current pencil, so it lies over earlier
            // strokes.
            canvas.drawPath(mPath, mPaint);

            String txt = "pencil:";
            float txtW = mTxtPaint.measureText(txt);
            // The label ends 13 × ratioW left of the sample line's start at screenW/2, and its
            // baseline sits 7 × ratioH above the bottom.
            canvas.drawText(txt, Game.Dimension.screenW/2f - txtW - 13*Game.Dimension.ratioW, Game.Dimension.screenH - 7*Game.Dimension.ratioH, mTxtPaint);
            canvas.drawPath(mExemplePath, mPaint);
        }

        private void touch_start(float x, float y) {
            // Each touch-down starts a new stroke: the path and the shared PathFrame are cleared
            // and seeded with the first point.
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
            mPathFrame.reset();
            mPathFrame.addPoint(x, y);
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Only moves of at least TOUCH_TOLERANCE are kept. Each curve uses the previous point
            // as control and ends midway to the new point, which smooths the line. From (100,100),
            // a touch at (110,104) adds a curve ending at (105,102), while a touch at (102,101) is
            // ignored.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
                mPathFrame.addPoint(x, y);
            }
        }

        private void touch_up() {
            // A tap with no accepted move leaves only a moveTo, which Path.isEmpty counts as
            // empty. It becomes a filled circle whose diameter equals the stroke width: width 12
            // gives dr 6 and the box (x-6, y-6, x+6, y+6).
            if(mPath.isEmpty()) { // special case for dots
                float dr = 0.5f * mPaint.getStrokeWidth();
                mPath.addOval(new RectF(mX-dr, mY-dr, mX+dr, mY+dr), Path.Direction.CW);
                Paint p = new Paint(mPaint);
                p.setStyle(Paint.Style.FILL);
                mPaintVect.add(p);
                mPathFrame.setPaint(new Paint(p));
            }
            else {
                // A drawn stroke ends with a line from the last curve's midpoint to the last
                // accepted point, covering the half segment that quadTo stopped short of.
                mPath.lineTo(mX, mY);
                mPaintVect.add(new Paint(mPaint));
                mPathFrame.setPaint(new Paint(mPaint));
            }

            // Copies are stored because mPath and mPathFrame are reset right after this and reused
            // for the next stroke.
            mPathVect.add( new Path(mPath) );
            mPathFrameVect.add( new PathFrame(mPathFrame) );
            mPath.reset();
            mPathFrame.reset();
        }

        private void finallizePath() {
            // Commits the live stroke like the non-dot branch of touch_up, but only when it has
            // curves, so a lone pending tap is dropped; the live objects are not reset here.
            if(!mPath.isEmpty()) {
                mPath.lineTo(mX, mY);
                mPaintVect.add(new Paint(mPaint));
                mPathFrame.setPaint(new Paint(mPaint));
                mPathVect.add( new Path(mPath) );
                mPathFrameVect.add( new PathFrame(mPathFrame) );
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches are ignored outside state PLAYING. Returning false on ACTION_DOWN also stops the
            // rest of that gesture from reaching this view.
            if(getState()!=PLAYING) return false;

            float x = event.getX();
            float y = event.getY();

            // Each handled action updates the stroke and then invalidates, so onDraw shows the
            // change at once; other actions return true without changing anything.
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


    /**
     * Serializes the stroke records to JSON and writes them under PictionaryDraw/ with the current
     * question's draw file name, then asks whether to keep the drawing.
     */
    private void saveDrawToSDCard() {
		/** -- sauvegarde du dessin effectué -- **/
		String str = PathFrame.pathFrameVectToJSONString(mPathFrameVect);
		FileAccess.writeToExternalFile(PictionaryDrawer.this, str, "PictionaryDraw/", PictionaryGame.instance().getCurrentDrawFilename());
		
		/** -- On propose de valider le dessin -- **/
		AlertDialog.Builder builder = new AlertDialog.Builder(PictionaryDrawer.this);
		final Context context = getApplicationContext();
		// The dialog cannot be dismissed without a choice. Yes does what answerProcessFinished
		// does; No reopens WordToDrawActivity without storing the drawing or moving to the next
		// question.
		builder.setMessage("Validate this draw ?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   PictionaryGame.instance().setCurrentDrawPatFrameVect(mPathFrameVect);
		        	   if(PictionaryGame.instance().hasNextQuestion()) {
		        		   PictionaryGame.instance().nextQuestion();
		        		   Intent intent = new Intent(context, WordToDrawActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		   startActivity(intent);
		        	   }else {
		        		   PictionaryGame.instance().gotoFirstQuestion();
		        		   Intent intent = new Intent(context, PictionarySeekerRulesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		   startActivity(intent);
		        	   }
		        	   
		        	   finish();
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		                Intent intent = new Intent(context, WordToDrawActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		startActivity(intent);
		        		finish();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
    }

    /********************************************************
     * *********************MENU*****************************
     ********************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Menu items with keyboard shortcuts: play stores the drawing and opens PictionaryAnswer,
        // and pause calls pauseGame.
        menu.add(0, PLAY_ID, 0, "play").setShortcut('3', 'p');
        menu.add(0, PAUSE_ID, 0, "pause").setShortcut('2', 'a');
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case PLAY_ID:
                /** -- sauvegarde de le dessin en memoire -- **/
                PictionaryGame.instance().setCurrentDrawPatFrameVect(mPathFrameVect);

                // The drawing is stored before leaving, as at the end of a normal round, but no
                // next question is selected.
                Intent intent = new Intent(this, PictionaryAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                ret = true;
                break;
            case PAUSE_ID:
                pauseGame();

                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onDrawSpecialized(Canvas canvas) {
        // The given canvas is not drawn on; PaintView is asked to redraw itself each time the base
        // class draws.
        mView.invalidate();
    }
}
