/*
 * Draws a model's text string in its color and size using the game typeface. At construction it
 * widens or heightens the model size to fit the text, and when drawing it rotates about rotCenter
 * unless the item follows gravity.
 */
package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Model.TextModel;

public class TextView extends ItemView {
    protected Paint txtPaint;
    
	public TextView(TextModel textModel) {
		super(textModel);
		txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		txtPaint.setTypeface(Game.Text.hdvTypeface);
		txtPaint.setTextSize(textModel.textSize);
		txtPaint.setColor(textModel.color);
		
		final String text = ((TextModel)(mItemModel)).text;
		// The width only grows. For example, text measuring 120 widens a size of 80 to 120, while
		// a size of 200 stays 200.
		mItemModel.size.w = ( txtPaint.measureText(text) < mItemModel.size.w ? mItemModel.size.w : txtPaint.measureText(text));
		// The height is at least the text size plus 5, so text size 30 needs 35.
		mItemModel.size.h = ( txtPaint.getTextSize()+5.0f < mItemModel.size.h? mItemModel.size.h : txtPaint.getTextSize()+5.0f);
	}

	@Override
	public void draw(Canvas canvas) {
		if(mIsVisible) {
			// draw text
			final String text = ((TextModel)(mItemModel)).text;
			// The text baseline sits on the bottom edge of the box, starting at its left edge.
			final float x = mItemModel.center.x - mItemModel.size.w *0.5f;
			final float y = mItemModel.center.y + mItemModel.size.h *0.5f;			
			final Matrix oldMatrix = canvas.getMatrix(); 		
			if(!mItemModel.isFollowingGrav)
				canvas.rotate(mItemModel.angle, mItemModel.rotCenter.x, mItemModel.rotCenter.y );
			canvas.drawText(text, x, y, txtPaint);
			canvas.setMatrix(oldMatrix);
		}	
	}
}
