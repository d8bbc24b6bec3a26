/*
 * Draws a filled, outlined rectangle whose width or height is changed by a random amount once, at
 * construction.
 */
package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.telvara.QuizParty.Model.ShapeModel;

/** Randomly with zoom on x OR y axis **/
public class RectangleShape extends ShapeView {

	RectF mRect;
	public RectangleShape(ShapeModel shapeModel) {
		super(shapeModel);
		RectF r = getRect();
		if((int)(Math.random()* 2)== 0) {
			// dw lies between -10 and 9 and is pushed 5 further from zero, giving an inset of
			// -15..-5 (the shape grows) or 6..14 (it shrinks).
			int dw = (int)(Math.random() * 20) - 10;
			r.inset(dw + (dw > 0 ? 5 : -5), 0);
		} else {
			int dh = (int)(Math.random() * 20) - 10;
			r.inset(0, dh + (dh > 0 ? 5 : -5));
			
		}
		mRect = r;
	}

	@Override
	public void draw(Canvas canvas) {		
		if(mIsVisible) {
			// Only the top-left corner follows the moving model; the random size stays fixed.
			mRect.offsetTo(getRect().left, getRect().top);		
			canvas.drawRect(mRect, mFillPaint);
			canvas.drawRect(mRect, mBorderPaint);
		}
	}

}
