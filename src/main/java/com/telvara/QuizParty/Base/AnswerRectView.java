/*
 * A full-screen Android view that draws one answer panel per player along the screen edges and
 * turns touch-downs into answers. Each panel is a PlayerAnswerZone built from the shared local
 * rectangle box, rotated and placed at a layout point chosen by player count. onTouchEvent
 * hit-tests the panels, records which quarter of the panel was pressed and the order in which
 * players answered, then reports it to the OnAnswerZoneListener. The caller then marks results
 * with giveAnswer and resets them with clearTouchZone. mZoneMode is shared by all panels and
 * decides both how a touch is split into choices and how each panel is drawn.
 */
package com.telvara.QuizParty.Base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.telvara.QuizParty.R;
import com.telvara.QuizParty.Base.Game.Dimension;
import com.telvara.QuizParty.Base.Game.Text;

import java.util.Iterator;
import java.util.Vector;

public class AnswerRectView extends View {
	public static final int	SINGLE_ZONE_MODE		= 0;
	public static final int	MULTI_ZONE_MODE			= 1;
	public static final int	TRUE_FALSE_ZONE_MODE	= 2;

	/**
	 * -------------------------- PlayerAnswerZone class ---------------------
	 */

	public class PlayerAnswerZone {
		private static final int		ALPHA_TXT_ON			= 220;
		private static final int		ALPHA_TXT_OFF			= 70;
		private static final float		SATURATION_DIFF_OFF		= -0.4f;

		public static final int			NOT_ANSWERED			= 0;
		public static final int			IS_ANSWERING			= 1;
		public static final int			HAS_ANSWERED_CORRECT	= 2;
		public static final int			HAS_ANSWERED_WRONG		= 3;

		public boolean					isReady;
		public Player					player;
		public PointF					position;
		public float					angle;
		public int						state;
		public RectF					zone;

		private int						mAnsweredOnZone;
		/**
		 * Frame width in pixels, scaled by the screen width ratio. It is the border around the
		 * coloured area and the gap between answer cells.
		 */
		private float					mECadre					= 3.0f * Dimension.ratioW;
		private int						mAnswerRank;

		private Paint					mTxtPlayerPaint;
		private Paint					mTxtRankPaint;

		private boolean					mIsGrowingAnim			= false;
		private final float				mGrowingScaleMax		= 1.25f;
		private float					mCurScale				= 1.0f;
		/**
		 * Scale change per second for the pulse. Its sign flips at the peak, which turns growth
		 * into shrinking.
		 */
		private float					mDScalePerSec			= 1.0f;
		private long					mPrevTime;

		public PlayerAnswerZone(Player player, PointF position, float angle) {
			this.player = player;
			this.position = position;
			this.angle = angle;
			state = NOT_ANSWERED;
			isReady = false;
			mAnsweredOnZone = -1;
			mAnswerRank = 0;

			mTxtPlayerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTxtPlayerPaint.setColor(Color.WHITE);
			mTxtPlayerPaint.setAlpha(128);
			mTxtPlayerPaint.setTextSize(Text.convTxtSize(35));
			mTxtPlayerPaint.setTypeface(Text.hdvTypeface);

			mTxtRankPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTxtRankPaint.setColor(Color.WHITE);
			mTxtRankPaint.setTextSize(Text.convTxtSize(22));
			mTxtRankPaint.setTypeface(Text.hdvTypeface);

			// box is centred on x and extends upward from y = 0. Rotating it by angle and
			// offsetting it to position gives the axis-aligned screen rectangle that contains(x,
			// y) tests. drawZone draws the same shape by transforming the canvas instead.
			zone = new RectF(box);

			// transform BOX into focusZone
			Matrix matrix = new Matrix();
			matrix.setRotate(angle);
			matrix.mapRect(zone);
			zone.offset(position.x, position.y);
		}

		/**
		 * Resets the answer but keeps isReady and any running pulse animation.
		 */
		public void clear() {
			state = NOT_ANSWERED;
			mAnsweredOnZone = -1;
			mAnswerRank = 0;
		}

		public boolean contains(float x, float y) {
			return zone.contains(x, y);
		}

		/**
		 * Splits the panel into four equal quarters along the player's own left-to-right
		 * direction, so index 0 is always the player's leftmost cell, the same column order
		 * drawMultiLetterZone uses. Example at angle 0: with a width of 400 and x - left = 250,
		 * the index is 250 / 100 = 2, which is 'C'. At angle 180 the same offset gives 3 - 2 = 1,
		 * because the top player's left is the screen's right. A touch outside the zone resets the
		 * answer.
		 */
		public void setAnswerZone(float x, float y, int answerRank) {
			if (this.contains(x, y)) {
				state = IS_ANSWERING;
				mAnswerRank = answerRank;

				// Answer zone calculs
				if (angle == 90.0f) {
					mAnsweredOnZone = (int) ((y - zone.top) / (zone.height() / 4));
				} else if (angle == 180.0f) {
					mAnsweredOnZone = (int) ((x - zone.left) / (zone.width() / 4));
					mAnsweredOnZone = 3 - mAnsweredOnZone;
				} else if (angle == 270.0f) {
					mAnsweredOnZone = (int) ((y - zone.top) / (zone.height() / 4));
					mAnsweredOnZone = 3 - mAnsweredOnZone;
				} else {
					mAnsweredOnZone = (int) ((x - zone.left) / (zone.width() / 4));
				}

				// True/false reuses the quarter index: the player's left half (quarters 0 and 1)
				// gives 1, which is the check cell, and the right half gives 0, which is the cross
				// cell.
				if (mZoneMode == TRUE_FALSE_ZONE_MODE) {
					mAnsweredOnZone = (mAnsweredOnZone >= 2) ? 0 : 1;// true=1
																		// false=0
				}
			} else {
				state = NOT_ANSWERED;
				mAnsweredOnZone = -1;
				mAnswerRank = 0;
			}
		}

		public int getAnswerZone() {
			return mAnsweredOnZone;
		}

		public int getAnswerRank() {
			return mAnswerRank;
		}

		/**
		 * Starts a pulse that drawZone advances from frame time deltas. Calling it again during a
		 * pulse restarts the timing but keeps the current scale and direction.
		 */
		public void growAnim() {
			mIsGrowingAnim = true;
			mPrevTime = System.nanoTime();
		}

		/**
		 * Draws in the panel's local frame by translating to position and rotating by angle. The
		 * saved matrix is restored at the end so the next panel starts from the view's own
		 * transform.
		 */
		public void drawZone(Canvas canvas) {
			Matrix matrix = canvas.getMatrix();
			canvas.translate(position.x, position.y);
			canvas.rotate(angle);

			RectF BOX = new RectF(box);

			if (mIsGrowingAnim) {
				// Elapsed seconds since the last frame, so the pulse speed does not depend on
				// frame rate. At 1 unit per second the scale rises from 1.0 to 1.25 in about 0.25
				// s, then falls back below 1.0, where it snaps to 1.0 and the direction is reset
				// for the next pulse.
				double dt = (System.nanoTime() - mPrevTime) / 1000000000.0;
				mCurScale += (float) (mDScalePerSec * dt);

				if (mDScalePerSec > 0.0f && mCurScale >= mGrowingScaleMax) {
					mDScalePerSec = -mDScalePerSec;
				} else if (mDScalePerSec < 0.0f && mCurScale < 1.0f) {
					mIsGrowingAnim = false;
					mDScalePerSec = -mDScalePerSec;
					mCurScale = 1.0f;
				}

				// A negative inset enlarges the rectangle. At a scale of 1.25 each side moves out
				// by 0.125 of the size, so the total width becomes 1.25 times boxW.
				BOX.inset(-box.width() * (mCurScale * 0.5f - 0.5f), -box.height()
						* (mCurScale * 0.5f - 0.5f));

				mPrevTime = System.nanoTime();
			}

			// Background
			Paint mBckPaint = new Paint();
			mBckPaint.setColor(0xff7185a7);
			RectF rBckUp = new RectF(BOX.left, BOX.top, BOX.right, BOX.bottom);
			canvas.drawRect(rBckUp, mBckPaint);

			switch (mZoneMode) {
				case SINGLE_ZONE_MODE:
					drawSingleZone(canvas, BOX);
					break;

				case MULTI_ZONE_MODE:
					drawMultiLetterZone(canvas, BOX);
					break;

				case TRUE_FALSE_ZONE_MODE:
					drawTrueFalseZone(canvas, BOX);
					break;
			}

			// ShadowBox
			Paint mShadowPaint = new Paint();
			mShadowPaint.setAlpha(32);
			RectF rDown = new RectF(BOX.left, BOX.top + BOX.height() / 2f, BOX.right, BOX.bottom);
			canvas.drawRect(rDown, mShadowPaint);

			canvas.setMatrix(matrix);

			// Requests another frame while the pulse runs. Without it the animation would stop
			// after a single step.
			if (mIsGrowingAnim) {
				invalidate();
			}
		}

		/**
		 * When nobody has answered, the player colour is dimmed by lowering the HSV value
		 * component by 0.4, and the label uses the low alpha. After answering, the full colour and
		 * high alpha are used.
		 */
		private void drawSingleZone(Canvas canvas, RectF BOX) {
			// up
			Paint mPlayerColorPaint = new Paint();
			int color = player.color;

			if (state == NOT_ANSWERED) {
				float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);
				hsv[2] += SATURATION_DIFF_OFF;
				color = Color.HSVToColor(hsv);
			}

			mPlayerColorPaint.setColor(color);
			RectF rUp = new RectF(BOX.left + mECadre, BOX.top + mECadre,
					BOX.right - mECadre, BOX.bottom - mECadre);

			canvas.drawRect(rUp, mPlayerColorPaint);

			int ALPHA_TXT = (state == NOT_ANSWERED) ? ALPHA_TXT_OFF : ALPHA_TXT_ON;
			mTxtPlayerPaint.setAlpha(ALPHA_TXT);

			String txt = "Player " + player.playerNo;
			float xTxt = BOX.left + (BOX.width() - mTxtPlayerPaint.measureText(txt)) * 0.5f;
			canvas.drawText(txt, xTxt, BOX.bottom - 18.0f * Dimension.ratioH, mTxtPlayerPaint);
		}

		private void drawMultiLetterZone(Canvas canvas, RectF BOX) {
			// The alpha choice is the reverse of the single-zone case: letters are bright while
			// the player can still choose and dim once an answer exists.
			int ALPHA_TXT = (state == NOT_ANSWERED) ? ALPHA_TXT_ON : ALPHA_TXT_OFF;
			Paint mPlayerColorPaint = new Paint();
			mTxtPlayerPaint.setAlpha(ALPHA_TXT);

			RectF rTot = new RectF(BOX.left + mECadre, BOX.top + mECadre, BOX.right
					- mECadre, BOX.bottom - mECadre);

			// Four cells separated by three gaps of mECadre fill rTot exactly: each cell is dx -
			// mECadre wide. For example, with a width of 400 and a frame of 3, dx is 100.75, each
			// cell is 97.75 wide, and 4 × 97.75 + 3 × 3 = 400.
			float dx = (rTot.width() + mECadre) / 4;

			char letter = 'A';
			for (int i = 0; i < 4; i++) {
				float x = rTot.left + i * dx;
				RectF rect = new RectF(x, rTot.top, x + dx - mECadre, rTot.bottom);
				int color = player.color;

				// The chosen cell is drawn in full colour with the rank and without its letter.
				// Every other cell is dimmed and shows its letter.
				if (i == mAnsweredOnZone) {
					mPlayerColorPaint.setColor(color);
					canvas.drawRect(rect, mPlayerColorPaint);
					drawRank(canvas, rect);

				} else {
					float[] hsv = new float[3];
					Color.colorToHSV(color, hsv);
					hsv[2] += SATURATION_DIFF_OFF;
					color = Color.HSVToColor(hsv);

					mPlayerColorPaint.setColor(color);
					canvas.drawRect(rect, mPlayerColorPaint);

					String str = "" + letter;
					float xTxt = rect.left + (rect.width() - mTxtPlayerPaint.measureText(str))
							* 0.5f;

					canvas.drawText(str, xTxt, BOX.bottom - 16.0f * Dimension.ratioH,
							mTxtPlayerPaint);
				}

				letter++;
			}
		}

		private void drawTrueFalseZone(Canvas canvas, RectF BOX) {
			int ALPHA_TXT = (state == NOT_ANSWERED) ? ALPHA_TXT_ON : ALPHA_TXT_OFF;
			Paint mPlayerColorPaint = new Paint();
			mTxtPlayerPaint.setAlpha(ALPHA_TXT);

			RectF rTot = new RectF(BOX.left + mECadre, BOX.top + mECadre, BOX.right
					- mECadre, BOX.bottom - mECadre);

			float dx = (rTot.width() + mECadre) / 2;

			for (int i = 0; i < 2; i++) {
				float x = rTot.left + i * dx;
				RectF rect = new RectF(x, rTot.top, x + dx - mECadre, rTot.bottom);
				int color = player.color;

				// Cell 0 is the check and matches answer 1, and cell 1 is the cross and matches
				// answer 0, following the mapping in setAnswerZone.
				if ((i == 0 && mAnsweredOnZone == 1) || (i == 1 && mAnsweredOnZone == 0)) {
					mPlayerColorPaint.setColor(color);
					canvas.drawRect(rect, mPlayerColorPaint);
					drawRank(canvas, rect);

				} else {
					float[] hsv = new float[3];
					Color.colorToHSV(color, hsv);
					hsv[2] += SATURATION_DIFF_OFF;
					color = Color.HSVToColor(hsv);

					mPlayerColorPaint.setColor(color);
					canvas.drawRect(rect, mPlayerColorPaint);

					if (i == 0) {
						mCheckDrawable.setBounds(new Rect((int) rect.left, (int) rect.top,
								(int) rect.right, (int) rect.bottom));
						mCheckDrawable.draw(canvas);
					} else {
						mCrossDrawable.setBounds(new Rect((int) rect.left, (int) rect.top,
								(int) rect.right, (int) rect.bottom));
						mCrossDrawable.draw(canvas);
					}
				}
			}
		}

		/**
		 * Only ranks 1 to 5 draw text. Rank 0, meaning no answer, and any higher rank draw
		 * nothing.
		 */
		private void drawRank(Canvas canvas, RectF r) {
			String txt;
			switch (mAnswerRank) {
				case 1:
					txt = "1st";
					break;
				case 2:
					txt = "2nd";
					break;
				case 3:
					txt = "3rd";
					break;
				case 4:
					txt = "4th";
					break;
				case 5:
					txt = "5th";
					break;

				default:
					return;
			}

			float xTxt = r.left + (r.width() - mTxtRankPaint.measureText(txt)) * 0.5f;
			// In the local frame the panel's bottom edge is y = 0, so the rank sits 18 unscaled
			// pixels above the bottom edge, inside the panel.
			canvas.drawText(txt, xTxt, -18.0f, mTxtRankPaint);
		}
	}

	/**
	 * -------------------------- END PlayerAnswerZone class ---------------------
	 */

	public static final float		boxH		= 0.171875f * Dimension.screenH;
	public static final float		boxW		= 0.4165103f * Dimension.screenW;

	private final float				mEdge		= 0;

	protected final RectF			box			= new RectF(-boxW * 0.5f, -boxH, boxW * 0.5f,
														0);

	/**
	 * Layout points lie on the screen edges where each panel's base sits. With mEdge at 0 they lie
	 * exactly on the edge. ptLeft2 and ptRight2 sit boxW * 0.6 from the top, which leaves room for
	 * a top panel in the five-player layout.
	 */
	protected final PointF			ptLeft		= new PointF(-mEdge, Dimension.screenH * 0.5f);
	protected final PointF			ptLeft2		= new PointF(-mEdge, boxW * 0.6f);
	protected final PointF			ptBottom	= new PointF(Dimension.screenW * 0.5f,
														Dimension.screenH + mEdge);
	protected final PointF			ptRight		= new PointF(Dimension.screenW + mEdge,
														Dimension.screenH * 0.5f);
	protected final PointF			ptRight2	= new PointF(Dimension.screenW + mEdge,
														boxW * 0.6f);
	protected final PointF			ptTop		= new PointF(Dimension.screenW * 0.5f, -mEdge);
	protected final PointF			ptBottom1	= new PointF(boxW * 0.5f, Dimension.screenH
														+ mEdge);
	protected final PointF			ptBottom2	= new PointF(Dimension.screenW - boxW * 0.5f,
														Dimension.screenH + mEdge);

	/**
	 * Each position table has a matching angle table of the same length, and entry i of both
	 * describes the i-th player zone.
	 */
	protected final PointF[]		ONE_PLAYER_ZONE_TAB		= new PointF[] {
			ptBottom															};

	protected final PointF[]		TWO_PLAYER_ZONE_TAB		= new PointF[] {
			ptBottom1, ptBottom2												};

	protected final PointF[]		THREE_PLAYER_ZONE_TAB	= new PointF[] {
			ptLeft, ptBottom, ptRight											};

	protected final PointF[]		FOUR_PLAYER_ZONE_TAB	= new PointF[] {
			ptLeft2, ptBottom1, ptBottom2, ptRight2								};

	protected final PointF[]		FIVE_PLAYER_ZONE_TAB	= new PointF[] {
			ptLeft2, ptBottom1, ptBottom2, ptRight2, ptTop						};

	/**
	 * Rotation of a panel so that its base faces the edge it sits on: 0 for the bottom, 90 for the
	 * left, 180 for the top and 270 for the right.
	 */
	protected final float			angleLeft				= 90.0f;
	protected final float			angleBottom				= 0.0f;
	protected final float			angleRight				= 270.0f;
	protected final float			angleTop				= 180.0f;

	protected final float[]			ONE_PLAYER_ANGLE_TAB	= new float[] { angleBottom		};

	protected final float[]			TWO_PLAYER_ANGLE_TAB	= new float[] { angleBottom,
			angleBottom																			};

	protected final float[]			THREE_PLAYER_ANGLE_TAB	= new float[] { angleLeft,
			angleBottom, angleRight																};

	protected final float[]			FOUR_PLAYER_ANGLE_TAB	= new float[] { angleLeft,
			angleBottom, angleBottom, angleRight												};

	protected final float[]			FIVE_PLAYER_ANGLE_TAB	= new float[] { angleLeft,
			angleBottom, angleBottom, angleRight, angleTop										};

	protected Vector<PlayerAnswerZone>	mPlayerAnswerZoneVect;
	private OnAnswerZoneListener	mListener;
	private boolean					mIsPlayersAnswerZoneVisible;
	private boolean					mIsPlayersAnswerZoneEnable;
	/**
	 * Count of players who have answered since the last clearTouchZone. Each new answer takes the
	 * next value as its rank, starting at 1.
	 */
	private int						mNbPlayerAnswered;
	private Drawable				mCheckDrawable;
	private Drawable				mCrossDrawable;
	private int						mZoneMode;

	// ----------------------------------------------------------------
	public AnswerRectView(Context context, OnAnswerZoneListener listener) {
		super(context);
		mListener = listener;

		mIsPlayersAnswerZoneVisible = true;
		mIsPlayersAnswerZoneEnable = true;
		mNbPlayerAnswered = 0;

		Resources r = context.getResources();
		mCheckDrawable = r.getDrawable(R.drawable.true_false_check);
		mCrossDrawable = r.getDrawable(R.drawable.true_false_cross);

		mZoneMode = SINGLE_ZONE_MODE;
		createPlayerZone();
	}

	public Vector<PlayerAnswerZone> getPlayerAnswerZone() {
		return mPlayerAnswerZoneVect;
	}

	public int getZoneMode() {
		return mZoneMode;
	}

	/**
	 * Does not redraw. The new mode affects the next draw and the next touch, because
	 * setAnswerZone reads it too.
	 */
	public void setZoneMode(int mode) {
		mZoneMode = mode;
	}

	public void setPlayersZoneVisible(boolean visible) {
		mIsPlayersAnswerZoneVisible = visible;
		invalidate();
	}

	public boolean getPlayersZoneVisible() {
		return mIsPlayersAnswerZoneVisible;
	}

	public void setPlayersZoneEnable(boolean enable) {
		mIsPlayersAnswerZoneEnable = enable;
	}

	public boolean getPlayersZoneEnable() {
		return mIsPlayersAnswerZoneEnable;
	}

	public int getZoneNb() {
		return mPlayerAnswerZoneVect.size();
	}

	/**
	 * Only the first zone in vector order that is still IS_ANSWERING gets the result, then the
	 * loop stops. Other answering zones keep their state until later calls.
	 */
	public void giveAnswer(boolean isCorrect) {
		Iterator<PlayerAnswerZone> itr = mPlayerAnswerZoneVect.iterator();
		while (itr.hasNext()) {
			PlayerAnswerZone pa = itr.next();
			if (pa.state != PlayerAnswerZone.IS_ANSWERING) {
				continue;
			} else {
				if (isCorrect) {
					pa.state = PlayerAnswerZone.HAS_ANSWERED_CORRECT;

				} else {
					pa.state = PlayerAnswerZone.HAS_ANSWERED_WRONG;
				}
				break;
			}
		}
	}

	/**
	 * Resetting the counter here is what makes ranks start again at 1 for the next question.
	 */
	public void clearTouchZone() {
		mNbPlayerAnswered = 0;

		Iterator<PlayerAnswerZone> itr2 = mPlayerAnswerZoneVect.iterator();
		while (itr2.hasNext()) {
			itr2.next().clear();
		}

		invalidate();
	}

	// ----------------------------------------------------------------
	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsPlayersAnswerZoneVisible) {
			drawPlayersAnswerZone(canvas);
		}
	}

	private void drawPlayersAnswerZone(Canvas canvas) {
		for (PlayerAnswerZone pa : mPlayerAnswerZoneVect) {
			// Panels marked wrong are not drawn, so those players lose their visible panel until
			// their state is cleared.
			if (pa.state != PlayerAnswerZone.HAS_ANSWERED_WRONG) {
				pa.drawZone(canvas);
			}
		}
	}

	// ----------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Only touch-down events are handled, and only while zones are enabled. Returning false
		// for a down event means Android does not deliver the rest of that gesture to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mIsPlayersAnswerZoneEnable) {
			boolean contain = false;
			for (PlayerAnswerZone pa : mPlayerAnswerZoneVect) {
				if (pa.contains(x, y)) {
					contain = true;
					// The touch goes to the first zone in vector order that contains it and has
					// not answered yet. A touch on a panel that already has an answer is ignored,
					// but it still counts as inside a panel.
					if (pa.state == PlayerAnswerZone.NOT_ANSWERED) {
						mNbPlayerAnswered++;
						pa.setAnswerZone(x, y, mNbPlayerAnswered);

						mListener.zoneTouched(pa, pa.getAnswerZone(), pa.getAnswerRank());

						invalidate();
						return true;
					}
				}
			}

			// A touch that hits no panel pulses every panel, which points players to where they
			// should tap.
			if (!contain) {
				for (PlayerAnswerZone pa : mPlayerAnswerZoneVect) {
					pa.growAnim();
				}
				invalidate();
			}
		}

		return false;
	}

	// ----------------------------------------------------------------
	public void createPlayerZone() {
		mPlayerAnswerZoneVect = new Vector<PlayerAnswerZone>();

		int zone = 0;
		PointF[] zoneTab;
		float[] angleTab;

		// Any player count other than 1 to 4, including 0, falls back to the five-player layout.
		// PlayersManager.players.length must not exceed the chosen table's length.
		switch (PlayersManager.nbPlayer) {
			case 1:
				zoneTab = ONE_PLAYER_ZONE_TAB;
				angleTab = ONE_PLAYER_ANGLE_TAB;
				break;

			case 2:
				zoneTab = TWO_PLAYER_ZONE_TAB;
				angleTab = TWO_PLAYER_ANGLE_TAB;
				break;

			case 3:
				zoneTab = THREE_PLAYER_ZONE_TAB;
				angleTab = THREE_PLAYER_ANGLE_TAB;
				break;

			case 4:
				zoneTab = FOUR_PLAYER_ZONE_TAB;
				angleTab = FOUR_PLAYER_ANGLE_TAB;
				break;

			default:
				zoneTab = FIVE_PLAYER_ZONE_TAB;
				angleTab = FIVE_PLAYER_ANGLE_TAB;
				break;
		}

		// Players are assigned to layout slots in array order, and the zone vector keeps that
		// order, which decides which zone wins in onTouchEvent and giveAnswer.
		for (int p = 0; p < PlayersManager.players.length; p++) {
			Player pl = PlayersManager.players[p];
			mPlayerAnswerZoneVect.add(new PlayerAnswerZone(pl, zoneTab[zone], angleTab[zone]));
			zone++;
		}
	}

	// ----------------------------------------------------------------
	public void createPlayerMinusOneZone(Player player) {
		mPlayerAnswerZoneVect = new Vector<PlayerAnswerZone>();

		int zone = 0;
		PointF[] zoneTab;
		float[] angleTab;

		switch (PlayersManager.nbPlayer - 1) {
			case 1:
				zoneTab = ONE_PLAYER_ZONE_TAB;
				angleTab = ONE_PLAYER_ANGLE_TAB;
				break;

			case 2:
				zoneTab = TWO_PLAYER_ZONE_TAB;
				angleTab = TWO_PLAYER_ANGLE_TAB;
				break;

			case 3:
				zoneTab = THREE_PLAYER_ZONE_TAB;
				angleTab = THREE_PLAYER_ANGLE_TAB;
				break;

			case 4:
				zoneTab = FOUR_PLAYER_ZONE_TAB;
				angleTab = FOUR_PLAYER_ANGLE_TAB;
				break;

			default:
				zoneTab = FIVE_PLAYER_ZONE_TAB;
				angleTab = FIVE_PLAYER_ANGLE_TAB;
				break;
		}

		for (int p = 0; p < PlayersManager.players.length; p++) {
			Player pl = PlayersManager.players[p];
			if (pl.playerNo != player.playerNo) {
				mPlayerAnswerZoneVect.add(new PlayerAnswerZone(pl, zoneTab[zone],
						angleTab[zone]));
				// The slot index only advances for players who are included, so the remaining
				// players fill the smaller layout without a gap.
				zone++;
			}
		}
	}
}
