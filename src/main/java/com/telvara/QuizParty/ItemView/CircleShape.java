/*
 * Draws a visible item as an ellipse inscribed in its model rectangle, filled first and then
 * outlined in black.
 */
package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;

import com.telvara.QuizParty.Model.ShapeModel;

public class CircleShape extends ShapeView {

	public CircleShape(ShapeModel shapeModel) {
		super(shapeModel);
	}

	@Override
	public void draw(Canvas canvas) {		
		if(mIsVisible) {
			canvas.drawOval(getRect(), mFillPaint);	
			canvas.drawOval(getRect(), mBorderPaint);	
		}	
	}

}
