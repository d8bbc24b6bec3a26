/*
 * Base for missions: a public state that starts at BEGIN and is reset to BEGIN by init, plus a
 * type code that each subclass reports.
 */
package com.telvara.QuizParty.Base;

public abstract class Mission {

	public final static int NO_TYPE = -1;
	
	public final static int BEGIN = 0;
	public final static int PLAYING = 1;
	public final static int FINISHED = 2;

	// State of this mission :
	public int state;

	protected Mission()
	{
		this.state = BEGIN;
	}
	
	public abstract int getType();
	
	public void init()
	{
		this.state = BEGIN;
	}
}
