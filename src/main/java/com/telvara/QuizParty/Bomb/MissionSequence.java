/*
 * Singleton Mission reporting Game.Type.ITEMS_SEQ; the private constructor forces use of
 * instance(), which creates it lazily without locking.
 */
package com.telvara.QuizParty.Bomb;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;

public class MissionSequence extends Mission 
{
	public int getType() {return Game.Type.ITEMS_SEQ;};
	
	private static MissionSequence instance = null;
	public static MissionSequence instance()
	{
		if (instance == null){
			instance = new MissionSequence();
		}
		return instance;
	}
	
	private MissionSequence(){};
}
