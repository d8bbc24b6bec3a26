/*
 * Dialog for picking a stroke thickness with a seek bar, where thickness is always progress plus
 * one. The picked value goes to the listener once: when the finger leaves the seek bar (before the
 * dialog is dismissed), or when the dialog is cancelled. A CircleView preview above the bar draws
 * five circles of growing radius. It reads the static rMin and rMax, which onCreate sets from the
 * seek bar's maximum, and those are shared by every instance.
 */
package com.telvara.QuizParty.Pictionary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvara.QuizParty.R;

public class ThicknessSeekBarDialog extends Dialog implements
        SeekBar.OnSeekBarChangeListener {

    public interface OnThicknessChangedListener {
        void thicknessChanged(int thickness);
    }

    private OnThicknessChangedListener mListener;
    private int mThickness;
    private int mColor;

    public ThicknessSeekBarDialog(Context context,
                                  OnThicknessChangedListener listener,
                                  int initialThickness,
                                  int currentColor) {

        super(context);

        mListener = listener;
        mThickness = initialThickness;
        // Black is replaced by dark grey for the preview circles; every other colour is kept.
        mColor = currentColor != Color.BLACK ? currentColor : Color.DKGRAY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pict_choose_thickness);

        setTitle("Choose a thickness");
        RelativeLayout
                lin = (RelativeLayout) findViewById(R.id.thickness_layout);

        CircleView circleV = new CircleView(getContext(), mColor);

        lin.addView(circleV, 0);

        SeekBar sb = (SeekBar) findViewById(R.id.stroke_thick_seekbar);
        sb.setOnSeekBarChangeListener(this);
        // This is the inverse of the progress mapping, so thickness 5 sets progress 4.
        sb.setProgress(mThickness - 1);
        // The preview only draws after onCreate returns, so these statics are set before its first
        // onDraw.
        rMin = 1;
        rMax = sb.getMax();

        setCanceledOnTouchOutside(true);
    }

    /**
     * Back or a touch outside keeps the thickness and resumes the paused drawer as a choice does.
     */
    @Override
    public void cancel() {
        mListener.thicknessChanged(mThickness);
        super.cancel();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * dismiss() is used rather than cancel(), because the overridden cancel() would report the
     * thickness a second time.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mListener.thicknessChanged(mThickness);
        dismiss();
    }

    @Override
    public void onProgressChanged
            (SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives thickness 1, and the seek bar maximum M gives M + 1.
        mThickness = progress + 1;
    }

    private static float rMin;
    private static float rMax;

    private static class CircleView extends View {

        private Paint mPaint;

        CircleView(Context c, int color) {
            super(c);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // Radii rise evenly from rMin to rMax across the five circles. With rMax 20, dr is
            // 4.75, giving radii 1, 5.75, 10.5, 15.25 and 20.
            int nbCircles = 5;

            float r = rMin;
            float dr = (rMax - rMin) / (nbCircles - 1);

            float w = getWidth();
            float h = getHeight();
            float centerX = w * 0.5f;
            float centerY = h * 0.5f;
            // Integer division makes nbCircles / 2 equal 2, so the first centre sits two columns
            // left of the middle. For w 500, dx is 100 and the centres fall at 50, 150, 250, 350
            // and 450.
            float dx = w / nbCircles;
            float x = centerX - (nbCircles / 2) * dx;

            // Shifts the row up by half the largest radius plus 2 px from the vertical centre.
            canvas.translate(x, centerY - (rMax / 2 + 2));

            for (int c = 1; c <= nbCircles; ++c) {
                canvas.drawCircle(0, 0, r, mPaint);
                canvas.translate(dx, 0);
                r += dr;
            }
        }
    }
}
