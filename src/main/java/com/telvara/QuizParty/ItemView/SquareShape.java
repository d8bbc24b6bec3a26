/*
 * Draws the model's current rectangle every frame, filled then outlined, and ignores the mRect
 * inset set up by RectangleShape's constructor.
 */
package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;

import com.telvara.QuizParty.Model.ShapeModel;

/** Same as rectangle but without random size changing **/
public class SquareShape extends RectangleShape {

	public SquareShape(ShapeModel shapeModel) {
		super(shapeModel);
	}

	@Override
	public void draw(Canvas canvas) {		
		if(mIsVisible) {
			canvas.drawRect(getRect(), mFillPaint);	
			canvas.drawRect(getRect(), mBorderPaint);	
		}	
	}

}
