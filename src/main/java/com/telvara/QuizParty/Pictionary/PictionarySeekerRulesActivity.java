/*
 * Shows the guessers' rules screen of Pictionary, with the current player's number put in front of
 * the rules text. Text sizes and margins are scaled by the Game screen ratios. The first
 * touch-down opens PictionaryAnswer and closes this screen.
 */
package com.telvara.QuizParty.Pictionary;

import android.content.Intent;
import android.util.TypedValue;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersLayoutActivity;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.R;

public class PictionarySeekerRulesActivity extends PlayersLayoutActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setWindowAnimations(R.style.FadeIn);

        setContentView(R.layout.pict_seeker_rules);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pict_seeker_rules_layout);
        // With high-resolution graphics on, a centered, cropped background image is placed behind
        // the layout's other views.
        if(Game.hiresGFXEnable) putBackgroundImage(layout);

        drawPlayersLayout(ALL_BUT_NOT_CUR_ON_MODE);
        
        TextView rulesTxt = (TextView) findViewById(R.id._pict_seeker_rules);
        // The rules text from the layout gets "PLAYER n " put in front, where n is the current
        // player number.
        String txt = "PLAYER "+PlayersManager.getCurrentPlayerNo()+" "+rulesTxt.getText();
        rulesTxt.setText(txt);
        rulesTxt.setTypeface(Game.Text.hdvTypeface);
        // Sizes and margins from the layout are scaled in place. The rules text and the tap text
        // go through convTxtSize, while the title size is multiplied by ratioH directly.
        // Horizontal margins use ratioW and vertical ones use ratioH.
        rulesTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.convTxtSize(rulesTxt.getTextSize()));
        RelativeLayout.LayoutParams rulesParams = (RelativeLayout.LayoutParams) rulesTxt.getLayoutParams();
        rulesParams.topMargin = (int) (rulesParams.topMargin * Game.Dimension.ratioH);
        rulesParams.rightMargin = (int) (rulesParams.rightMargin * Game.Dimension.ratioW);
        rulesParams.leftMargin = (int) (rulesParams.leftMargin * Game.Dimension.ratioW);
        
        TextView srtView = (TextView) findViewById(R.id.pict_seeker_rules_title);
        srtView.setTypeface(Game.Text.hdvTypeface);
        srtView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  srtView.getTextSize() * Game.Dimension.ratioH );
        RelativeLayout.LayoutParams srtParams = (RelativeLayout.LayoutParams) srtView.getLayoutParams();
        srtParams.topMargin = (int) (srtParams.topMargin * Game.Dimension.ratioH);
        srtParams.leftMargin = (int) (srtParams.leftMargin * Game.Dimension.ratioW);
        
        TextView srttcView = (TextView) findViewById(R.id.seeker_rules_tap_to_continue);
        srttcView.setTypeface(Game.Text.hdvTypeface);
        srttcView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.convTxtSize( srttcView.getTextSize()) );
        RelativeLayout.LayoutParams srttcParams = (RelativeLayout.LayoutParams) srttcView.getLayoutParams();
        srttcParams.bottomMargin = (int) (srttcParams.bottomMargin * Game.Dimension.ratioH);
    }

    private void putBackgroundImage(RelativeLayout layout) {
        /** -- METTRE UNE IMAGE POUR LE FOND -- **/
        ImageView bck = new ImageView(this);
        bck.setImageResource(R.drawable.fond_uni_ingame);
        bck.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Index 0 puts the image first in the child order, so the texts are drawn over it.
        layout.addView(bck, 0, params);
    }
	// FUNCTION FOR GESTURE DETECTION //
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();
        
        // Only ACTION_DOWN has an effect, since touch_start leaves for the answer screen; the
        // event is still passed on to the base class.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                break;
        }

    	return super.onTouchEvent(event);
    }
    
    @SuppressWarnings("unused")
    private void touch_start(float x, float y) {
        // finish removes the rules screen, so going back from the answer screen does not return
        // here.
        Intent intent = new Intent(this, PictionaryAnswer.class);
        startActivity(intent);
        finish();
    }
    @SuppressWarnings("unused")
    private void touch_move(float x, float y) {
    	
    }
    @SuppressWarnings("unused")
    private void touch_up() {
    	
    }

}
