/*
 * Singleton mission that does nothing but report the true/false game type to the shared game flow.
 */
package com.telvara.QuizParty.TrueFalse;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;

public class MissionTrueFalse extends Mission{
	private static MissionTrueFalse instance = null;

	public static MissionTrueFalse instance(){
		if(instance == null)
			instance = new MissionTrueFalse();
		return instance;
	}
	
	@Override
	public int getType() {
		return Game.Type.TRUE_FALSE;
	}

}
