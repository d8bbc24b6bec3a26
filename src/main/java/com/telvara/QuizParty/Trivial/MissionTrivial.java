/*
 * Trivial-round mission: a lazily created shared instance whose only specialization is reporting
 * Game.Type.TRIVIAL from getType.
 */
package com.telvara.QuizParty.Trivial;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;

public class MissionTrivial extends Mission {

	private static MissionTrivial instance = null;
	
	public static MissionTrivial instance(){
		if(instance == null){
			instance = new MissionTrivial();
		}
		return instance;
	}
	
	public MissionTrivial(){
		super();
	}
	
	@Override
	public int getType() {
		return Game.Type.TRIVIAL;
	}

}
