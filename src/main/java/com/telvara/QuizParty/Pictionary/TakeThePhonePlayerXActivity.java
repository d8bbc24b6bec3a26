/*
 * Shows the hand-over screen that names the current player and shows that player's pawn. Each text
 * size, margin and pawn size read from the layout is rescaled by the Game.Dimension ratios or by
 * Game.Text.convTxtSize. The layout must be inflated before these views are looked up. The first
 * finger-down anywhere on the screen opens WordToDrawActivity and closes this screen, so only one
 * touch is ever handled.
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

public class TakeThePhonePlayerXActivity extends PlayersLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window animation is set before setContentView, so it already applies to this
        // screen's own entrance.
        getWindow().setWindowAnimations(R.style.FadeIn);
        setContentView(R.layout.multi_take_the_phone_player_x);

        RelativeLayout
                layout = (RelativeLayout) findViewById(R.id.take_phone_layout);

        // The extra background is added only when hi-res graphics are on; without them the layout
        // keeps its own background.
        if (Game.hiresGFXEnable)
            putBackgroundImage(layout);

        TextView txtView = (TextView) findViewById(R.id.player_x);
        // The label is built from the current player's number, so player 2 reads "PLAYER 2".
        txtView.setText("PLAYER " + PlayersManager.getCurrentPlayerNo());
        txtView.setTypeface(Game.Text.hdvTypeface);
        // getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX; 30 px with
        // ratioH 1.5 becomes 45 px. The other labels go through convTxtSize instead.
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize() * Game.Dimension.ratioH);
        RelativeLayout.LayoutParams playerXParams = (RelativeLayout.LayoutParams)
                txtView.getLayoutParams();
        // Layout params are changed in place before the first layout pass, so no requestLayout is
        // needed. The int cast truncates, so a 15 px margin at ratio 1.5 becomes 22, not 23.
        playerXParams.topMargin = (int) (playerXParams.topMargin *
                Game.Dimension.ratioH);
        playerXParams.leftMargin = (int) (playerXParams.leftMargin *
                Game.Dimension.ratioW);

        TextView tppxView = (TextView) findViewById(R.id.tppx);
        tppxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.convTxtSize(tppxView.getTextSize()));
        tppxView.setTypeface(Game.Text.hdvTypeface);
        RelativeLayout.LayoutParams tppxParams = (RelativeLayout.LayoutParams)
                tppxView.getLayoutParams();
        tppxParams.topMargin = (int) (tppxParams.topMargin *
                Game.Dimension.ratioH);
        tppxParams.leftMargin = (int) (tppxParams.leftMargin *
                Game.Dimension.ratioW);

        TextView taptoContView = (TextView) findViewById(R.id.tap_to_cntinue);
        taptoContView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.
                convTxtSize(taptoContView.getTextSize()));
        taptoContView.setTypeface(Game.Text.hdvTypeface);
        RelativeLayout.LayoutParams ttcParams = (RelativeLayout.LayoutParams)
                taptoContView.getLayoutParams();
        ttcParams.bottomMargin = (int) (ttcParams.bottomMargin *
                Game.Dimension.ratioH);

        ImageView pawnImg = (ImageView) findViewById(R.id.pion_x);
        // The player's own pawn drawable is the background and the mouth image is drawn over it as
        // the foreground.
        pawnImg.setBackgroundResource(PlayersManager.getCurrentPlayer()
                .getPionDrawable());
        pawnImg.setImageResource(R.drawable.pion_mouth_normal);
        RelativeLayout.LayoutParams pawnParams = (RelativeLayout.
                LayoutParams) pawnImg.getLayoutParams();
        // Width follows ratioW and height follows ratioH, so the pawn stretches when the two
        // ratios differ.
        pawnParams.height = (int) (pawnParams.height * Game.Dimension.ratioH);
        pawnParams.width = (int) (pawnParams.width * Game.Dimension.ratioW);
        pawnParams.rightMargin = (int) (pawnParams.rightMargin *
                Game.Dimension.ratioW);
        pawnParams.bottomMargin = (int) (pawnParams.bottomMargin *
                Game.Dimension.ratioH);

        drawPlayersLayout(CUR_ON_MODE);
    }

    /**
     * Adds a centred, centre-cropped background image at child index 0. That makes it the first
     * child drawn, beneath every view from the layout.
     */
    private void putBackgroundImage(RelativeLayout layout) {
        ImageView bck = new ImageView(this);
        bck.setImageResource(R.drawable.fond_uni_ingame);
        bck.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(bck, 0, rlp);
    }

    /**
     * Returns true for every event, so the activity consumes the whole gesture. Only ACTION_DOWN
     * leads anywhere.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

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
        return true;
    }

    /**
     * The coordinates are unused. FLAG_ACTIVITY_CLEAR_TOP plus finish() means pressing Back on the
     * next screen does not return here.
     */
    private void touch_start(float x, float y) {
        Intent intent = new Intent(this, WordToDrawActivity.
                class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Move and up do nothing, since navigation has already happened on the down event.
     */
    private void touch_move(float x, float y) {}

    private void touch_up() {}
}
