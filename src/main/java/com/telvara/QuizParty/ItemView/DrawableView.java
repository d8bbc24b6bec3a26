/*
 * Shows an item as a sequence of Drawable frames. update advances the frame index from elapsed
 * time and the model's fps, isOnShape can jump to frame 1 on touch, and draw places the current
 * frame in the model rectangle, rotating it unless the item follows gravity.
 */
package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.telvara.QuizParty.Model.DrawableModel;
import com.telvara.QuizParty.Model.ItemModel;

public class DrawableView  extends ItemView {	
	private int   mCurrentFrame = 0 ;
	double mFrameTime = 0;
	
	public DrawableView(DrawableModel im) {
		super(im);
		
	}
	
	@Override
	public void update(double dt) {
		if(mItemModel.isFollowingGrav) {
			int onOrientationReached = mItemModel.onOrientationReached;
		}
		super.update(dt);
		// Leftover time carries over between calls. For example, at fps 10 and dt 0.25 the loop
		// runs twice, leaves 0.05 and wraps the index modulo the frame count.
		mFrameTime += dt;
		DrawableModel dm = ((DrawableModel)(mItemModel));
		if(dm.isAnimated && dm.imagesVect.size() > 1)  {
			
			while( mFrameTime > 1.0/dm.fps) {
				mFrameTime -= 1.0/dm.fps;
				mCurrentFrame = (mCurrentFrame + 1) % (dm.imagesVect.size());
			}
		}
	}

	
	@Override
	public boolean isOnShape(float x, float y) {
		boolean res = super.isOnShape(x, y);
		if(res) {
			if(mItemModel.onTouchAction == ItemModel.SECOND_IMAGE_ON_TOUCH) {
				// Frame 1 is set without further change, and later animation updates continue from
				// there.
				mCurrentFrame = 1;
			}
		}
		return res;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(mIsVisible) {
			DrawableModel dm = ((DrawableModel)(mItemModel));
			Drawable dr =  dm.imagesVect.elementAt(mCurrentFrame);
			dr.setBounds((int)(dm.center.x - dm.size.w * 0.5f), (int)(dm.center.y - dm.size.h * 0.5f), (int)(dm.center.x + dm.size.w * 0.5f), (int)(dm.center.y + dm.size.h * 0.5f));

			// The matrix is saved and restored so that the rotation does not carry over to items
			// drawn afterwards.
			Matrix oldMatrix = canvas.getMatrix(); 
			if(!mItemModel.isFollowingGrav)
				canvas.rotate(mItemModel.angle, mItemModel.rotCenter.x, mItemModel.rotCenter.y );
			dr.draw(canvas);
			canvas.setMatrix(oldMatrix);
		}
		
	}

}
