/*
 * Records one drawn stroke as a paint plus a list of timed points, and moves lists of strokes to
 * and from JSON. Each point's time is nanoseconds since the starting time, minus any time spent
 * paused; the answer screen compares these times with the elapsed round time to replay the
 * strokes. Coordinates can be scaled to screen fractions before saving and back to pixels after
 * loading. pauseBegin and pauseEnd go in pairs so that paused time is excluded.
 */
package com.telvara.QuizParty.Pictionary;

import android.graphics.Paint;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathFrame
{
	private Paint mPaint;
	private Vector<PointFrame> mPointFrameVect;
	private long mStartingTime;
	private long mBeginPause;
	private long mPauseDurationTot;
	
	/***********************************************************/
	public PathFrame(int color, float thickness)
	/*********************************************************/
	{
		// Round joins and caps smooth corners and let a one-point stroke show as a dot. The
		// starting time stays 0 because the loader uses this form for points that already carry
		// their dt.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(thickness);

		mPointFrameVect = new Vector<PointFrame>();

		mStartingTime = 0;
		mPauseDurationTot = 0;
	}

	/******************************************************/
	public PathFrame(long startingTime)
	/******************************************************/
	{
		// startingTime should be a System.nanoTime reading, since addPoint subtracts it from one.
		mPaint = new Paint();
		mPointFrameVect = new Vector<PointFrame>();

		mStartingTime = startingTime;
		mPauseDurationTot = 0;
	}

	/******************************************************/
	public PathFrame(final PathFrame pathFrame)
	/******************************************************/
	{
		mPaint = new Paint(pathFrame.mPaint);
		mStartingTime = pathFrame.mStartingTime;
		mPauseDurationTot = pathFrame.mPauseDurationTot;
		// Both the points and the paint are copied, so edits to the copy leave the source stroke
		// untouched.
		mPointFrameVect = new Vector<PointFrame>();
		Iterator<PointFrame> itr = pathFrame.mPointFrameVect.iterator(); 

		while(itr.hasNext())
		{
			final PointFrame ptf = itr.next(); 
			mPointFrameVect.add(new PointFrame(ptf.x,ptf.y,ptf.dt));
		}
	}
	
	/*********************************************/
	public void convertDimToPercent(float w, float h)
	/*********************************************/
	{
		// Divides in place, so x 540 on a 1080-wide screen becomes 0.5; calling it twice divides
		// twice.
		for (PointFrame pt : mPointFrameVect)
		{
			pt.x /= w;
			pt.y /= h; 
		}
	}
	
	/*********************************************/
	public void convertPercentToDim(float w, float h)
	/*********************************************/
	{
		// Inverse of convertDimToPercent: 0.5 with w 1080 becomes 540.
		for (PointFrame pt : mPointFrameVect)
		{
			pt.x *= w;
			pt.y *= h; 
		}
	}

	/****************************************/
	public void setPaint(final Paint paint)
	/****************************************/
	{
		// Stores a copy, so later edits to the caller's paint do not change this stroke.
		mPaint = new Paint(paint);
	}

	/***********************************/
	public Paint getPaint()
	/*********************************/
	{
		return mPaint;
	}

	/****************************************/
	public Vector<PointFrame> getPoints()
	/****************************************/
	{
		// Returns the live vector, so callers that change it change this stroke.
		return mPointFrameVect;
	}
	
	/*************************************************/
	public void setPoint(final Vector<PointFrame> points)
	/***************************************************/
	{
		// Keeps the given vector itself rather than copying it.
		mPointFrameVect = points;
	}
	
	/***********************/
	public void reset()
	/***********************/
	{
		// Clears the points only; the paint, starting time and pause total are kept.
		mPointFrameVect.clear();
	}

	/***********************/
	public void pauseBegin()
	/**********************/
	{
		mBeginPause = System.nanoTime();
	}

	/****************************/
	public void pauseEnd()
	/**************************/
	{
		long pauseEnd = System.nanoTime();
		// Adds this pause to the running total that addPoint subtracts.
		long pauseDuration = pauseEnd - mBeginPause;
		mPauseDurationTot+=pauseDuration;
	}

	/**************************************************/
	public void addPoint(float x, float y)
	/**********************************************/
	{
		// With start 1000, a total pause of 200 and now at 1500, dt is 300 ns, so paused time
		// never counts as drawing time.
		long elapsedTime = System.nanoTime() - (mStartingTime + mPauseDurationTot);
		PointFrame ptf = new PointFrame(x,y,elapsedTime);
		mPointFrameVect.add(ptf);
	}

	/*********************************************/
	public JSONObject toJSONObject() throws JSONException
	/*******************************************/
	{
		JSONObject obj = new JSONObject();
		// These keys, together with the dt, x and y keys per point, are the ones
		// getPathFrameVectFromJSONString reads back.
		obj.put("thickness", mPaint.getStrokeWidth());
		obj.put("color",mPaint.getColor());
		JSONArray arr = new JSONArray();
		for (PointFrame ptFrame : mPointFrameVect)
		{
			arr.put(ptFrame.toJSONObject());
		}
		obj.put("point_tab", arr);
		return obj;
	}

	/************************************************/
	public static String pathFrameVectToJSONString(Vector<PathFrame> pathFrameVect)
	/**********************************************/
	{
		// Returns null instead of throwing when serialization fails, so callers must handle null.
		String result = null;
		try
		{
			JSONObject obj = new JSONObject();
			JSONArray arr = new JSONArray();
			for (PathFrame pathFrame : pathFrameVect)
				arr.put(pathFrame.toJSONObject());
			obj.put("path_tab", arr);
			result = obj.toString();			
		}
		catch (JSONException e)
		{
			// result stays null on error
		}
		return result;
	}
	
	/*********************************************************************/
	public static Vector<PathFrame> getPathFrameVectFromJSONString(String jsonString, int nbPointsDivFactor)
	/*******************************************************************/
	{
		int color;
		float thickness;
		long dt;
		float x;
		float y;
		Vector<PathFrame> pathFrameV = new Vector<PathFrame>();
		Vector<PointFrame> ptFrameVect;

		// result is set only after every stroke parses, so a JSON error anywhere yields null, not
		// a partial list.
		Vector<PathFrame> result = null;
		try
		{
			JSONObject obj = new JSONObject(jsonString);
			JSONArray pathArray = obj.optJSONArray("path_tab");

			for (int i = 0 ; i < pathArray.length(); ++i)
			{
				final JSONObject pathObj = pathArray.optJSONObject(i);
				color = pathObj.getInt("color");
				thickness = (float)pathObj.getDouble("thickness");
				final JSONArray pointArray = pathObj.optJSONArray("point_tab");
				ptFrameVect = new Vector<PointFrame>();
				for (int j = 0; j < pointArray.length(); ++j)
				{
					// A factor of 0 or less keeps every point. Otherwise each n-th index plus the
					// last is kept: 8 points with factor 3 keep indices 0, 3, 6 and 7, so the
					// stroke still ends where it was drawn.
					if (nbPointsDivFactor <= 0 || j == pointArray.length() - 1 || j % nbPointsDivFactor == 0)
					{
						final JSONObject pointObj = pointArray.optJSONObject(j);
						dt = pointObj.getLong("dt");
						x = (float) pointObj.getDouble("x");
						y = (float) pointObj.getDouble("y");
						ptFrameVect.add(new PointFrame(x, y, dt));
					}	
				}
				// Only color and width are saved, so the rest of the paint comes from the (color,
				// thickness) constructor.
				PathFrame pf = new PathFrame(color,thickness);
				pf.setPoint(ptFrameVect);
				pathFrameV.add(pf);
			}
			result = pathFrameV;
		}
		catch (JSONException e)
		{
			// result stays null on error
		}
		return result;
	}
}
