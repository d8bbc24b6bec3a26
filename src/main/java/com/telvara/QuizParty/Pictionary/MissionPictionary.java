/*
 * Lazily created single Pictionary mission. instance() builds it on the first call and returns
 * that same object afterwards, and getType reports Game.Type.PICTIONARY.
 */
package com.telvara.QuizParty.Pictionary;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;

public class MissionPictionary extends Mission
{
	private static MissionPictionary instance = null;
	
	/*****************************************/
	public static MissionPictionary instance()
	/****************************************/
	{
		if (null == instance)
		{
			instance = new MissionPictionary();
		}
		return instance;
	}
	
	@Override
	public int getType() {
		return Game.Type.PICTIONARY;
	}
}
