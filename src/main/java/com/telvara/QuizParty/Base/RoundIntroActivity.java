/*
 * Intro screen shown before each round. onCreate resolves the round's game type, stepping through
 * sub-missions for a multi-game mission. It then resets the turn, marks the mission as playing,
 * builds that game's content and points table, and stores the intent of the screen that plays the
 * round. Pressing play starts that intent, unless the sound round finds the music volume too low,
 * in which case a dialog can raise the volume and start it. Multi-game missions also animate a
 * round banner in from a random side.
 */
package com.telvara.QuizParty.Base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.telvara.QuizParty.BlindTest.BlindTestAnswer;
import com.telvara.QuizParty.BlindTest.BlindTestGame;
import com.telvara.QuizParty.Bomb.SequenceAnswer;
import com.telvara.QuizParty.Bomb.SequenceGame;
import com.telvara.QuizParty.EnableSoundDialog;
import com.telvara.QuizParty.ImageMyst.ImageMystAnswer;
import com.telvara.QuizParty.ImageMyst.ImageMystGame;
import com.telvara.QuizParty.Labyrinth.LabyrinthAnswer;
import com.telvara.QuizParty.Labyrinth.LabyrinthDrawer;
import com.telvara.QuizParty.Labyrinth.LabyrinthGame;
import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.Pictionary.PictionaryAnswer;
import com.telvara.QuizParty.Pictionary.PictionaryGame;
import com.telvara.QuizParty.Pictionary.TakeThePhonePlayerXActivity;
import com.telvara.QuizParty.Plateau;
import com.telvara.QuizParty.PodiumPlateau;
import com.telvara.QuizParty.R;
import com.telvara.QuizParty.Trivial.TrivialAnswer;
import com.telvara.QuizParty.Trivial.TrivialGame;
import com.telvara.QuizParty.TrueFalse.TrueFalseAnswer;
import com.telvara.QuizParty.TrueFalse.TrueFalseGame;

import java.util.Random;

public class RoundIntroActivity extends TBActivity implements EnableSoundDialog.EnableSoundListener, AdListener{

    /**
     * Screen started by playBtPressed or onEnableSoundBtPressed. It is set by whichever game
     * builder onCreate calls and stays null when the type matches no case.
     */
    private Intent mNextIntent;
    /**
     * Game type of this round; it differs from the mission type when a multi-game mission supplies
     * a sub-mission type.
     */
    private int mGameType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.getWindow().setWindowAnimations(R.style.FadeIn);
	setContentView(R.layout.round_intro_layout);
	// Lets the hardware volume keys adjust the music stream while this screen is shown.
	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	ImageView imgBck = (ImageView) findViewById(R.id.round_intro_bck);

	// FULL_MULTI_GAME is a multi-game mission. State BEGIN means its first round, which uses the
	// current sub-mission type. Later entries advance to the next type. If none is left, state is
	// marked FINISHED and mGameType stays FULL_MULTI_GAME.
	mGameType = Game.currentMission.getType();
	
	// full multi-game mission, made of several sub-missions
	if(mGameType == Game.Type.FULL_MULTI_GAME){
	    if(Game.currentMission.state == Mission.BEGIN){
		mGameType = ((MissionFullMutliGame)Game.currentMission).getSubMissionType();
	    }
	    else{
		if(((MissionFullMutliGame)Game.currentMission).hasNextMission()){
		    mGameType = ((MissionFullMutliGame)Game.currentMission).gotoNextType();
		}
		else{
		    Game.currentMission.state = Mission.FINISHED;
		}
	    }
	}
	
	
	// Starts the round with the first player; bomb() afterwards replaces this with a random
	// player.
	PlayersManager.resetCurrentPlayerToZero();
	Game.currentMission.state = Mission.PLAYING;
	Game.firstPlayForThisRound = true;
	
	// Each case sets the background art and calls a builder that fills mNextIntent. An unmatched
	// type, including FULL_MULTI_GAME left over when no sub-mission remains, sets neither.
	switch (mGameType) {
	case Game.Type.PICTIONARY:
	    imgBck.setImageResource(R.drawable.level_menu_pictionary);
	    pictionary();
	    break;
	case Game.Type.IMAGE_MYST:
	    imgBck.setImageResource(R.drawable.level_menu_mysterious_image);
	    imageMyst();
	    break;
	case Game.Type.TRIVIAL:
	    imgBck.setImageResource(R.drawable.level_menu_trivial);
	    trivial();
	    break;
	case Game.Type.BLIND_TEST:
	    imgBck.setImageResource(R.drawable.level_menu_sound_session);
	    blindTest();
	    break;
	case Game.Type.TRUE_FALSE:
	    imgBck.setImageResource(R.drawable.level_menu_true_false);
	    trueFalse();
	    break;
	case Game.Type.LABYRINTH:
	    imgBck.setImageResource(R.drawable.level_menu_treasure_hunt);
	    labyrinth();
	    break;
	case Game.Type.ITEMS_SEQ:
	    imgBck.setImageResource(R.drawable.level_menu_pass_bomb);
	    bomb();
	    break;
	default:
	    break;
	}
	
	// Checks the mission type rather than mGameType, so only multi-game missions show the round
	// banner; the number shown is getRoundNo() plus one.
	if (Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME) {
	    launchRoundNoAnim(((MissionFullMutliGame)Game.currentMission).getRoundNo()+1);
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    public void playBtPressed(View v) {
	// The sound round (BLIND_TEST) needs music volume of at least 40% of max. With max 15, a
	// volume of 6 passes and 5 opens the enable-sound dialog instead of starting.
	if(mGameType == Game.Type.BLIND_TEST){
	    AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	    int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    int curVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	    if(curVolume < Game.Sound.MIN_SOUND_VOL_PERC*maxVolume){
		new EnableSoundDialog(this, this).show();
		return;
	    }
	}
	
	// finish() after startActivity removes this intro, so going back does not return to it.
	GameMedia.playCorrect();
	
	startActivity(mNextIntent);
	finish();
    }

    public void rulesBtPressed(View v) {

    }

    /**
     * Sets up the singleton game with a count of 5 and builds its points table. The next screen
     * gets CLEAR_TOP, which closes any activities above an existing instance of it.
     */
    private void trueFalse() {
	int nb = 5;

	TrueFalseGame.instance().create(this.getApplicationContext(), nb);

	TrueFalseGame.instance().createPointsTab();

	mNextIntent = new Intent(this.getApplicationContext(), TrueFalseAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Same pattern as trueFalse with a count of 4.
     */
    private void imageMyst() {
	int nb = 4;
	
	ImageMystGame.instance().create(this.getApplicationContext(), nb);
	ImageMystGame.instance().createPointsTab();

	mNextIntent = new Intent(this.getApplicationContext(), ImageMystAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Same pattern as trueFalse with a count of 5.
     */
    private void trivial() {
	int nb = 5;

	TrivialGame.instance().create(this.getApplicationContext(), nb);

	TrivialGame.instance().createPointsTab();

	mNextIntent = new Intent(this.getApplicationContext(), TrivialAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void pictionary() {
	// This reads the mission type, not mGameType, so inside a multi-game mission it is
	// FULL_MULTI_GAME.
	int gameType = Game.currentMission.getType();
	
	// The count follows the player total: 1 player gives 4; 2 players give 4 in a multi-game
	// mission and 3 otherwise; 3 or 4 players give 2; any other total keeps 1.
	int nb = 1;
	switch (PlayersManager.nbPlayer) {
	case 1:
	    nb = 4;
	    break;
	case 2:
	    if(gameType == Game.Type.FULL_MULTI_GAME){
		nb = 4;
	    }
	    else{
		nb = 3;
	    }
	    break;
	case 3:
	case 4:
	    nb = 2;
	    break;
	default:
	}

	PictionaryGame.instance().create(this.getApplicationContext(), nb);

	PictionaryGame.instance().createPointsTab();

	// Solo play, or two players inside a multi-game mission, goes straight to PictionaryAnswer;
	// every other case shows TakeThePhonePlayerXActivity first.
	if (PlayersManager.nbPlayer == 1 || (PlayersManager.nbPlayer == 2 && gameType == Game.Type.FULL_MULTI_GAME)) {
	    mNextIntent = new Intent(this.getApplicationContext(), PictionaryAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	} else {
	    mNextIntent = new Intent(this.getApplicationContext(), TakeThePhonePlayerXActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

    }

    private void bomb() {
	SequenceGame.instance().create(this.getApplicationContext(), -1);

	// Clears explosion flags left over from an earlier bomb round.
	for (Player p : PlayersManager.players) {
	    p.hasExplosed = false;
	}
	// With more than one player, the duration from create is replaced; solo play keeps it. For
	// example, nextDouble 0.4 gives 35e9 + 6e9 = 41,000,000,000, which is 41 s.
	if (PlayersManager.nbPlayer > 1) {
	    long duration = SequenceGame.instance().getDuration();
	    Random rand = new Random(System.nanoTime());
	    // Overwrites the value read above: 35 s plus a random part of 0 to 15 s.
	    duration = 35000000000L + (long)(rand.nextDouble() * 15e9);
	    SequenceGame.instance().setDuration(duration);
	}
	// The heartbeat is set from the final duration, so this call must come after the override
	// above.
	GameMedia.initHeartbeat(SequenceGame.instance().getDuration());
	SequenceGame.instance().createPointsTab();
	Random rand = new Random(System.nanoTime());
	// nextDouble is in [0,1), so the truncated product is an index from 0 to nbPlayer-1. With 3
	// players and a draw of 0.7, it gives 2, the third player.
	int randNumber = (int)(PlayersManager.nbPlayer * rand.nextDouble());
	PlayersManager.setCurrentPlayer(randNumber);
	
	mNextIntent = new Intent(this.getApplicationContext(), SequenceAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * In DEBUG mode the game is built with createToDrawAll and the next screen is LabyrinthDrawer.
     * Otherwise it is built with a count of 4 and the next screen is LabyrinthAnswer.
     */
    private void labyrinth() {
	int nb = 4;

	if (Game.DEBUG)
	    LabyrinthGame.instance().createToDrawAll(this.getApplicationContext());
	else
	    LabyrinthGame.instance().create(this.getApplicationContext(), nb);

	LabyrinthGame.instance().createPointsTab();

	mNextIntent = new Intent(this.getApplicationContext(), Game.DEBUG ? LabyrinthDrawer.class : LabyrinthAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Same pattern as trueFalse with a count of 5; playBtPressed checks the volume before
     * launching this screen.
     */
    private void blindTest() {
	int nb = 5;

	BlindTestGame.instance().create(this.getApplicationContext(), nb);

	BlindTestGame.instance().createPointsTab();

	mNextIntent = new Intent(this.getApplicationContext(), BlindTestAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    /**
     * Runs the loaded round_no_anim together with a bouncing slide of the same length. The slide
     * starts from a random offset: half a screen width to the right or left, a full screen height
     * below, or a third of the height above. AnimationSet(false) lets each child keep its own
     * interpolator.
     */
    protected void launchRoundNoAnim(int no) {
	AnimationSet animSet = new AnimationSet(false);

	Animation roundNoAnim = AnimationUtils.loadAnimation(this, R.anim.round_no_anim);

	Random rand = new Random(System.currentTimeMillis());

	float dx = 0, dy = 0;
	switch(rand.nextInt(4)){
	case 0:
	    dx = Game.Dimension.screenW/2.0f;
	    break;
	case 1:
	    dx = -Game.Dimension.screenW/2.0f;
	    break;
	case 2:
	    dy = Game.Dimension.screenH;
	    break;
	case 3:
	    dy = -Game.Dimension.screenH*1.0f/3.0f;
	    break;
	}
	// The slide runs from the chosen offset back to the text's laid-out position, so only one axis
	// moves.
	Animation roundNoTransAnim = new TranslateAnimation(dx, 0, dy, 0);
	roundNoTransAnim.setDuration(roundNoAnim.getDuration());
	roundNoTransAnim.setInterpolator(new BounceInterpolator());

	animSet.addAnimation(roundNoAnim);
	animSet.addAnimation(roundNoTransAnim);

	final TextView roundNoTxt = (TextView)findViewById(R.id.round_intro_txt);
	//adjust margins
	RelativeLayout.LayoutParams params =
		(RelativeLayout.LayoutParams)roundNoTxt.getLayoutParams();
	// Scales the layout's top margin by the screen height ratio, and the compound assignment
	// truncates the result to an int: 40 with a ratio of 1.5 becomes 60.
	params.topMargin *= Game.Dimension.ratioH;
	roundNoTxt.setTypeface(Game.Text.hdvTypeface);
	roundNoTxt.setTextSize(Game.Text.convTxtSize(30));
	roundNoTxt.setTextColor(0xFFFF2F71);
	// Numbers 1 to 3 get their own suffix and the rest get "th", so 4 shows "4th Round".
	switch(no){
	case 1:
	    roundNoTxt.setText("1st Round");
	    break;
	case 2:
	    roundNoTxt.setText("2nd Round");
	    break;
	case 3:
	    roundNoTxt.setText("3rd Round");
	    break;
	default:
	    roundNoTxt.setText(no+"th Round");
	}
	roundNoTxt.startAnimation(animSet);

	// The listener makes the banner visible when the animation starts; it is attached just after
	// startAnimation.
	animSet.setAnimationListener(new Animation.AnimationListener() {
	    public void onAnimationStart(Animation arg0) {
		roundNoTxt.setVisibility(View.VISIBLE);
	    }
	    @Override
	    public void onAnimationRepeat(Animation animation) {}
	    @Override
	    public void onAnimationEnd(Animation animation) {}
	});
    }
    
    /**
     * Skips the round. A single mission returns to Plateau. A multi-game mission opens a fresh
     * intro when a sub-mission remains, and PodiumPlateau otherwise; this intro finishes in both
     * cases.
     */
    public void onSkipBtPressed(){
	if(Game.currentMission.getType() != Game.Type.FULL_MULTI_GAME)
	{
	    startActivity(new Intent(this.getApplicationContext(), Plateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	    finish();
	}
	else{
	    if(((MissionFullMutliGame)Game.currentMission).hasNextMission()){
		GameMedia.playSelect();
		startActivity(new Intent(this.getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	    }
	    else{
		startActivity(new Intent(this.getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	    }
	    finish();
	}
    }

    /**
     * Turns sound effects on, sets the music volume to the threshold that playBtPressed checks,
     * then starts the round directly. With 40% of a maximum of 15, the target is 6.
     */
    @Override
    public void onEnableSoundBtPressed() {
	GameMedia.soundFXEnable = true;
	
	AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	int desiredVolume = (int)(Game.Sound.MIN_SOUND_VOL_PERC*maxVolume);
	audio.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume, 0);
	
	startActivity(mNextIntent);
	finish();	
    }

    /**
     * AdListener callbacks; all five are empty.
     */
    @Override
    public void onDismissScreen(Ad arg0) {
	
    }

    @Override
    public void onLeaveApplication(Ad arg0) {
	
    }

    @Override
    public void onPresentScreen(Ad arg0) {
	
    }

    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	
    }

    @Override
    public void onReceiveAd(Ad arg0) {
	
    }
}
