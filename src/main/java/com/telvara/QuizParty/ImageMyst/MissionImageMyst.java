package com.telvara.QuizParty.ImageMyst;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Mission;

public class MissionImageMyst extends Mission {

    //singleton pattern code
    private static MissionImageMyst instance = null;

    public static MissionImageMyst instance() {
        if (instance == null) {
            instance = new MissionImageMyst();
        }
        return instance;
    }

    @Override
    public int getType() {
        // Callers branch on getType(), as answerProcessFinished does with FULL_MULTI_GAME.
        return Game.Type.IMAGE_MYST;
    }
}
