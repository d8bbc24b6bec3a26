package com.telvara.QuizParty;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.InApp.PurchaseDatabase;
import com.telvara.QuizParty.ItemView.StatementTextView;
import com.telvara.QuizParty.Pictionary.PathFrame;
import com.telvara.QuizParty.Pictionary.PointFrame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * The parts that work without a game: a drawing's JSON, a purchase, the bomb's statement, the files.
 */
public class BuildPartsTest extends AppTestCase
{
	/** Strokes recorded and saved as LabyrinthDrawer saves them read back with the same paint and points. */
	@Test
	public void drawingReadsBackAsSaved()
	{
		Vector<PathFrame> drawing = new Vector<PathFrame>();
		PathFrame recorder = new PathFrame(System.nanoTime());
		for (int s = 0; s < 2; s++)
		{
			recorder.reset();
			for (int i = 0; i < 5; i++)
				recorder.addPoint(100 + 37 * i, 60 + 200 * s + 11 * i);
			Paint paint = new Paint();
			paint.setColor(s == 0 ? Color.RED : Color.BLUE);
			paint.setStrokeWidth(12 + s);
			recorder.setPaint(paint);
			drawing.add(new PathFrame(recorder));
			drawing.lastElement().convertDimToPercent(800, 480);
		}

		Vector<PathFrame> read = PathFrame.getPathFrameVectFromJSONString(PathFrame.pathFrameVectToJSONString(drawing), -1);

		assertEquals(drawing.size(), read.size());
		for (int s = 0; s < drawing.size(); s++)
		{
			assertEquals(drawing.get(s).getPaint().getColor(), read.get(s).getPaint().getColor());
			assertEquals(drawing.get(s).getPaint().getStrokeWidth(), read.get(s).getPaint().getStrokeWidth(), 0);
			Vector<PointFrame> saved = drawing.get(s).getPoints();
			Vector<PointFrame> loaded = read.get(s).getPoints();
			assertEquals(saved.size(), loaded.size());
			for (int i = 0; i < saved.size(); i++)
			{
				assertEquals(saved.get(i).x, loaded.get(i).x, 0);
				assertEquals(saved.get(i).y, loaded.get(i).y, 0);
				assertEquals(saved.get(i).dt, loaded.get(i).dt);
			}
		}
	}

	/** A purchase the store reports unlocks Geo Party on the home screen at once and stays in the purchase database. */
	@Test
	public void reportedPurchaseUnlocksParty() throws Exception
	{
		Activity home = startLauncher();
		play(200);
		click(home, R.id.bt_next);
		View buyBt = home.findViewById(R.id.bt_buy_party);
		assertEquals(View.VISIBLE, buyBt.getVisibility());

		StoreBillingService.reportPurchased("geo_party");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.INVISIBLE, buyBt.getVisibility());
		PurchaseDatabase db = new PurchaseDatabase(home);
		Cursor owned = db.queryAllPurchasedItems();
		assertTrue(owned.moveToFirst());
		assertEquals("geo_party", owned.getString(owned.getColumnIndexOrThrow("_id")));
		assertEquals(1, owned.getCount());
		owned.close();
		db.close();
	}

	/** The bomb's statement shows until the first item is tapped; then disappear type 1 hides it and type 0 keeps it. */
	@Test
	public void statementHidesAfterFirstTapWithType1Only()
	{
		StatementTextView hiding = new StatementTextView("Tap the <color=-65536>red</color> square", 1);
		hiding.update(1);
		assertTrue(inks(hiding));
		hiding.update(2);
		assertFalse(inks(hiding));

		StatementTextView staying = new StatementTextView("Tap the <color=-65536>red</color> square", 0);
		staying.update(2);
		assertTrue(inks(staying));
	}

	/**
	 * Text with accents saved to the app's files or to storage reads back the same, as a question file's does;
	 * storage gives back the objects the game saves, and nothing of a class that it never saves.
	 */
	@Test
	public void filesReadBackTheirTextAndOnlyTheGamesObjects()
	{
		Context ctx = RuntimeEnvironment.getApplication();
		String text = "Caf\u00e9, cr\u00e8me br\u00fbl\u00e9e: 3 \u20ac";
		assertTrue(FileAccess.writeToFile(ctx, text, "accents.txt"));
		assertEquals(text, FileAccess.readFromFile(ctx, "accents.txt"));
		assertTrue(FileAccess.writeToExternalFile(ctx, text, "QuizPartyTest/", "accents.txt"));
		assertEquals(text, FileAccess.readStringFromExternalFile(ctx, "QuizPartyTest/", "accents.txt"));
		assertTrue(FileAccess.readFromAssetFile(ctx, "questions/base/trivial/triv_base.json").contains("\"C\u00e9zanne\""));

		Vector<String> names = new Vector<String>(Arrays.asList("Ann", "Bob"));
		assertTrue(FileAccess.writeToExternalFile(ctx, names, "QuizPartyTest/", "names.ser"));
		assertEquals(names, FileAccess.readFromExternalFile(ctx, "QuizPartyTest/", "names.ser"));
		assertTrue(FileAccess.writeToExternalFile(ctx, new File("names.ser"), "QuizPartyTest/", "file.ser"));
		assertNull(FileAccess.readFromExternalFile(ctx, "QuizPartyTest/", "file.ser"));
	}

	/** Whether the statement draws anything on an empty screen. */
	private static boolean inks(StatementTextView statement)
	{
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		statement.draw(new Canvas(screen));
		int[] pixels = new int[800 * 480];
		screen.getPixels(pixels, 0, 800, 0, 0, 800, 480);
		for (int p : pixels)
			if (Color.alpha(p) != 0)
				return true;
		return false;
	}
}
