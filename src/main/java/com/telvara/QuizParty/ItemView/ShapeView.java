package com.telvara.QuizParty.ItemView;

import android.graphics.Color;
import android.graphics.Paint;

import com.telvara.QuizParty.Model.ShapeModel;

/**
 * Parent abstract class of all shapes, there is common colors and needed dimensions init
 */

public abstract class ShapeView extends ItemView {

	protected Paint mFillPaint;
	protected Paint mBorderPaint;
	/**
	 * Each shape gets a fill in the model colour and a 3-pixel black anti-aliased outline.
	 * Subclasses draw the fill first and then the outline.
	 */
	public ShapeView(ShapeModel shapeModel) {		
		super(shapeModel);
		mFillPaint = new Paint();
		mFillPaint.setAntiAlias(true);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(shapeModel.color);		
		mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(3);
		mBorderPaint.setColor(Color.BLACK);
	}
}
