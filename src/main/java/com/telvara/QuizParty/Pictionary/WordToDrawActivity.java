/*
 * Shows the word that the current drawer must sketch, taken from PictionaryGame.instance(). The
 * word fades in and out without end to draw the eye. Labels are resized from the Game.Dimension
 * ratios as on the other Pictionary screens. The first finger-down opens PictionaryDrawer and
 * closes this screen.
 */
package com.telvara.QuizParty.Pictionary;

import android.content.Intent;
import android.util.TypedValue;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersLayoutActivity;
import com.telvara.QuizParty.R;

public class WordToDrawActivity extends PlayersLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.FadeIn);
        setContentView(R.layout.pict_word_to_draw);

        RelativeLayout layout = (RelativeLayout)
                findViewById(R.id.pict_word_to_draw_layout);

        // The background is only added in hi-res mode, at child index 0 so it is drawn behind the
        // layout's views.
        if (Game.hiresGFXEnable)
            putBackgroundImage(layout);

        drawPlayersLayout(CUR_ON_MODE);

        String wordToDraw = PictionaryGame.instance().getWordToDraw();

        TextView wordToDrawView = (TextView) findViewById(R.id.word_to_draw_txt);

        wordToDrawView.setTypeface(Game.Text.hdvTypeface);
        wordToDrawView.setText(wordToDraw);
        // setTextSize(float) without a unit is read as sp, so the converted value of 50 is scaled
        // again by the display's density.
        wordToDrawView.setTextSize(Game.Text.convTxtSize(50));
        RelativeLayout.LayoutParams wtdParams = (RelativeLayout.LayoutParams)
                wordToDrawView.getLayoutParams();
        // Only the top margin is rescaled; the word keeps the horizontal placement it has in the
        // layout.
        wtdParams.topMargin = (int) (wtdParams.topMargin * Game.Dimension.ratioH);

        TextView wtdsView = (TextView) findViewById(R.id.pict_word_to_draw_statement);
        // The size is in pixels and multiplied by ratioH: 24 px at ratio 2 becomes 48 px.
        wtdsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wtdsView.getTextSize() * Game.Dimension.ratioH);
        wtdsView.setTypeface(Game.Text.hdvTypeface);
        RelativeLayout.LayoutParams wtdsParams = (RelativeLayout.LayoutParams)
                wtdsView.getLayoutParams();
        wtdsParams.topMargin = (int) (wtdsParams.topMargin * Game.Dimension.ratioH);
        wtdsParams.leftMargin = (int) (wtdsParams.leftMargin * Game.Dimension.ratioW);

        TextView taptoStartView = (TextView) findViewById(R.id.tap_to_start);
        taptoStartView.setTypeface(Game.Text.hdvTypeface);
        taptoStartView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.
                convTxtSize(taptoStartView.getTextSize()));
        RelativeLayout.LayoutParams ttsParams = (RelativeLayout.LayoutParams)
                taptoStartView.getLayoutParams();
        // Only the bottom margin is rescaled.
        ttsParams.bottomMargin = (int) (ttsParams.bottomMargin *
                Game.Dimension.ratioH);

        // Alpha goes from full to 40% over 1100 ms and reverses, so one full pulse takes 2200 ms
        // and repeats with no limit.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.4f);
        anim.setDuration(1100);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        wordToDrawView.startAnimation(anim);
    }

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
     * Consumes every touch event; only the first down acts.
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
     * CLEAR_TOP plus finish() keeps this screen out of the back stack once drawing starts.
     */
    private void touch_start(float x, float y) {
        Intent intent = new Intent(this, PictionaryDrawer.
                class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void touch_move(float x, float y) {}

    private void touch_up() {}
}
