/*
 * Lazily created single mission whose getType reports the labyrinth game type.
 */
package com.telvara.QuizParty.Labyrinth;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;

public class MissionLabyrinth extends Mission
{
	private static MissionLabyrinth instance = null;
	
	public static MissionLabyrinth instance()
	{
		if (instance == null)
		{
			instance = new MissionLabyrinth();
		}
		
		return instance;
	}
	
	@Override
	public int getType() { return Game.Type.LABYRINTH; }
	
}
