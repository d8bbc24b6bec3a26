/*
 * Holds one ranking entry: a player name, a score and a quiz type, plus a medal derived from the
 * score. It converts to and from a JSONObject under the same three keys. Its natural order puts
 * higher scores first.
 */
package com.telvara.QuizParty.RankingList;

import com.telvara.QuizParty.Base.Game;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingItem implements Comparable<RankingItem> {
    private final String  NAME_KEY = "name";
    private final String  SCORE_KEY = "score";
    private final String  QUIZ_TYPE_KEY = "quizType";

    public String   name;
    public int      score;
    public String   quizType;
    public Game.Medal.MedalType medal;

    public RankingItem(String playerName, int score, String quizType) {
        this.name = playerName;
        this.score = score;
        // The medal is always recomputed from the score and never stored in JSON.
        medal = Game.Medal.getMedalType(score);
        this.quizType = quizType;
    }

    public RankingItem(JSONObject jsonObject) throws JSONException {
        // optString and optInt give "" and 0 for missing keys, so a partial object still loads
        // instead of throwing.
        this.name = jsonObject.optString(NAME_KEY);
        this.score = jsonObject.optInt(SCORE_KEY);
        medal = Game.Medal.getMedalType(score);
        this.quizType = jsonObject.optString(QUIZ_TYPE_KEY);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(NAME_KEY, name);
        obj.put(SCORE_KEY, score);
        obj.put(QUIZ_TYPE_KEY, quizType);
        return obj;
    }

    @Override
    public int compareTo(RankingItem another) {
        // Orders by descending score. An item scoring 50 compared with one scoring 80 returns 1,
        // which puts 80 first. Equal scores return 0.
        return another.score > score ? 1 : another.score < score ? -1 : 0;
    }
}
