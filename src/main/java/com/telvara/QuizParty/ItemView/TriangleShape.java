/*
 * Draws an equilateral triangle centered on the model, filled then outlined. Its three corners are
 * recomputed from center and size after every update so that they follow the moving item.
 */
package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.telvara.QuizParty.Model.ItemModel;
import com.telvara.QuizParty.Model.ShapeModel;
import com.telvara.QuizParty.Model.SizeF;

public class TriangleShape extends ShapeView {

	public PointF pt1;
	public PointF pt2;
	public PointF pt3;
	
	public TriangleShape(ShapeModel shapeModel) {
		super(shapeModel);
		computeCorner(shapeModel);
		
	}

	@Override
	public void update(double dt) {
		super.update(dt);
		computeCorner(mItemModel);
	}

	@Override
	public void draw(Canvas canvas) {
		if(mIsVisible) {
			drawTriangles(canvas, mFillPaint);
			drawTriangles(canvas, mBorderPaint);
		}
	}
	
	private void drawTriangles(Canvas canvas, Paint paint) {
		Path path = new Path();
		path.moveTo(pt1.x,pt1.y); //Start point			
		path.lineTo(pt2.x, pt2.y);
		path.lineTo(pt3.x, pt3.y);

		path.lineTo(pt1.x,pt1.y); //End point
		canvas.drawPath(path, paint);		
	}
	
	private void computeCorner(ItemModel itemModel) {
		final PointF center = itemModel.center;
		final SizeF size = itemModel.size;
		// radius is max(w,h)/√3, the circumradius of an equilateral triangle whose side equals the
		// larger dimension. For example, 60 gives radius about 34.64, so the base corners sit 30
		// to each side and about 17.32 below the center.
		final float radius = (float) ( (itemModel.size.w > size.h ? size.w : size.h) / (2 * Math.cos(Math.PI/6.0)));
		pt1 = new PointF(center.x, center.y - radius);
		float dx = radius * (float) Math.sin(Math.PI/3.0);
		float dy = radius * 0.5f;
		pt2 = new PointF(center.x - dx, center.y + dy);
		pt3 = new PointF(center.x + dx, center.y + dy);
		
	}
}
