/*
 * Shows the ranking screen between rounds. Each player's pawn sits on its desk with a face that
 * reflects the last round, and once the mission is past BEGIN, each desk also gets its old total,
 * the round's points and a star, shown one player after another. onCreate lays out the panel and a
 * single-image ScreenThreeViews for the coming round. Next, createGUI folds each curRoundScore
 * into score, and starMoveAnim chains into disapearStarsAnim, which writes the new totals. All
 * player and mission data is shared static state in Game and PlayersManager, and a touch-down that
 * reaches the activity moves on to RoundIntroActivity.
 */
package com.telvara.QuizParty;

import android.content.Intent;
import android.util.TypedValue;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;
import com.telvara.QuizParty.Base.Mission;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.Base.TBActivity;

import java.util.Vector;

public class RankingActivity extends TBActivity {

	private Vector<ImageView> mPawnsVect = new Vector<ImageView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		getWindow().setWindowAnimations(R.style.FadeIn);				
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		 //-- layout
		setContentView(R.layout.ranking_layout);

		// This must run before the ScreenThreeViews below is built, because that view takes its
		// drawable bounds from the rectangles computed here.
		ScreenThreeDim.setDisplay(getWindowManager().getDefaultDisplay());
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.ranking_lay); 		
		if (Game.hiresGFXEnable){
			putBackgroundImage(layout);			
		}

		//-- texte panel
		TextView panelTxt = (TextView)findViewById(R.id.ranking_panel_txt);
		panelTxt.setText("Next round");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)panelTxt.getLayoutParams();
		// Sizes scale with screen height. For screenH 480 the panel text gets a 52 px top margin
		// (52.5 truncated) and 30 px text, and the panel is pulled up by 30 px.
		params.topMargin = (int)(Game.Dimension.screenH * 0.109375f);
		panelTxt.setTypeface(Game.Text.hdvTypeface);
		panelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH * 0.0625f);
		
		
		View panel = findViewById(R.id.ranking_panel_layout);
		params = (RelativeLayout.LayoutParams)panel.getLayoutParams();
		params.topMargin = -(int)(Game.Dimension.screenH * 0.0625f);

		//-- images
	    int[] imagesID = {getNextRoundDrawable()};	    
	    // With one image there are no side images, and with a null listener the view neither
	    // navigates nor consumes touches. It is inserted just above the panel in drawing order.
	    ScreenThreeViews s3v = new ScreenThreeViews(this,null,imagesID);
	    layout.addView(s3v,layout.indexOfChild(panel)+1);
	
	    //-- Pawns
		((ImageView)findViewById(R.id.player_color_red)).setVisibility(RelativeLayout.INVISIBLE);
		((ImageView)findViewById(R.id.player_color_orange)).setVisibility(RelativeLayout.INVISIBLE);
		((ImageView)findViewById(R.id.player_color_blue)).setVisibility(RelativeLayout.INVISIBLE);
		((ImageView)findViewById(R.id.player_color_green)).setVisibility(RelativeLayout.INVISIBLE);
		((ImageView)findViewById(R.id.player_color_magenta)).setVisibility(RelativeLayout.INVISIBLE);
		// This replaces the tap_to_select prompt that the view sets in its constructor.
		s3v.setSelectText(getString(R.string.tap_to_start));
		 
		// All five pawns were hidden above, and createGUI reveals only the pawns of current
		// players.
		createGUI();		
		
		starMoveAnim();
	}

	 @Override
	public void onStart() {
		 super.onStart();
	 }

	 /**
	  * Index 0 puts the board picture behind every other child, centered and scaled with
	  * center-crop.
	  */
	 private void putBackgroundImage(RelativeLayout layout) {
		 ImageView bck = new ImageView(this);
		 bck.setImageResource(R.drawable.plateau);
		 bck.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.WRAP_CONTENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		 params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		 layout.addView(bck,0,params);		 
	 }
	 
	 /**
	  * For FULL_MULTI_GAME the round is decided by the sub-mission type.
	  */
	 private int getCurrentRound(){
		 int type = Game.currentMission.getType();
		 if (type == Game.Type.FULL_MULTI_GAME){
			 type = ((MissionFullMutliGame)Game.currentMission).getSubMissionType();
		 }
		 return type;
	 }
	 
	 /**
	  * For FULL_MULTI_GAME, the current sub-mission is used while state is BEGIN, otherwise the
	  * next one. If there is no next one the type stays FULL_MULTI_GAME. FULL_MULTI_GAME and
	  * unknown types fall to the default drawable.
	  */
	 private int getNextRoundDrawable(){
		 int type = Game.currentMission.getType();
		 if (type == Game.Type.FULL_MULTI_GAME){
		 	if (Game.currentMission.state == Mission.BEGIN){
		 		type = ((MissionFullMutliGame)Game.currentMission).getSubMissionType();				
		 	}else if (((MissionFullMutliGame)Game.currentMission).hasNextMission()){
		 		type = ((MissionFullMutliGame)Game.currentMission).whatNextType();
		 	}
		 }
		 
		 switch (type) 
		 {
		 	case Game.Type.IMAGE_MYST:
		 		return R.drawable.level_menu_mysterious_image;
		 	case Game.Type.BLIND_TEST:
		 		return R.drawable.level_menu_sound_session;
		 	case Game.Type.PICTIONARY:
		 		return R.drawable.level_menu_pictionary;
		 	case Game.Type.TRIVIAL:
		 		return R.drawable.level_menu_trivial;
		 	case Game.Type.TRUE_FALSE:
		 		return R.drawable.level_menu_true_false;
		 	case Game.Type.LABYRINTH:
		 		return R.drawable.level_menu_treasure_hunt;
		 	case Game.Type.ITEMS_SEQ:
		 		return R.drawable.level_menu_pass_bomb;		 		 		
		 	default:		 		
		 		return R.drawable.level_menu_trivial;
		 }
	 }
	 
	 /**
	  * For each player slot i, picks the pawn view by color, sets its face and places it with
	  * PawnOnPupitreDim's rectangle for that slot. Past BEGIN it also shows the desk texts and
	  * star, then adds the round points to the total.
	  */
	 private void createGUI()
	 {
		 for (int i = 0 ; i < PlayersManager.nbPlayer ; i++)
		 {
			 Player player = PlayersManager.players[i];
			 int idPion = getPionRes(player.color);
			 ImageView imgView = ((ImageView)findViewById(idPion));
			 
			 // In an ITEMS_SEQ round the face shows whether the player exploded, not the score.
			 if (getCurrentRound() == Game.Type.ITEMS_SEQ){
				 if (player.hasExplosed){
					 imgView.setImageResource(R.drawable.pion_explosed);
				 }else{
					 imgView.setImageResource(R.drawable.pion_mouth_smile);
				 }
			 }else{
			 
				 // Faces follow the round points: below 0 unhappy, 10 or more smile, between 0 and
				 // 10 happy, exactly 0 normal. For example, 4 gives happy and 10 gives smile.
				 if (player.curRoundScore < 0){
					 imgView.setImageResource(R.drawable.pion_mouth_unhappy);
				 } else if (player.curRoundScore >= 10){
					 imgView.setImageResource(R.drawable.pion_mouth_smile);
				 } else if (player.curRoundScore > 0){				 
					imgView.setImageResource(R.drawable.pion_mouth_happy);					 					
				 }else{
					 imgView.setImageResource(R.drawable.pion_mouth_normal);
				 }					 
			 }
			 
			 imgView.setVisibility(RelativeLayout.VISIBLE);
			 mPawnsVect.add(imgView);

			 Rect destRect = PawnOnPupitreDim.getRectForPlayer(i);
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					 												destRect.width(),
					 												destRect.height());
			 params.leftMargin = destRect.left;
			 params.topMargin = destRect.top;
			 // elementAt(i) is the view just added, since the vector starts empty and gets one
			 // entry per iteration.
			 mPawnsVect.elementAt(i).setLayoutParams(params);
						 
			 // While state is BEGIN no scores are shown and nothing is folded into the totals.
			 if (Game.currentMission.state != Mission.BEGIN){
			 
				 TextView txt = (TextView)findViewById(getScoreRes(i));
				 txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH * 0.05f);
				 // This shows the total before this round's points are added, and showNewScore
				 // puts in the new total once the stars have flown.
				 txt.setText(""+PlayersManager.players[i].score);					
				 txt.setVisibility(TextView.VISIBLE);
				 
				 destRect = PawnOnPupitreDim.getScoreRectForPlayer(i);
				 params = new RelativeLayout.LayoutParams(destRect.width(),destRect.height());
				 params.leftMargin = destRect.left;
				 params.topMargin = destRect.top;
				 txt.setLayoutParams(params);
				 
				 ImageView imgStar = (ImageView)findViewById(getStarsRes(i));
				 destRect = PawnOnPupitreDim.getStarRectForPlayer(i);
				 params = new RelativeLayout.LayoutParams(destRect.width(),destRect.height());
				 params.leftMargin = destRect.left;
				 params.topMargin = destRect.top;
				 imgStar.setLayoutParams(params);
				 
				 TextView txt2 = (TextView)findViewById(getLastRoundScoreRes(i));
				 // Negative points get one color and zero another, while positive points keep the
				 // text's layout color. For example, -3 shows as "-3pt".
				 if (PlayersManager.players[i].curRoundScore < 0){
					 txt2.setTextColor(0xffbe0000);
				 }else if (PlayersManager.players[i].curRoundScore == 0){
					 txt2.setTextColor(0xff1300f4);
				 }				 
				 txt2.setText(""+PlayersManager.players[i].curRoundScore+"pt");				 
				 txt2.setTypeface(Game.Text.hdvTypeface);
				 txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH * 0.06875f);			 
				 				 
				 destRect = PawnOnPupitreDim.getLastRoundScoreRectForPlayer(i);
				 params = new RelativeLayout.LayoutParams(destRect.width(),destRect.height());
				 params.leftMargin = destRect.left;
				 params.topMargin = destRect.top;
				 txt2.setLayoutParams(params);
									
				 // Each player's star and points start 300 ms after the previous player's, so slot
				 // 2 starts at 600 ms.
				 starAppearAnim(txt2,imgStar,i*300);
		
				 // Adding the points only after the texts were filled is what keeps the shown
				 // total behind until showNewScore. Clearing curRoundScore stops it from being
				 // added again.
				 PlayersManager.players[i].score += PlayersManager.players[i].curRoundScore;				 
				 PlayersManager.players[i].curRoundScore = 0;			 
			 }
		 }
	 }

	 /**
	  * One Animation instance drives both views, so they share the same start offset. The text is
	  * made visible at once, but the star only when the animation starts, after the offset.
	  * Setting the listener after startAnimation still catches onAnimationStart, because the
	  * animation begins on a later drawing pass.
	  */
	 private void starAppearAnim(View txt, View star, int offset){
		 Animation anim = AnimationUtils.loadAnimation(RankingActivity.this, R.anim.ranking_stars_appear_anim);
		 anim.setStartOffset(offset);
		 txt.setVisibility(View.VISIBLE);
		 txt.startAnimation(anim);
		 star.startAnimation(anim);		 
		 
		 final View imgView = star;
		 anim.setAnimationListener(new Animation.AnimationListener() {
			
				@Override
				public void onAnimationStart(Animation animation) {
					imgView.setVisibility(View.VISIBLE);					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
	 }
	 
	 /**
	  * Moves the whole stars layout by the offset from player 0's star center to player 0's score
	  * center, so every star travels by the same vector. For example, star center (100,200) and
	  * score center (160,180) give dx 60 and dy -20; the move waits 2.5 s, then eases out over 1.2
	  * s.
	  */
	 private void starMoveAnim(){
		 Rect score1Rect = PawnOnPupitreDim.getScoreRectForPlayer(0);
		 Rect star1Rect = PawnOnPupitreDim.getStarRectForPlayer(0);
		 
		 float dx = score1Rect.exactCenterX() - star1Rect.exactCenterX();
		 float dy = score1Rect.exactCenterY() - star1Rect.exactCenterY();
		 TranslateAnimation anim = new TranslateAnimation(0, dx , 0 , dy);
		 anim.setInterpolator(new DecelerateInterpolator()); 
		 anim.setStartOffset(2500);
		 anim.setDuration(1200);
		 final RelativeLayout starsLayout = (RelativeLayout)findViewById(R.id.ranking_stars_layout);

		 starsLayout.setAnimation(anim);
		 anim.setAnimationListener(new Animation.AnimationListener() {			
		     public void onAnimationStart(Animation animation) {
				}
		     public void onAnimationRepeat(Animation animation) {
				}
		     public void onAnimationEnd(Animation animation) {
				 // A TranslateAnimation moves only the drawing, so the shift is copied into the
				 // margins to keep the stars where they landed. The compound assignment truncates
				 // the float deltas, so a dx of 60.5 adds 60.
				 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)starsLayout.getLayoutParams();
				 params.topMargin += dy;
				 params.leftMargin += dx;				
				 starsLayout.setLayoutParams(params);
				
				 disapearStarsAnim();
		     }
		   });
	 }
		 
	 /**
	  * Writes the new totals as the stars arrive, then fades the stars layout out over 1 s after a
	  * 0.5 s pause.
	  */
	 private void disapearStarsAnim(){
		 showNewScore();
		 
		 AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		 anim.setInterpolator(new LinearInterpolator());
		 anim.setStartOffset(500);
		 anim.setDuration(1000);
		 final RelativeLayout starsLayout = (RelativeLayout)findViewById(R.id.ranking_stars_layout);

		 starsLayout.setAnimation(anim);
		 anim.setAnimationListener(new Animation.AnimationListener() {			
		     public void onAnimationStart(Animation animation) {
				}
		     public void onAnimationRepeat(Animation animation) {
				}
		     public void onAnimationEnd(Animation animation) {
				 // The fade does not persist once it ends, so the layout is hidden explicitly to
				 // keep it from coming back at full opacity.
				 starsLayout.setVisibility(View.INVISIBLE);
		     }
		});		 		
	 }
	 
	 /**
	  * Reads score, which already includes the round points added in createGUI.
	  */
	 private void showNewScore(){
		 for (int i = 0 ; i < PlayersManager.nbPlayer ; i++){
			 TextView txt = (TextView)findViewById(getScoreRes(i));			
			 txt.setText(""+PlayersManager.players[i].score);					
		 }
	 }
	 	 
	 /**
	  * Any color not matched here, red included, falls back to the red pawn view.
	  */
	 private int getPionRes(int color){
		 switch (color)
		 {
		 	case PlayersManager.GREEN:
		 		return R.id.player_color_green;
		 	case PlayersManager.BLUE:
		 		return R.id.player_color_blue;
		 	case PlayersManager.ORANGE:
		 		return R.id.player_color_orange;
		 	case PlayersManager.VIOLET:
		 		return R.id.player_color_magenta;
		 }
		 
		 return R.id.player_color_red;
		 
	 }

	 /**
	  * Slots 0 to 3 map to desks 1 to 4, and every other index, 4 included, maps to desk 5; the
	  * two helpers below follow the same rule.
	  */
	 private int getScoreRes(int no){
		 switch (no)
		 {
		 	case 0:
		 		return R.id.plateau_pupitre1_txt; 
		 	case 1:
		 		return R.id.plateau_pupitre2_txt;
		 	case 2:
		 		return R.id.plateau_pupitre3_txt;
		 	case 3:
		 		return R.id.plateau_pupitre4_txt;
		 }		 
		 
		 return R.id.plateau_pupitre5_txt;		 
	}

	 private int getLastRoundScoreRes(int no){
			 switch (no)
			 {
			 	case 0:
			 		return R.id.plateau_pupitre1_newpt_txt; 
			 	case 1:
			 		return R.id.plateau_pupitre2_newpt_txt;
			 	case 2:
			 		return R.id.plateau_pupitre3_newpt_txt;
			 	case 3:
			 		return R.id.plateau_pupitre4_newpt_txt;
			 }		 
			 
			 return R.id.plateau_pupitre5_newpt_txt;		 
	}

	 private int getStarsRes(int no){
		 switch (no)
		 {
		 	case 0:
		 		return R.id.plateau_pupitre1_newpt_star;  
		 	case 1:
		 		return R.id.plateau_pupitre2_newpt_star;
		 	case 2:
		 		return R.id.plateau_pupitre3_newpt_star;
		 	case 3:
		 		return R.id.plateau_pupitre4_newpt_star;
		 }		 
		 
		 return R.id.plateau_pupitre5_newpt_star;
	 }

	
	/**
	 * A touch-down plays the select sound and starts RoundIntroActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above an existing instance in the task.
	 * It then finishes this screen, and other actions are not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e){
		boolean ret = false;		 
		 		 
		 if (e.getAction() == MotionEvent.ACTION_DOWN)
		 {
			GameMedia.playSelect();     
			Intent intent = new Intent(getApplicationContext(),RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(intent);			
			finish();				 
			 ret = true;
		 }
		 return ret;
	}
}
