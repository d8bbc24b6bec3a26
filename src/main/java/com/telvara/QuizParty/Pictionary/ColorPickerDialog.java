/*
 * Shows a swatch grid as the dialog's content and returns exactly one colour for each showing.
 * Both a tap and a cancel go through giveColor, which is guarded by mColorGiven. That flag is
 * cleared in onStart, so the same dialog can be shown again. SwatchView lays the grid out from
 * COLORS and maps each tap back to an index in that array.
 */
package com.telvara.QuizParty.Pictionary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.telvara.QuizParty.Base.Game;

/**
 * Dialog showing a grid of colour swatches. A tap on a swatch hands its colour to the listener and
 * closes the dialog; cancelling hands back the initial colour. The listener gets one opaque colour
 * per showing, so a caller that paused before showing can always resume in colorChanged.
 */
public class ColorPickerDialog extends Dialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	private static final int[] COLORS = {
		0xFF000000, 0xFF808080, 0xFFFFFFFF, 0xFF8B4513, 0xFFFF69B4, 0xFFFF0000,
		0xFFFF8800, 0xFFFFFF00, 0xFF00C000, 0xFF00C0FF, 0xFF0000FF, 0xFF8800CC
	};
	private static final int NB_COLUMNS = 6;
	/**
	 * 12 colours over 6 columns gives 2 rows; if the length were not a multiple of 6, the last
	 * colours would fall outside the measured and tappable rows.
	 */
	private static final int NB_ROWS = COLORS.length / NB_COLUMNS;

	private OnColorChangedListener mListener;
	private int mInitialColor;
	private boolean mColorGiven;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor)
	{
		super(context);
		mListener = listener;
		// Forcing full alpha lets a translucent current colour still match its swatch, e.g.
		// 0x80FF0000 becomes 0xFFFF0000 and the red swatch is framed.
		mInitialColor = initialColor | 0xFF000000;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Choose a colour");
		setContentView(new SwatchView(getContext()));
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				giveColor(mInitialColor);
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mColorGiven = false;
	}

	private void giveColor(int color)
	{
		// Stops a second ACTION_UP, or a cancel after a tap, from reaching the listener twice.
		if(mColorGiven)
			return;
		mColorGiven = true;
		dismiss();
		mListener.colorChanged(color);
	}

	private class SwatchView extends View
	{
		private Paint mSwatchPaint;
		private Paint mFramePaint;
		private final int mCellSize;

		SwatchView(Context c)
		{
			super(c);
			// The smaller screen ratio keeps cells square; with ratios of 1.5 and 1.2 a cell is 48
			// px.
			mCellSize = (int) (40 * Math.min(Game.Dimension.ratioW, Game.Dimension.ratioH));
			mSwatchPaint = new Paint();
			mSwatchPaint.setStyle(Paint.Style.FILL);
			mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(3);
			mFramePaint.setColor(0xFFFF2F71);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// The parent may shrink the view, so onDraw and onTouchEvent use the real size rather
			// than mCellSize.
			setMeasuredDimension(resolveSize(NB_COLUMNS * mCellSize, widthMeasureSpec),
					resolveSize(NB_ROWS * mCellSize, heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			final float cellW = getWidth() / (float) NB_COLUMNS;
			final float cellH = getHeight() / (float) NB_ROWS;
			final float margin = 4;
			for(int i = 0; i < COLORS.length; i++)
			{
				final float left = (i % NB_COLUMNS) * cellW;
				final float top = (i / NB_COLUMNS) * cellH;
				mSwatchPaint.setColor(COLORS[i]);
				canvas.drawRect(left + margin, top + margin, left + cellW - margin, top + cellH - margin, mSwatchPaint);
				// The current colour is framed.
				if(COLORS[i] == mInitialColor)
					canvas.drawRect(left + 1.5f, top + 1.5f, left + cellW - 1.5f, top + cellH - 1.5f, mFramePaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// With a width of 240 and x = 100: 100 × 6 / 240 = 2.5, which gives column 2. The
				// clamps below catch x == width (which gives 6) and touches outside the view.
				int col = (int) (event.getX() * NB_COLUMNS / getWidth());
				int row = (int) (event.getY() * NB_ROWS / getHeight());
				col = Math.max(0, Math.min(NB_COLUMNS - 1, col));
				row = Math.max(0, Math.min(NB_ROWS - 1, row));
				giveColor(COLORS[row * NB_COLUMNS + col]);
			}
			// Returning true for ACTION_DOWN is what lets this view receive the ACTION_UP.
			return true;
		}
	}
}
