package com.telvara.QuizParty.ItemView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.Player;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pass-the-bomb statement, drawn from Game.Dimension.statementPos and wrapped within
 * statementMaxWidth, both in screen pixels. Each <color=N>word</color> segment (N an ARGB int)
 * is drawn in colour N and the rest in black. Disappear type 1 hides it once the first item is
 * tapped; any other type keeps it shown.
 */
public class StatementTextView
{
	private static final Pattern COLOR_TAG = Pattern.compile("<color=(-?\\d+)>(.*?)</color>");

	protected boolean mIsVisible;
	private String mStatement;
	private Vector<String> mWords = new Vector<String>();
	private Vector<Integer> mColors = new Vector<Integer>();
	private int mDisappearType;
	private Paint mTxtPaint;

	public StatementTextView(String statement, int disappearType)
	{
		mStatement = statement;
		mDisappearType = disappearType;
		mIsVisible = true;

		mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTxtPaint.setTypeface(Game.Text.hdvTypeface);
		mTxtPaint.setTextSize(Game.Text.convTxtSize(Game.Text.txtSize));
		splitWords();
	}

	/**
	 * Puts "PLAYER n: " in the player's colour before the statement.
	 */
	public void insertPlayerAtTheBegining(Player player)
	{
		mStatement = "<color=" + player.color + ">PLAYER " + player.playerNo + "</color>: " + mStatement;
		splitWords();
	}

	/**
	 * itemNo is the number of items tapped so far plus one, so 2 means the first item was tapped.
	 */
	public void update(int itemNo)
	{
		if(mDisappearType == 1 && itemNo > 1)
			mIsVisible = false;
	}

	public void draw(Canvas canvas)
	{
		if(!mIsVisible)
			return;

		final float left = Game.Dimension.statementPos.x;
		final float right = left + Game.Dimension.statementMaxWidth;
		final float lineH = mTxtPaint.getTextSize() + Game.Text.txtInterline * Game.Dimension.ratioH;
		float x = left;
		// statementPos.y is the baseline of the first line.
		float y = Game.Dimension.statementPos.y;

		for(int i = 0; i < mWords.size(); i++)
		{
			final String word = mWords.elementAt(i);
			mTxtPaint.setColor(mColors.elementAt(i));
			// The trailing space does not count for the wrap; a word wider than a whole line
			// stays alone on its line.
			final float w = mTxtPaint.measureText(word.trim());
			if(x > left && x + w > right)
			{
				x = left;
				y += lineH;
			}
			canvas.drawText(word, x, y, mTxtPaint);
			x += mTxtPaint.measureText(word);
		}
	}

	/**
	 * Cuts the statement into words, each keeping its trailing spaces, with the colour of the
	 * segment it comes from.
	 */
	private void splitWords()
	{
		mWords.clear();
		mColors.clear();
		Matcher m = COLOR_TAG.matcher(mStatement);
		int start = 0;
		while(m.find())
		{
			addWords(mStatement.substring(start, m.start()), Color.BLACK);
			addWords(m.group(2), Integer.parseInt(m.group(1)));
			start = m.end();
		}
		addWords(mStatement.substring(start), Color.BLACK);
	}

	private void addWords(String txt, int color)
	{
		// Splits after each run of spaces: "Tap red, " gives "Tap " and "red, ".
		for(String word : txt.split("(?<= )(?=[^ ])"))
		{
			if(word.length() > 0)
			{
				mWords.add(word);
				mColors.add(color);
			}
		}
	}
}
