/*
 * Shape item with a fill color, plus lookup tables that turn a color, a shape code and a preset
 * width into words. getAssiociatedTxt reads all three tables with this item's color, itemType and
 * size.w to build its label.
 */
package com.telvara.QuizParty.Model;

import android.graphics.Color;
import android.graphics.PointF;

import com.telvara.QuizParty.Base.Game;

import java.util.Hashtable;

public class ShapeModel extends ItemModel
{
	public static final int ORANGE = -30720;

	/**
	 * Evaluated once at class initialization, so the preset sizes use whatever
	 * Game.Dimension.ratioW holds at that moment.
	 */
	public static final SizeF SMALL = new SizeF(50*Game.Dimension.ratioW,50*Game.Dimension.ratioW);
	public static final SizeF MEDIUM = new SizeF(80*Game.Dimension.ratioW,80*Game.Dimension.ratioW);
	public static final SizeF BIG = new SizeF(110*Game.Dimension.ratioW,110*Game.Dimension.ratioW);
	
	public static final Hashtable<Integer,String> ColorHashTable = new Hashtable<Integer,String>()
	{
				private static final long serialVersionUID = 1L;
		{   put(Color.RED,"red");
			put(Color.GREEN,"green");
			put(Color.BLUE,"blue"); 
			put(Color.YELLOW,"yellow");
			put(Color.MAGENTA,"magenta");
			put(ORANGE,"orange");
		}
	};
	
	public static final Hashtable<Integer,String> ShapeHashTable = new Hashtable<Integer,String>()
	{	private static final long serialVersionUID = 2L;
		{   put(ItemModel.SQUARE,"square");
			put(ItemModel.TRIANGLE,"triangle");
			put(ItemModel.CIRCLE,"circle");
			put(ItemModel.RECT,"rectangle");			
		}
	};
	
	/**
	 * Keyed by the truncated preset widths, so a shape's size.w must truncate to one of these keys
	 * for getAssiociatedTxt to find a size word.
	 */
	public static final Hashtable<Integer,String> SizeHashTable = new Hashtable<Integer,String>()
	{	private static final long serialVersionUID = 3L;
		{   put((int)SMALL.w,"small");
			put((int)MEDIUM.w,"medium");
			put((int)BIG.w,"big");						
		}
	};
	
	public int color;
	
	
	/***************************************************************************************/
	public ShapeModel(int _itemType,int _id, final PointF _center, SizeF _size, int _color)
	/**************************************************************************************/
	{
		super(_itemType,_id,_center,_size);
		color = _color;
	}
	
	/**
	 * Medium shapes drop the size word. For a medium red circle, Color.BLACK gives "red circle",
	 * while any other colorTxt wraps the color word in a <color=N> tag where N is colorTxt's int
	 * value. A small red circle gives "small red circle" for any colorTxt.
	 */
	@Override
	public String getAssiociatedTxt(int colorTxt)
	{
		String txt;
		if (ShapeModel.SizeHashTable.get((int)size.w).matches("medium"))
		{
			if (colorTxt == Color.BLACK)
			{
				txt = ShapeModel.ColorHashTable.get(color) + " " + ShapeModel.ShapeHashTable.get(itemType);
			}
			else
			{
				txt = "<color="+colorTxt+">" + ShapeModel.ColorHashTable.get(color) + "</color> " + ShapeModel.ShapeHashTable.get(itemType);
			}
		}
		else
		{
			txt = ShapeModel.SizeHashTable.get((int)size.w) + " " + ShapeModel.ColorHashTable.get(color) + " " + ShapeModel.ShapeHashTable.get(itemType); 
		}
		
		return txt;
	}
}
