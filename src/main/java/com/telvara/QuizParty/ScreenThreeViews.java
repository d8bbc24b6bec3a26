/*
 * Draws a carousel of three images in the rectangles from ScreenThreeDim: the current image in the
 * center with a prompt text, and its neighbors, if any, warped into perspective at the sides.
 * Touches are handled only when a listener is set. Pressing a side image or swiping horizontally
 * moves one step and reports onImageChanged, while releasing inside the center without a swipe
 * reports onCenterScreenPressed. setDrawables reloads the drawables whenever the current index
 * changes.
 */
package com.telvara.QuizParty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;

public class ScreenThreeViews extends View {

	public interface ScreenThreeViewsListener {	
		abstract void onCenterScreenPressed(int curNo);
		abstract void onImageChanged(int newCurNo);
	}
	
	/**
	 * This is the minimum horizontal finger travel, in pixels, before a move counts as a swipe.
	 */
	private static final float TOUCH_TOLERANCE = 15;
	
	private ScreenThreeViewsListener mListener = null;
	private Drawable mCenterDrawable;
	private Drawable mLeftDrawable;
	private Drawable mRightDrawable;

	private Matrix mMatrix = new Matrix();

	/**
	 * While mIsSwiping is set, a swipe may still trigger in this gesture. hasSwiped marks that the
	 * gesture already moved the carousel, so its release is not a center press.
	 */
	private boolean mIsSwiping = false;
	private boolean hasSwiped = false;
	
	private int[] mImagesID; 
	private int mCurrenImageNo;

	private boolean[] mDisableTab;
	private Paint mPressPaint;
	private boolean mShowPressStr = true;
	private String mPressStr; 
    
    private float mX = 0;
	
    /**
     * imagesID needs at least one id, because index 0 is loaded at once. ScreenThreeDim.setDisplay
     * must already have run, because the bounds come from its rectangles.
     */
    public ScreenThreeViews(Context context, ScreenThreeViewsListener listener, int[] imagesID){
    	super(context);

    	mImagesID = imagesID;
    	mListener = listener;
    	
    	mPressStr = context.getString(R.string.tap_to_select);
		mPressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPressPaint.setTypeface(Game.Text.hdvTypeface);
		mPressPaint.setTextSize(Game.Text.convTxtSize(12));
		mPressPaint.setAlpha(100);    	
    	
    	mDisableTab = new boolean[imagesID.length];
    	for (int i = 0; i<mDisableTab.length ;i++){
    		mDisableTab[i] = false;
    	}
    	mCurrenImageNo = 0;
    	setDrawables(mCurrenImageNo);    	
    }

    /**
     * Neighbors outside the array are set to null so that drawLeft and drawRight skip them; with
     * one image, both sides are null.
     */
    private void setDrawables(int no){
		int noLeft = no-1;
		
		if (noLeft>=0){
			mLeftDrawable = getResources().getDrawable(mImagesID[noLeft]);			
			mLeftDrawable.setBounds(ScreenThreeDim.leftRect);
		}else{
			mLeftDrawable = null;
		}
		
		int noRight = no+1;
		if (noRight<mImagesID.length){
			mRightDrawable = getResources().getDrawable(mImagesID[noRight]);
			mRightDrawable.setBounds(ScreenThreeDim.rightRect);
		}else{
			mRightDrawable = null;
		}
		
		mCenterDrawable = getResources().getDrawable(mImagesID[no]);
		mCenterDrawable.setBounds(ScreenThreeDim.centerRect);
		
		invalidate();
    }
        
    public void setSelectText(String txt){
    	mPressStr = txt;
    }
    
    public void showSelectText(boolean show){
    	mShowPressStr = show;
    }
    
    public void setDisable(boolean disable, int position){
    	mDisableTab[position] = disable;
    }
    
    /**
     * Nothing happens without a listener or at the first image; otherwise it plays the swipe
     * sound, steps back one and notifies. gotoRight mirrors this and stops at the last image.
     */
    public void gotoLeft(){
		if ((mListener != null) && (mCurrenImageNo > 0)){
			GameMedia.playSwipe();
			mCurrenImageNo--;
			setDrawables(mCurrenImageNo);
			mListener.onImageChanged(mCurrenImageNo);
		}    	
    }
    
    public void gotoRight(){
		if ((mListener != null) && (mCurrenImageNo < mImagesID.length-1)){
			GameMedia.playSwipe();			
			mCurrenImageNo++;
			setDrawables(mCurrenImageNo);
			mListener.onImageChanged(mCurrenImageNo);
		}    	
    }
    
    public int getCurrenImageNo(){
    	return mCurrenImageNo;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
		boolean ret = false;    	
    	
		// With no listener the event is left unconsumed. With one, every action is consumed, so
		// the rest of the gesture keeps arriving here.
		if (mListener != null) {
			float x = e.getX();
			float y = e.getY();

			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStart(x, y);
					break;
				case MotionEvent.ACTION_UP:
					touchUp(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					touchMove(x, y);
					break;
			}						
			ret = true;
		}

		return ret;    	
    }
    
    private void touchStart(float x, float y){
    	// A press on a side image steps at once and starts no swipe, while a press anywhere else
    	// records the start for touchMove.
    	if (ScreenThreeDim.rightRect.contains((int)x, (int)y)){
    		gotoRight();
    	}else if (ScreenThreeDim.leftRect.contains((int)x, (int)y)){
    		gotoLeft();  			
    	}else{
			mX = x;
			mIsSwiping = true;
			hasSwiped = false;
    	}
    	
    }
    
    private void touchMove(float x, float y){
		float dx = x - mX;		
        // A finger moving right (dx > 0) brings the previous image, and moving left brings the
        // next. For example, going down at x 100 and moving to 116 gives dx 16 and one step left,
        // and only one step happens per gesture because mIsSwiping is cleared.
        if (mIsSwiping && (Math.abs(dx) >= TOUCH_TOLERANCE)){        	
        	if (dx > 0){                        	
        		gotoLeft();
        		mIsSwiping = false;
    			hasSwiped = true;
        	}
        	else {
        		gotoRight(); 
        		mIsSwiping = false;
    			hasSwiped = true;
        	}
        }
    }
    
    private void touchUp(float x, float y){
    	// The gesture is over, so a later press on a side image starts no swipe from this one.
    	mIsSwiping = false;
    	if (mListener != null){
	    	if (!hasSwiped){
		    	if (ScreenThreeDim.centerRect.contains((int)x, (int)y)){	    	
		    			mListener.onCenterScreenPressed(mCurrenImageNo);
		    	}
	    	}
    	}
    }
    
    
	@Override
	protected void onDraw(Canvas canvas){
		drawLeft(canvas);	
		drawCenter(canvas);
		drawRight(canvas);		
	}

	private void drawCenter(Canvas canvas){
		mCenterDrawable.draw(canvas);			
		if (mShowPressStr){
			float w = mPressPaint.measureText(mPressStr);
			float x = ScreenThreeDim.centerRect.centerX() - w/2;
			// The text is centered horizontally on the center rect, with its baseline two text
			// sizes above the rect's bottom.
			float y = ScreenThreeDim.centerRect.bottom-(mPressPaint.getTextSize()*2);    			
			canvas.drawText(mPressStr, x, y, mPressPaint);
		}		
	}
	
	private void drawLeft(Canvas canvas){
		if (mLeftDrawable != null){
			// eV (40 scaled by ratioH) is how far the outer left edge grows past the top and
			// bottom. Only the two left corners move between src and dst, which gives the tilt,
			// and src.length >> 1 is the point count, 4.
			float eV = (40 * Game.Dimension.ratioH);
			float[] src = {ScreenThreeDim.leftRect.left, ScreenThreeDim.leftRect.top, ScreenThreeDim.leftRect.right, ScreenThreeDim.leftRect.top,
							ScreenThreeDim.leftRect.left, ScreenThreeDim.leftRect.bottom, ScreenThreeDim.leftRect.right, ScreenThreeDim.leftRect.bottom};			
			float[] dst = {ScreenThreeDim.leftRect.left, ScreenThreeDim.leftRect.top-eV, ScreenThreeDim.leftRect.right, ScreenThreeDim.leftRect.top,
							ScreenThreeDim.leftRect.left, ScreenThreeDim.leftRect.bottom+eV, ScreenThreeDim.leftRect.right, ScreenThreeDim.leftRect.bottom};			

			canvas.save();
			mMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
			canvas.concat(mMatrix);
			mLeftDrawable.draw(canvas);
			canvas.restore();
		}			
	}
	
	private void drawRight(Canvas canvas){
		if (mRightDrawable != null){
			float eV = (40 * Game.Dimension.ratioH);
			float[] src = {ScreenThreeDim.rightRect.left, ScreenThreeDim.rightRect.top, ScreenThreeDim.rightRect.right, ScreenThreeDim.rightRect.top,
							ScreenThreeDim.rightRect.left, ScreenThreeDim.rightRect.bottom, ScreenThreeDim.rightRect.right, ScreenThreeDim.rightRect.bottom};			
			// This is the same warp as in drawLeft, but here the outer right edge is stretched.
			float[] dst = {ScreenThreeDim.rightRect.left, ScreenThreeDim.rightRect.top, ScreenThreeDim.rightRect.right, ScreenThreeDim.rightRect.top-eV,
							ScreenThreeDim.rightRect.left, ScreenThreeDim.rightRect.bottom, ScreenThreeDim.rightRect.right, ScreenThreeDim.rightRect.bottom+eV};			

			canvas.save();
			mMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
			canvas.concat(mMatrix);
			mRightDrawable.draw(canvas);
			canvas.restore();
		}			
	}
	
}
