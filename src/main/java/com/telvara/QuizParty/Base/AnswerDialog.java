/*
 * A modal dialog that offers one player four answer buttons, scaled by the Game.Dimension ratios
 * and tinted with that player's color. onCreate inflates the layout, scales the panel and each
 * button, labels the buttons from the answers array, and adds a BorderView as the panel's last
 * child. A press greys the chosen button, reports its index and text with the player to the
 * listener, then dismisses. BorderView reads the outer dialog's button fields and padding fields,
 * so it draws correctly only after onCreate has set them.
 */
package com.telvara.QuizParty.Base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.R;

public class AnswerDialog extends Dialog {

	/**
	 * Implemented by the caller; index is 0-based and matches the position of the answer in the
	 * array given to the constructor.
	 */
	public interface OnAnswerListener {
		void answered(int index, String answer, Player player);
	}

	private OnAnswerListener mListener;
	/**
	 * Must hold at least four entries, since onCreate reads indices 0 to 3 and fewer would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] mAnswers;
	private Player mPlayer;

	private Button mB1, mB2, mB3, mB4;

	private BorderView mBorderView;

	/**
	 * Drawn over the four buttons: it outlines each one and darkens its lower half, using the
	 * buttons' positions in the shared parent panel.
	 */
	private class BorderView extends View {

		private Paint mPanelBckPaint = new Paint();
		private Paint mBtShadow;
		private Paint mBtBckPaint;
		private float mRPanel, mThick;

		public BorderView(Context context, int color) {
			super(context);
			mPanelBckPaint.setColor(color);
			mPanelBckPaint.setAlpha(120);
			
			mBtShadow = new Paint();
			// Paint's default color is black, so alpha 0x10 (16 of 255) gives a faint dark
			// overlay.
			mBtShadow.setAlpha(0x10);
			
			mBtBckPaint = new Paint();
			mBtBckPaint.setColor(0xff7185a7);
			mBtBckPaint.setStyle(Paint.Style.STROKE);
			// Stroke thickness follows screen width, e.g. ratioW 1.5 gives a 4.5 px outline.
			mBtBckPaint.setStrokeWidth(3 * Game.Dimension.ratioW);
			
			mRPanel = 10f;
			mThick = 2f;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// A stroke is centred on the rectangle edge, so insetting by half its width keeps the
			// whole outline inside the button, e.g. width 3 insets by 1.5 per side.
			RectF bRect = new RectF(mB1.getLeft(), mB1.getTop(), mB1.getRight(), mB1.getBottom());
			bRect.inset(mBtBckPaint.getStrokeWidth() / 2, mBtBckPaint.getStrokeWidth() / 2);
			// Button bounds are in the panel's coordinates; subtracting the panel padding converts
			// them to this view's coordinates.
			bRect.offset(-mPaddingLeft, -mPaddingTop);
			canvas.drawRect(bRect, mBtBckPaint);
			// Undoes the inset so the shade covers the full button width; the offset stays
			// applied.
			bRect.inset(-mBtBckPaint.getStrokeWidth() / 2, -mBtBckPaint.getStrokeWidth() / 2);
			// Keeps only the lower half, e.g. top 100 and bottom 180 give height 80, so top
			// becomes 140.
			bRect.top += bRect.height() / 2;
			canvas.drawRect(bRect, mBtShadow);
			
			RectF b2Rect = new RectF(mB2.getLeft(), mB2.getTop(), mB2.getRight(), mB2.getBottom());
			b2Rect.inset(mBtBckPaint.getStrokeWidth() / 2, mBtBckPaint.getStrokeWidth() / 2);
			b2Rect.offset(-mPaddingLeft, -mPaddingTop);
			canvas.drawRect(b2Rect, mBtBckPaint);
			b2Rect.inset(-mBtBckPaint.getStrokeWidth() / 2, -mBtBckPaint.getStrokeWidth() / 2);
			b2Rect.top += b2Rect.height() / 2;
			canvas.drawRect(b2Rect, mBtShadow);
			
			RectF b3Rect = new RectF(mB3.getLeft(), mB3.getTop(), mB3.getRight(), mB3.getBottom());
			b3Rect.inset(mBtBckPaint.getStrokeWidth() / 2, mBtBckPaint.getStrokeWidth() / 2);
			b3Rect.offset(-mPaddingLeft, -mPaddingTop);
			canvas.drawRect(b3Rect, mBtBckPaint);
			b3Rect.inset(-mBtBckPaint.getStrokeWidth() / 2, -mBtBckPaint.getStrokeWidth() / 2);
			b3Rect.top += b3Rect.height() / 2;
			canvas.drawRect(b3Rect, mBtShadow);
			
			RectF b4Rect = new RectF(mB4.getLeft(), mB4.getTop(), mB4.getRight(), mB4.getBottom());
			b4Rect.inset(mBtBckPaint.getStrokeWidth() / 2, mBtBckPaint.getStrokeWidth() / 2);
			b4Rect.offset(-mPaddingLeft, -mPaddingTop);
			canvas.drawRect(b4Rect, mBtBckPaint);
			b4Rect.inset(-mBtBckPaint.getStrokeWidth() / 2, -mBtBckPaint.getStrokeWidth() / 2);
			b4Rect.top += b4Rect.height() / 2;
			canvas.drawRect(b4Rect, mBtShadow);
		}

	}

	/**
	 * Panel padding captured in onCreate and read only by BorderView.onDraw.
	 */
	private float mPaddingLeft, mPaddingTop;

	public AnswerDialog(Context context, OnAnswerListener listener, String[] answers,
			Player player) {
		super(context);
		mListener = listener;
		mAnswers = answers;
		mPlayer = player;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_answer_panel);

		RelativeLayout panel = (RelativeLayout) findViewById(R.id.pict_answer_panel);

		FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panel
				.getLayoutParams();
		// Compound assignment truncates the float product back to int, e.g. width 401 times 1.5
		// becomes 601.
		panelParams.width *= Game.Dimension.ratioW;
		panelParams.height *= Game.Dimension.ratioH;

		TextView tv = (TextView) findViewById(R.id.pict_answer_panel_title);
		tv.setTypeface(Game.Text.hdvTypeface);
		tv.setTextSize(Game.Text.convTxtSize(24));
		tv.setText("PLAYER " + String.valueOf(mPlayer.playerNo));
		tv.setTextColor(mPlayer.color);

		mB1 = ((Button) findViewById(R.id.pict_answer_panel_bt1));
		mB1.setBackgroundColor(mPlayer.color);
		mB1.setText(mAnswers[0]);
		mB1.setTypeface(Game.Text.hdvTypeface);
		mB1.setTextSize(typoSize(mAnswers[0]));
		// update size
		RelativeLayout.LayoutParams bt1Params = (RelativeLayout.LayoutParams) mB1
				.getLayoutParams();
		// Each button scales only the two margins it uses: top and left here, top and right for
		// the second, bottom and left for the third, bottom and right for the fourth.
		bt1Params.width *= Game.Dimension.ratioW;
		bt1Params.height *= Game.Dimension.ratioH;
		bt1Params.topMargin *= Game.Dimension.ratioH;
		bt1Params.leftMargin *= Game.Dimension.ratioW;
		mB1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerOnePressed(v);
			}
		});

		mB2 = ((Button) findViewById(R.id.pict_answer_panel_bt2));
		mB2.setBackgroundColor(mPlayer.color);
		mB2.setText(mAnswers[1]);
		mB2.setTypeface(Game.Text.hdvTypeface);
		mB2.setTextSize(typoSize(mAnswers[1]));
		RelativeLayout.LayoutParams bt2Params = (RelativeLayout.LayoutParams) mB2
				.getLayoutParams();
		bt2Params.width *= Game.Dimension.ratioW;
		bt2Params.height *= Game.Dimension.ratioH;
		bt2Params.topMargin *= Game.Dimension.ratioH;
		bt2Params.rightMargin *= Game.Dimension.ratioW;
		mB2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerTwoPressed(v);
			}
		});

		mB3 = ((Button) findViewById(R.id.pict_answer_panel_bt3));
		mB3.setBackgroundColor(mPlayer.color);
		mB3.setText(mAnswers[2]);
		mB3.setTypeface(Game.Text.hdvTypeface);
		mB3.setTextSize(typoSize(mAnswers[2]));
		RelativeLayout.LayoutParams bt3Params = (RelativeLayout.LayoutParams) mB3
				.getLayoutParams();
		bt3Params.width *= Game.Dimension.ratioW;
		bt3Params.height *= Game.Dimension.ratioH;
		bt3Params.bottomMargin *= Game.Dimension.ratioH;
		bt3Params.leftMargin *= Game.Dimension.ratioW;
		mB3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerThreePressed(v);
			}
		});

		mB4 = ((Button) findViewById(R.id.pict_answer_panel_bt4));
		mB4.setBackgroundColor(mPlayer.color);
		mB4.setText(mAnswers[3]);
		mB4.setTypeface(Game.Text.hdvTypeface);
		mB4.setTextSize(typoSize(mAnswers[3]));
		RelativeLayout.LayoutParams bt4Params = (RelativeLayout.LayoutParams) mB4
				.getLayoutParams();
		bt4Params.width *= Game.Dimension.ratioW;
		bt4Params.height *= Game.Dimension.ratioH;
		bt4Params.bottomMargin *= Game.Dimension.ratioH;
		bt4Params.rightMargin *= Game.Dimension.ratioW;

		mB4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerFourPressed(v);
			}
		});
		
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.pict_answer_panel);
		mBorderView = new BorderView(getContext(), mPlayer.color);

		// Added at the end of the child list so it draws after, and therefore over, the buttons.
		rel.addView(mBorderView, rel.getChildCount());

		mPaddingLeft = rel.getPaddingLeft();
		mPaddingTop = rel.getPaddingTop();
		
		// The back key and outside touches cannot close the dialog, so the user closes it only by
		// choosing an answer.
		setCancelable(false);
		
		
	}

	/**
	 * Answers longer than 12 characters get the smaller size, e.g. a 14-character answer uses size
	 * 17 and a 5-character one uses size 20.
	 */
	private float typoSize(String str) {
		return str.length() > 12 ? Game.Text.convTxtSize(17) : Game.Text
				.convTxtSize(20);
	}

	/**
	 * The listener runs before dismiss(), so it is called while the dialog is still showing.
	 */
	public void answerOnePressed(View v) {
		mB1.setBackgroundColor(Color.DKGRAY);
		mListener.answered(0, mAnswers[0], mPlayer);
		dismiss();
	}

	public void answerTwoPressed(View v) {
		mB2.setBackgroundColor(Color.DKGRAY);
		mListener.answered(1, mAnswers[1], mPlayer);
		dismiss();
	}

	public void answerThreePressed(View v) {
		mB3.setBackgroundColor(Color.DKGRAY);
		mListener.answered(2, mAnswers[2], mPlayer);
		dismiss();
	}

	public void answerFourPressed(View v) {
		mB4.setBackgroundColor(Color.DKGRAY);
		mListener.answered(3, mAnswers[3], mPlayer);
		dismiss();
	}

}
