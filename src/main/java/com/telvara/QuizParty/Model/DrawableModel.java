/*
 * Image item that keeps an ordered list of Drawable frames on top of the shared ItemModel fields.
 * The frame rate starts at 0 and the animated flag starts off until the caller sets them.
 */
package com.telvara.QuizParty.Model;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.Vector;

public class DrawableModel extends ItemModel
{
	public Vector<Drawable> imagesVect;
	public double fps;
	public boolean isAnimated;
	
	/****************************************************************************/
	public DrawableModel(final int _id,final PointF _center, final SizeF _size)
	/****************************************************************************/
	{
		super(ItemModel.DRAWABLE_TYPE,_id,_center,_size);
		imagesVect = new Vector<Drawable>();
		fps = 0;
		isAnimated = false;		
	}
	
	/**********************************/
	public void setImage(Drawable _dw)
	/**********************************/
	{
		// Appends rather than replaces, so repeated calls build the frame list in call order.
		imagesVect.add(_dw);		
	}
	
	/**************************************/
	public void setImages(Vector<Drawable> _dws)
	/*******************************************/
	{
		// Adds each element of the given vector in order; the vector itself is not kept.
		Iterator<Drawable> itr = _dws.iterator();
		while(itr.hasNext())
		{
			imagesVect.add(itr.next());
		}		
	}
}
