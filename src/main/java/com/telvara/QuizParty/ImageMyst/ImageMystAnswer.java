/*
 * Runs one image-guessing question. The activity loads the current question's picture from assets,
 * then reveals it over the level duration with one of six effects chosen by the question's
 * apparition type. Every effect is driven by mPercent, the elapsed fraction that update()
 * recomputes each tick. A touch on an answer zone pauses play and opens a choice dialog;
 * answered() scores the pick, removes a life in solo play on a wrong guess, and either ends the
 * question or resumes play. When the end sequence finishes, answerProcessFinished() relaunches
 * this activity for the next question from the shared ImageMystGame singleton, or routes to game
 * over, ranking, podium or the next round intro.
 */
package com.telvara.QuizParty.ImageMyst;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.telvara.QuizParty.Base.AnswerActivity;
import com.telvara.QuizParty.Base.AnswerDialog;
import com.telvara.QuizParty.Base.AnswerRectView;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameOverActivity;
import com.telvara.QuizParty.Base.Player;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.Base.RoundIntroActivity;
import com.telvara.QuizParty.MissionFullMutliGame;
import com.telvara.QuizParty.PodiumPlateau;
import com.telvara.QuizParty.RankingActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class ImageMystAnswer extends AnswerActivity implements AnswerDialog.OnAnswerListener {
    /**
     * Count of answers already given to this question. Its value before the increment selects the
     * points for a correct multi-player answer, and once it reaches the player count a wrong
     * answer ends the question.
     */
    private int mAnswerNo;
    /**
     * Fraction of the level duration elapsed, clamped to 0..1 in update(); every reveal effect and
     * every SquareItem reads it when drawing.
     */
    private float mPercent;
    private Rect mScreenRect;
    /**
     * Grid cells for the square and circle effects, built only for those three apparition types;
     * the other modes leave it null.
     */
    private Vector<SquareItem> squareVect;

    private Paint mSquarePaint;
    private Paint mAnswerWordPaint;
    /**
     * Blurred copy rescaled to the full image size, built only in BLUR_APP mode, so the same
     * source rectangle fits both bitmaps.
     */
    private Bitmap mBluredBitmap;
    private Bitmap mBitmap;

    private String mApparitionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);

        mAnswerNo = 0;

        mAnswerWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAnswerWordPaint.setColor(Color.DKGRAY);
        mAnswerWordPaint.setTextSize(45f);
        mAnswerWordPaint.setTypeface(Game.Text.hdvTypeface);

        // setting myst image
        String imgFile = ImageMystGame.instance().getCurrentImageFilename();
        try {
            AssetManager am = getAssets();
            BufferedInputStream buf = new BufferedInputStream(am.open(imgFile));
            mBitmap = BitmapFactory.decodeStream(buf);
            buf.close();
        } catch (IOException e) {
        }

        // Must be set before initSquare, which tiles exactly this rectangle.
        mScreenRect = new Rect(0, 0, (int) Game.Dimension.screenW, (int) Game.Dimension.screenH);

        mPercent = 0.f;
        mApparitionType = ImageMystGame.instance().getCurrentApparitionType();

        if (mApparitionType.matches(ImageMystGame.FADING_SQUARE_APP)) {
            // Black 20 px cells fade from opaque (alpha 255) to transparent, each over its own
            // random time window.
            initSquare(20, 255.f, 0.f);
            mSquarePaint = new Paint();
            mSquarePaint.setColor(Color.BLACK);
        } else if (mApparitionType.matches(ImageMystGame.SIZING_SQUARE_APP)) {
            // White squares shrink from the full 20 px cell side to nothing around each cell
            // centre.
            initSquare(20, 20.f, 0.f);
            mSquarePaint = new Paint();
            mSquarePaint.setColor(Color.WHITE);
        } else if (mApparitionType.matches(ImageMystGame.EMPTY_CIRCLE_APP)) {
            // Black pie wedges on 50 px cells sweep from a full 360 degrees down to 0.
            initSquare(50, 360.f, 0.f);
            mSquarePaint = new Paint();
            mSquarePaint.setColor(Color.BLACK);
        } else if (mApparitionType.matches(ImageMystGame.BLUR_APP)) {
            // Blurring a quarter-size copy touches 16 times fewer pixels in the per-pixel loop,
            // and scaling the result back up spreads the blur further across the picture.
            Bitmap src = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() / 4, mBitmap.getHeight() / 4, false);
            mBluredBitmap = Bitmap.createScaledBitmap(blurBitmap(src, 50, 11), mBitmap.getWidth(), mBitmap.getHeight(), false);
        }

        setLevelDuration(ImageMystGame.instance().getDuration());
        // Single-player play shows the go animation, hides the finished and hurry-up animations
        // and holds 3 s at the end; multi-player play keeps the base class settings.
        if (PlayersManager.nbPlayer == 1) {
            setEverybodyTouchZone(false);
            showGoAnim(true);
            showFinisedAnim(false);
            setHurryUpAnimEnable(false);
            setTimeSleepAtEnd(3000);
        }
        Game.firstPlayForThisRound = false;
    }

    /**
     * Tiles the screen row by row with side-by-side cells; the last row and column overhang the
     * screen edge when its size isn't a multiple of side, e.g. a 1080 px width with side 50 gives
     * 22 columns, the last spanning 1050 to 1100.
     */
    private void initSquare(int side, float startVal, float endVal) {
        squareVect = new Vector<>();

        for (int y = mScreenRect.top; y < mScreenRect.bottom; y += side) {
            for (int x = mScreenRect.left; x < mScreenRect.right; x += side) {
                Rect r = new Rect(x, y, x + side, y + side);
                // Each cell starts changing at a random point in the first 80% of the level and
                // finishes up to 20% later, so endPerc stays below 1.0 and every cell reaches
                // endVal before the full image is drawn.
                float startPerc = (float) (Math.random() * 0.8);
                float endPerc = (float) (startPerc + Math.random() * 0.2);
                squareVect.add(new SquareItem(r, startPerc, endPerc, startVal, endVal));
            }
        }
    }

    /**
     * Separable Gaussian blur: a 1-D kernel of filterSize taps runs along rows into dest, then
     * along columns. Edges mirror, so a tap at -2 reads column 2 and a tap one past the last
     * column reads the last column. Output alpha is forced to 255.
     */
    private Bitmap blurBitmap(Bitmap src, double sigma, int filterSize) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        double[] conv = new double[filterSize];
        // This constant factor cancels out once the weights are multiplied by norm, the reciprocal
        // of their sum, so the kernel sums to 1. With sigma 50 over 11 taps, the outer weight is
        // exp(-25/5000), about 0.995 of the centre one, giving a near box average.
        double fact = (1.0 / Math.sqrt(2 * Math.PI * sigma * sigma));
        double norm = 0;

        int x;
        for (x = 0; x < conv.length; x++) {
            // Centres the kernel: with 11 taps, the offsets run from -5 to +5.
            int xn = x - conv.length / 2;
            conv[x] = Math.exp(-(xn * xn) / (2 * sigma * sigma)) * fact;
            norm += conv[x];
        }
        norm = 1.0 / norm;

        int y;
        for (x = 0; x < dest.getWidth(); x++) {
            for (y = 0; y < dest.getHeight(); y++) {
                double[] pxlVal = new double[3];
                pxlVal[0] = 0;
                pxlVal[1] = 0;
                pxlVal[2] = 0;
                for (int xFilter = 0; xFilter < conv.length; xFilter++) {
                    int xn = x + xFilter - conv.length / 2;
                    if (xn < 0) {
                        xn = -xn;
                    } else if (xn >= dest.getWidth()) {
                        xn = dest.getWidth() + dest.getWidth() - (xn + 1);
                    }
                    int pxl = src.getPixel(xn, y);
                    int red = Color.red(pxl);
                    int green = Color.green(pxl);
                    int blue = Color.blue(pxl);
                    pxlVal[0] += (double) red * conv[xFilter];
                    pxlVal[1] += (double) green * conv[xFilter];
                    pxlVal[2] += (double) blue * conv[xFilter];
                }
                pxlVal[0] *= norm;
                pxlVal[1] *= norm;
                pxlVal[2] *= norm;
                dest.setPixel(x, y, Color.argb(255, (int) pxlVal[0], (int) pxlVal[1], (int) pxlVal[2]));
            }
        }
        // The vertical pass reads a copy of the horizontal result, not the rows it has rewritten.
        Bitmap hPass = dest.copy(dest.getConfig(), false);
        for (y = 0; y < dest.getHeight(); y++) {
            for (x = 0; x < dest.getWidth(); x++) {
                double[] pxlVal = new double[3];
                pxlVal[0] = 0;
                pxlVal[1] = 0;
                pxlVal[2] = 0;
                for (int yFilter = 0; yFilter < conv.length; yFilter++) {
                    int yn = y + yFilter - conv.length / 2;
                    if (yn < 0) {
                        yn = -yn;
                    } else if (yn >= dest.getHeight()) {
                        yn = dest.getHeight() + dest.getHeight() - (yn + 1);
                    }
                    int pxl = hPass.getPixel(x, yn);
                    int red = Color.red(pxl);
                    int green = Color.green(pxl);
                    int blue = Color.blue(pxl);
                    pxlVal[0] += (double) red * conv[yFilter];
                    pxlVal[1] += (double) green * conv[yFilter];
                    pxlVal[2] += (double) blue * conv[yFilter];
                }
                pxlVal[0] *= norm;
                pxlVal[1] *= norm;
                pxlVal[2] *= norm;
                dest.setPixel(x, y, Color.argb(255, (int) pxlVal[0], (int) pxlVal[1], (int) pxlVal[2]));
            }
        }

        return dest;
    }

    @Override
    protected void endGame(int reason) {
        super.endGame(reason);
        // The players' touch zones are hidden once the question is over, whatever the reason.
        answerZoneView.setPlayersZoneVisible(false);

        // Under reason END_TIMEOUT, a single player loses a life, the same as for a wrong answer.
        if (reason == END_TIMEOUT && PlayersManager.nbPlayer == 1) {
            PlayersManager.players[0].nbLife--;
        }
    }

    @Override
    public boolean zoneTouched(AnswerRectView.PlayerAnswerZone player, int zone, int answerNo) {
        // A false return from the base class opens the answer dialog for that player; the touch is
        // reported as handled either way.
        if (!super.zoneTouched(player, zone, answerNo)) {
            showAnswerDialog(player.player);
        }
        return true;
    }

    /**
     * Pausing stops the timer while the player chooses; answered() later resumes play through
     * continueGame or ends the question.
     */
    private void showAnswerDialog(Player player) {
        pauseGame();
        new AnswerDialog(this, this, ImageMystGame.instance().getWordsChoice(), player).show();
    }

    @Override
    public void answered(int answerNo, String answer, Player player) {
        boolean isAnswerCorrect = false;
        // Answer numbers are indices into getWordsChoice(), so the check compares the dialog's
        // index, not the chosen text.
        if (answerNo == ImageMystGame.instance().getCorrectAnswerNo()) {
            isAnswerCorrect = true;
            if (PlayersManager.nbPlayer > 1) {
                // The award is looked up by how many answers preceded this one in the current
                // question.
                int pointsWon = ImageMystGame.instance().getPointsForAnswerNo(mAnswerNo);
                player.curRoundScore += pointsWon;
                trueAnim(player, pointsWon);
            } else {
                // Single-player score is the whole seconds left. Both times are divided by 1e9,
                // with the duration stored in nanoseconds, so a 10 s level with a finish time of
                // 3.7e9 scores 10 - 3 = 7, and a late answer is clamped to 0.
                int duration = (int) (getLevelDuration() / 1000000000);
                int elapsedTime = (int) (getFinishTime() / 1000000000);

                int score = duration - elapsedTime;
                score = score < 0 ? 0 : score;
                PlayersManager.players[0].curRoundScore += score;
                trueAnim();
            }
        } else {
            isAnswerCorrect = false;
            // Only solo play tracks lives; a wrong answer in multi-player play simply scores
            // nothing.
            if (PlayersManager.nbPlayer == 1) {
                PlayersManager.players[0].nbLife--;
            }

            falseAnim();
        }

        answerZoneView.giveAnswer(isAnswerCorrect);
        mAnswerNo++;

        if (isAnswerCorrect) {
            endGame(END_ONE_PLAYER_WIN);
        } else {
            // The question ends with reason END_ALL_ANSWERED once every player has answered wrongly.
            if (mAnswerNo >= PlayersManager.nbPlayer) {
                endGame(END_ALL_ANSWERED);
            } else {
                // Play resumes for the remaining players after the pause taken in
                // showAnswerDialog.
                continueGame();
            }
        }
    }

    @Override
    protected void update() {
        super.update();
        // Elapsed time is divided by the level duration, so 2.5 s into a 10 s level gives 0.25.
        // The clamp holds every effect at its final state once time runs out.
        mPercent = (float) ((double) getElapsedTime() / getLevelDuration());
        mPercent = mPercent > 1.f ? 1.f : mPercent;
    }

    @Override
    protected void onDrawSpecialized(Canvas canvas) {
        if (getState() == START_ANIM) {
            Paint paint = new Paint();
            // In state START_ANIM the screen is filled with the same colour as the mode's squares.
            if (ImageMystGame.SIZING_SQUARE_APP.equals(mApparitionType))
                paint.setColor(Color.WHITE);
            else
                paint.setColor(Color.BLACK);

            canvas.drawRect(mScreenRect, paint);
        } else if (getState() != WAITING_FOR_EVERYBODY) {
            drawZoom(canvas);

            // Until the fraction reaches 1, the question's effect paints the partial reveal; at 1
            // the whole unaltered image is drawn.
            if (mPercent < 1.0f) {
                if (mApparitionType.matches(ImageMystGame.ZOOM_APP))
                    drawZoom(canvas);
                else if (mApparitionType.matches(ImageMystGame.RESOLUTION_APP))
                    drawResolution(canvas);
                else if (mApparitionType.matches(ImageMystGame.FADING_SQUARE_APP))
                    drawFadingSquare(canvas);
                else if (mApparitionType.matches(ImageMystGame.SIZING_SQUARE_APP))
                    drawSizingSquare(canvas);
                else if (mApparitionType.matches(ImageMystGame.EMPTY_CIRCLE_APP))
                    drawEmptyCircle(canvas);
                else if (mApparitionType.matches(ImageMystGame.BLUR_APP))
                    drawBluredBitmap(canvas);
            } else
                drawMystImage(canvas);
        }

        // The correct answer is shown over the image in states END_ONE_PLAYER_WIN,
        // END_ALL_ANSWERED and END_TIMEOUT.
        if (getState() == END_ALL_ANSWERED || getState() == END_ONE_PLAYER_WIN || getState() == END_TIMEOUT) {
            drawAnswerWord(canvas, ImageMystGame.instance().getCorrectAnswer());
        }
    }

    private void drawMystImage(Canvas canvas) {
        // Stretches the whole bitmap over the screen rectangle without keeping its aspect ratio.
        canvas.drawBitmap(mBitmap,
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                mScreenRect,
                null);
    }


    /**
     * One grid cell and the time window over which its drawn value moves from startVal to endVal;
     * it reads the outer mPercent, so every cell follows the activity's clock.
     */
    class SquareItem {
        Rect square;
        float startPerc;
        float endPerc;
        float startVal;
        float endVal;

        SquareItem(Rect square, float startPerc, float endPerc, float startVal, float endVal) {
            this.square = square;
            this.startPerc = startPerc;
            this.endPerc = endPerc;
            this.startVal = startVal;
            this.endVal = endVal;
        }

        // linear interpolation between startVal and endVal over [startPerc, endPerc]
        protected float getCurrentValue() {
            float val;
            if (mPercent < startPerc) val = startVal;
            else if (mPercent > endPerc) val = endVal;
            else {
                // Example: a window from 0.2 to 0.3 going from 255 to 0 gives slope -2550 and
                // origin 765, so at mPercent 0.25 the value is 127.5, halfway.
                float slope = (endVal - startVal) / (endPerc - startPerc);
                float origin = endVal - endPerc * slope;
                val = slope * mPercent + origin;
            }
            return val;
        }
    }

    private void drawBluredBitmap(Canvas canvas) {
        canvas.drawBitmap(mBitmap,
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                mScreenRect,
                null);

        int alphaStart = 255;
        int alphaStop = 10;
        // Overlay alpha falls quadratically from 255 to 10: at mPercent 0.5 it is 255 - 245 ×
        // 0.25, truncated to 193, so the sharp image underneath shows through faster late in the
        // level.
        int alpha = (int) (alphaStart + (alphaStop - alphaStart) * mPercent * mPercent);

        Paint paint = new Paint();
        paint.setAlpha(alpha);

        canvas.drawBitmap(mBluredBitmap,
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                mScreenRect,
                paint);
    }

    private void drawEmptyCircle(Canvas canvas) {
        canvas.drawBitmap(mBitmap,
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                mScreenRect,
                null);

        Iterator<SquareItem> itr = squareVect.iterator();
        while (itr.hasNext()) {
            SquareItem si = itr.next();
            // Sweep angle in degrees, from 360 down to 0; with useCenter true each arc is drawn
            // from angle 0 clockwise as a closed wedge.
            float angle = si.getCurrentValue();

            // Widening the oval by 8 px on every side makes neighbouring circles overlap, covering
            // more of the gaps a circle inscribed in a square cell leaves.
            float e = 8.f;
            canvas.drawArc(new RectF(si.square.left - e, si.square.top - e, si.square.right + e, si.square.bottom + e),
                    0, angle, true, mSquarePaint);
        }
    }

    private void drawSizingSquare(Canvas canvas) {
        canvas.drawBitmap(mBitmap,
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                mScreenRect,
                null);

        Iterator<SquareItem> itr = squareVect.iterator();
        while (itr.hasNext()) {
            SquareItem si = itr.next();

            // The side goes from 20 to 0, e.g. a value of 13 gives halfSide 6 and a 12 px square
            // centred in the cell.
            int halfSide = (int) (si.getCurrentValue() / 2.f);
            Rect r = new Rect(si.square.centerX() - halfSide, si.square.centerY() - halfSide,
                    si.square.centerX() + halfSide, si.square.centerY() + halfSide);
            canvas.drawRect(r, mSquarePaint);
        }
    }

    private void drawFadingSquare(Canvas canvas) {
        canvas.drawBitmap(mBitmap,
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                mScreenRect,
                null);

        Iterator<SquareItem> itr = squareVect.iterator();
        while (itr.hasNext()) {
            SquareItem si = itr.next();

            // Alpha runs from 255 to 0; the shared paint is reset for each cell before drawing, so
            // no cell inherits another's alpha.
            mSquarePaint.setAlpha((int) si.getCurrentValue());
            canvas.drawRect(si.square, mSquarePaint);
        }
    }

    private void drawZoom(Canvas canvas) {
        float zoomStart = 10.f;
        // Zoom decays exponentially from 10 toward 1, about 4.3 at mPercent 0.15 and 1.01 at 1. A
        // 1000 px wide image at zoom 10 shows the centred 100 px crop starting at x 450.
        float zoom = (float) (1.0 + (zoomStart - 1.0) * Math.exp(-mPercent / 0.15));
        float wf = mBitmap.getWidth() * 1.f / zoom;
        int w = Math.round(wf);
        float hf = mBitmap.getHeight() * 1.f / zoom;
        int h = Math.round(hf);
        int x = Math.round(0.5f * (mBitmap.getWidth() - wf));
        int y = Math.round(0.5f * (mBitmap.getHeight() - hf));

        canvas.drawBitmap(mBitmap,
                new Rect(x, y, x + w, y + h),
                mScreenRect,
                null);
    }

    private void drawResolution(Canvas canvas) {
        int wo = 10;
        // Width grows quadratically from 10 px to the image width, e.g. 260 px at mPercent 0.5 for
        // a 1010 px image. Height follows the screen's aspect ratio, and stretching the small
        // bitmap with no filtering paint shows its pixels as blocks.
        int w = Math.round((mBitmap.getWidth() - wo) * mPercent * mPercent + wo);
        int h = Math.round(w * (Game.Dimension.screenH / Game.Dimension.screenW));

        Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, w, h, false);

        canvas.drawBitmap(bitmap,
                new Rect(0, 0, w, h),
                mScreenRect,
                null);
    }

    /**
     * Centres the text horizontally with its baseline one text size above the middle of the
     * screen. It sits over a translucent white rounded box that spans from one text size above the
     * baseline to 10 px below it, with 10 px side margins.
     */
    private void drawAnswerWord(Canvas canvas, String answer) {
        float w = mAnswerWordPaint.measureText(answer);
        float x = (Game.Dimension.screenW - w) * 0.5f;
        float y = Game.Dimension.screenH * 0.5f - mAnswerWordPaint.getTextSize();

        Paint bck = new Paint();
        bck.setColor(Color.WHITE);
        bck.setAlpha(180);
        float e = 10.f;
        canvas.drawRoundRect(new RectF(x - e, y - mAnswerWordPaint.getTextSize(), x + w + e, y + e), 5.f, 5.f, bck);

        canvas.drawText(answer, x, y, mAnswerWordPaint);
    }

    @Override
    protected void answerProcessFinished() {
        // Solo play with no lives left goes to game over, and the game singleton is dropped so the
        // next game starts fresh.
        if (PlayersManager.nbPlayer == 1 && PlayersManager.players[0].nbLife <= 0) {
            startActivity(new Intent(getApplicationContext(), GameOverActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            ImageMystGame.clear();
            finish();
            return;
        }
        // The singleton is advanced before the relaunch so that the new activity's onCreate reads
        // the next question's image and apparition type.
        if (ImageMystGame.instance().hasNextQuestion()) {
            ImageMystGame.instance().nextQuestion();
            Intent intent = new Intent(getApplicationContext(), ImageMystAnswer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Multi-player play goes to the podium when the full multi-game has no mission left,
            // otherwise to the ranking; solo play goes to the next round intro while missions
            // remain, otherwise to the podium.
            if (PlayersManager.nbPlayer > 1) {
                if (Game.currentMission.getType() == Game.Type.FULL_MULTI_GAME && !((MissionFullMutliGame) Game.currentMission).hasNextMission()) {
                    startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    startActivity(new Intent(getApplicationContext(), RankingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                ImageMystGame.clear();
            } else {
                if (((MissionFullMutliGame) Game.currentMission).hasNextMission()) {
                    startActivity(new Intent(getApplicationContext(), RoundIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    startActivity(new Intent(getApplicationContext(), PodiumPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                ImageMystGame.clear();
            }
            finish();
        }
    }
}
