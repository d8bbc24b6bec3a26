/*
 * Zone codes, with -1 meaning no zone, and a callback that reports which zone and answer number a
 * player's answer area touched.
 */
package com.telvara.QuizParty.Base;

public interface OnAnswerZoneListener {
    public static final int ZONE_RED = 0;  
    public static final int ZONE_GREEN = 1;
	public static final int ZONE_BLUE = 2;
	public static final int ZONE_MAGENTA = 3;
	public static final int ZONE_VOID = -1;
	
    public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int zone, int answerNo);
}
