/*
 * Mutable float width and height pair; duplicate returns an independent copy with equal values.
 */
package com.telvara.QuizParty.Model;

public class SizeF
{
	public float w;
	public float h;
	
	public SizeF(float _w,float _h)
	{
		w = _w;
		h = _h;
	}
	
	public SizeF()
	{
		w = 0.f;
		h = 0.f;
	}
	
	public SizeF duplicate()
	{
		return new SizeF(w,h);
	}
}
