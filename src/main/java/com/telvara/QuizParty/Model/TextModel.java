/*
 * Text item whose type is fixed to TEXT_TYPE; it is drawn in black by default and described by its
 * own text.
 */
package com.telvara.QuizParty.Model;

import android.graphics.Color;
import android.graphics.PointF;

public class TextModel extends ItemModel
{
	public String text;
	public int color;
	public int textSize;
	
	/****************************************************************************/
	public TextModel(final int _id,final PointF _center, String _text)
	/****************************************************************************/
	{
		// Uses an empty SizeF, so textSize starts at 0 with this constructor.
		super(ItemModel.TEXT_TYPE,_id,_center,new SizeF());
		text = _text;
		color = Color.BLACK;
		textSize = (int) size.h;
	}
	
	/****************************************************************************/
	public TextModel(final int _id,final PointF _center, String _text, SizeF _size)
	/****************************************************************************/

	{
		super(ItemModel.TEXT_TYPE,_id,_center,_size);
		text = _text;
		color = Color.BLACK;
		// textSize is the height truncated to an int, so h 32.8 gives 32.
		textSize = (int) size.h;
	}
	
	@Override
	public String getAssiociatedTxt(int colorTxt)
	{
		return  text;
	}
}
