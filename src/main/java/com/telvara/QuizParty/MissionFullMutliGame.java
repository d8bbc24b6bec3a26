/*
 * Sequences the seven single-game missions that make up a full party, behind a lazily built
 * singleton. The cursor and the working mission array are static, so every caller shares one round
 * position. Both the first instance call and init copy the fixed order into the working array and
 * reset the cursor to 0; shuffleMissions can then reorder the array in place. Callers check
 * hasNextMission before calling gotoNextType or whatNextType, because both read beyond the cursor.
 */
package com.telvara.QuizParty;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;
import com.telvara.QuizParty.BlindTest.MissionBlindTest;
import com.telvara.QuizParty.Bomb.MissionSequence;
import com.telvara.QuizParty.ImageMyst.MissionImageMyst;
import com.telvara.QuizParty.Labyrinth.MissionLabyrinth;
import com.telvara.QuizParty.Pictionary.MissionPictionary;
import com.telvara.QuizParty.Trivial.MissionTrivial;
import com.telvara.QuizParty.TrueFalse.MissionTrueFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MissionFullMutliGame extends Mission
{
	public static MissionFullMutliGame instance()
	{
		if (instance == null)
		{
			instance = new MissionFullMutliGame();
		
			// Reset here and in init, so a fresh party starts at round 0.
			mCurrentMissionID = 0;
			
			for (int i = 0; i <  MISSION_ARR_ORDERED.length; i++)
			{
				mMissionArr[i] = MISSION_ARR_ORDERED[i];
			}
		}
		
		return instance;
	}

	public void init()
	{
		super.init();

		mCurrentMissionID = 0;
			
		for (int i = 0; i <  MISSION_ARR_ORDERED.length; i++)
		{
			mMissionArr[i] = MISSION_ARR_ORDERED[i];
		}
	}

	/**
	 * Shuffles only the working array; MISSION_ARR_ORDERED keeps its order, so init restores the
	 * fixed sequence.
	 */
	public void shuffleMissions()
	{
		// The list is backed by mMissionArr, so shuffling it reorders the array
		List<Mission> fixedList = Arrays.asList(mMissionArr);
		Collections.shuffle(fixedList);
	}

	public int getType()
	{
		// FULL_MULTI_GAME marks the full party itself; getSubMissionType gives the current round's
		// mission type.
		return Game.Type.FULL_MULTI_GAME;
	}
	public int getSubMissionType()
	{
		// Right after init, round 0 gives MissionTrivial's type.
		return mMissionArr[mCurrentMissionID].getType();
	}
	
	public boolean hasNextMission()
	{
		// True while the cursor is 0 through 5 of the seven missions; at 6 the last round is
		// current.
		return (mCurrentMissionID != mMissionArr.length - 1);
	}
	
	public int gotoNextType()
	{
		// Advances first, then reads; call it only while hasNextMission is true, or the index runs
		// past the end of the array.
		mCurrentMissionID++;
		return mMissionArr[mCurrentMissionID].getType();
	}

	public int whatNextType()
	{
		// Looks one round ahead without moving the cursor; it has the same precondition as
		// gotoNextType.
		return mMissionArr[mCurrentMissionID+1].getType();
	}
	
	public int getRoundNo()
	{
		// Zero-based, so the first round is 0.
		return mCurrentMissionID;
	}
	
	/**
	 * Built during class initialisation by calling each mission's own instance method.
	 */
	private static final Mission[] MISSION_ARR_ORDERED =
	new Mission[] { 
		MissionTrivial.instance(),
		MissionImageMyst.instance(),
		MissionTrueFalse.instance(),
		MissionSequence.instance(),
		MissionLabyrinth.instance(),
		MissionBlindTest.instance(),
		MissionPictionary.instance()
	};

	private static int mCurrentMissionID;

	private static Mission [] mMissionArr = new Mission[MISSION_ARR_ORDERED.length];
	private static MissionFullMutliGame instance = null;
}
