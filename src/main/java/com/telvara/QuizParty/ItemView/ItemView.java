/*
 * Base for board items that wraps an ItemModel. Driven by update(dt), it turns the model's show,
 * hide, start-motion and stop-motion delays into visibility and motion flags, moves the center by
 * the model's speed, and bounces it off Game.Dimension.boardRect when stayOnScreen is set.
 * Subclasses supply draw and may extend update. Touch and overlap tests use the axis-aligned box
 * around the center. The model is written in place, so its delays, center and speeds change as the
 * item runs.
 */
package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Model.ItemModel;
import com.telvara.QuizParty.Model.SizeF;

public abstract class ItemView {	
	protected boolean mIsVisible;
	protected boolean mIsMoving;
	public double mElapsedTime;
	protected ItemModel mItemModel;
	
	
	public ItemView(ItemModel im) {
	  	mItemModel = im;
	  	// A positive showDelay hides the item until update counts past it; zero or a negative
	  	// value shows it at once.
	  	if(mItemModel.showDelay > 0) {
	  		mIsVisible = false;
	  	} else {
	  		mIsVisible = true;
	  	}
	  	// A moving item starts in motion only when startMotionDelay is negative; otherwise update
	  	// starts it once the elapsed time passes that delay.
	  	if(((mItemModel.speedX != 0) || (mItemModel.speedY != 0)) && mItemModel.startMotionDelay < 0) {
	  		mIsMoving = true;
	  	} else
	  		mIsMoving = false;
	  	
	  	mElapsedTime = 0;
	}
	
	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}
	
	public int getID(){
		return mItemModel.id;
	}
	
	public PointF getCenter() {
		return mItemModel.center;
	}
	
	public void setCenter(float x, float y) {
		// center and rotCenter become the same PointF object, so later in-place moves in update
		// also move the rotation center.
		mItemModel.center = mItemModel.rotCenter = new PointF(x,y);
	}
	public SizeF getSize() {
		return mItemModel.size;
	}
	
	public RectF getRect() {
		final PointF _center = mItemModel.center;
		final SizeF _size = mItemModel.size;
		// The rectangle is built fresh on each call. For example, center (100,50) with size 40x20
		// gives left 80, top 40, right 120 and bottom 60.
		return new RectF(
					   _center.x - _size.w * 0.5f,
					   _center.y - _size.h * 0.5f,
					   _center.x + _size.w * 0.5f,
					   _center.y + _size.h * 0.5f
						);
	}
	
	public String getAssiociatedTxt(int colorTxt){
		return mItemModel.getAssiociatedTxt(colorTxt);
	}
	
	public int getSoundEffect(){
		return mItemModel.soundEffect;
	}
	
	public abstract void draw(Canvas canvas);
	
	/**
	 * Touches only register on visible items whose onTouchAction is not DO_NOTHING_ON_TOUCH.
	 * Points exactly on an edge miss. HIDE_ON_TOUCH also hides the item once it is hit.
	 */
	public boolean isOnShape(float x, float y) {
		if(mIsVisible && mItemModel.onTouchAction != ItemModel.DO_NOTHING_ON_TOUCH) {
			RectF r = getRect();
			if(x > r.left && x < r.right) {
				if(y > r.top && y < r.bottom) {
					if(mItemModel.onTouchAction == ItemModel.HIDE_ON_TOUCH)
						mIsVisible = false;
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean isOverlapped(ItemModel item) {
		boolean _isOverlapped = false;
		final PointF _center = mItemModel.center;
		final SizeF _size = mItemModel.size;
		final PointF _itemCenter = item.center;
		final SizeF _itemSize = item.size;
		// The boxes overlap when the center gap on both axes is under half the summed sizes. For
		// example, widths 40 and 20 need an x gap below 30, so touching edges at exactly 30 do not
		// count.
		if( Math.abs(_itemCenter.x - _center.x) < (_itemSize.w + _size.w) * 0.5f 
			&&
			Math.abs(_itemCenter.y - _center.y) < (_itemSize.h + _size.h) * 0.5f
		    ) {
			_isOverlapped = true;
		}
		
		return _isOverlapped;
	}
	
	public boolean isOverlapped(PointF _itemCenter, SizeF _itemSize) {
		boolean _isOverlapped = false;
		final PointF _center = mItemModel.center;
		final SizeF _size = mItemModel.size;
		if( Math.abs(_itemCenter.x - _center.x) < (_itemSize.w + _size.w) * 0.5f 
			&&
			Math.abs(_itemCenter.y - _center.y) < (_itemSize.h + _size.h) * 0.5f
		    ) {
			_isOverlapped = true;
		}
		
		return _isOverlapped;
	}
	
	public void kill() {
		mIsVisible = false;
	}
	
	public void update(double dt) {
	  	// Every delay is measured from construction, not from the previous event, and each is set
	  	// to -1 once it fires so that it fires only once.
	  	mElapsedTime += dt;

	  	if(!mIsVisible && mItemModel.showDelay >= 0 && mElapsedTime > mItemModel.showDelay) {
	  		mIsVisible = true;
	  		mItemModel.showDelay = -1;
	  	}	  	
	  	
	  	// The hide check runs after the show check, so a step that passes both delays leaves the
	  	// item hidden.
	  	if(mIsVisible && mItemModel.hideDelay >= 0 && mElapsedTime > mItemModel.hideDelay) {
	  		mIsVisible = false;
	  		mItemModel.hideDelay = -1;
	  	}
	  
	  	if(!mIsMoving && mItemModel.startMotionDelay >= 0 && mElapsedTime > mItemModel.startMotionDelay) {
	  		mIsMoving = true;
	  		mItemModel.startMotionDelay = -1;	  		
	  	}	  	
	  	
	  	if(mIsMoving && mItemModel.stopMotionDelay >= 0 && mElapsedTime > mItemModel.stopMotionDelay) {
	  		mIsMoving = false;
	  		mItemModel.stopMotionDelay = -1;	  		
	  	}	  	
	  	
	  	if(mIsMoving) {
	  		mItemModel.center.x += mItemModel.speedX * dt;
	  		mItemModel.center.y += mItemModel.speedY * dt;
	  		
		  	if(mItemModel.stayOnScreen && !Game.Dimension.boardRect.contains(mItemModel.center.x, mItemModel.center.y)) {
		  		float x = mItemModel.center.x;
		  		float y = mItemModel.center.y;
		  		final RectF board = Game.Dimension.boardRect;
		  		// bounce back off the board edges
		  		if(x < board.left) {
		  			// The overshoot is mirrored back inside the edge and that axis' speed is
		  			// reversed. For example, with left 0, x -3 becomes 3 and speedX flips sign.
		  			// Only one reflection per axis happens per step.
		  			x = 2*board.left - x;
		  			mItemModel.speedX *= -1;
		  		} else if( x > board.right ) {
		  			x = 2*board.right - x;
		  			mItemModel.speedX *= -1;
		  		}
		  		
		  		if(y < board.top) {
		  			y = 2*board.top - y;
		  			mItemModel.speedY *= -1;
		  		} else if(y > board.bottom) {
		  			y = 2*board.bottom - y;
		  			mItemModel.speedY *= -1;
		  		}
		  		
		  		mItemModel.center.x = x;
		  		mItemModel.center.y = y;
		  	}
			
	  	}
	}

}
