package com.telvara.QuizParty.Pictionary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded point of a stroke: its position and dt, the nanoseconds since the drawing's start,
 * pauses excluded.
 */
public class PointFrame
{
	public float x;
	public float y;
	public long dt;

	/*************************************************/
	public PointFrame(float x, float y, long dt)
	/*************************************************/
	{
		this.x = x;
		this.y = y;
		this.dt = dt;
	}

	/*********************************************/
	public JSONObject toJSONObject() throws JSONException
	/*******************************************/
	{
		// Same keys as PathFrame.getPathFrameVectFromJSONString reads.
		JSONObject obj = new JSONObject();
		obj.put("x", x);
		obj.put("y", y);
		obj.put("dt", dt);
		return obj;
	}
}
