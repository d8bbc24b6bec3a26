/*
 * Holds a stage's ordered levels and a cursor into them that hasNextLevel checks and getNextLevel
 * advances.
 */
package com.telvara.QuizParty.Bomb;

import java.util.Vector;

public class Stage {
    protected Vector<BombLevelDB> levelVect = null;
    private int mCurrentLevel = 0;

    public void restartStage() {
        mCurrentLevel = 0;
    }

    public BombLevelDB getCurrentLevel() {
        return levelVect.elementAt(mCurrentLevel);
    }

    public boolean hasNextLevel() {
        return mCurrentLevel + 1 < levelVect.size();
    }

    /**
     * Callers should check hasNextLevel first; past the last level elementAt throws.
     */
    public BombLevelDB getNextLevel() {
        mCurrentLevel++;
        return levelVect.elementAt(mCurrentLevel);
    }
}
