/*
 * Lazily created singleton mission whose type is the blind-test game type, so mission checks
 * recognise this game.
 */
package com.telvara.QuizParty.BlindTest;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;

public class MissionBlindTest extends Mission{
	private static MissionBlindTest	instance = null;
	
	public static MissionBlindTest instance(){
		if(instance == null)
			instance = new MissionBlindTest();
		return instance;
	}
	
	@Override
	public int getType() {
		return Game.Type.BLIND_TEST;
	}
}
