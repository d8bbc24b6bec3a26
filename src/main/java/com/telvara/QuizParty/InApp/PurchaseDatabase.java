package com.telvara.QuizParty.InApp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvara.QuizParty.InApp.Consts.PurchaseState;

/**
 * The purchase states of the parties, kept on the device: one row per product with the last
 * state recorded for it. It is the game's memory of what the user owns.
 */
public class PurchaseDatabase
{
	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";

	/** The product id, named "_id" so that the rows can back a CursorAdapter. */
	private static final String PRODUCT_ID_COL = "_id";
	private static final String STATE_COL = "state";
	private static final String ORDER_ID_COL = "orderId";
	private static final String PURCHASE_TIME_COL = "purchaseTime";
	private static final String DEVELOPER_PAYLOAD_COL = "developerPayload";

	private final DatabaseHelper mDatabaseHelper;
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context)
	{
		mDatabaseHelper = new DatabaseHelper(context);
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close()
	{
		mDatabaseHelper.close();
	}

	/**
	 * Records the state of a product, replacing the one recorded before.
	 * @param orderId the store's order id; null when the product was not bought from the store
	 */
	public void updatePurchase(String orderId, String productId, PurchaseState purchaseState,
			long purchaseTime, String developerPayload)
	{
		ContentValues values = new ContentValues();
		values.put(PRODUCT_ID_COL, productId);
		values.put(STATE_COL, purchaseState.ordinal());
		values.put(ORDER_ID_COL, orderId);
		values.put(PURCHASE_TIME_COL, purchaseTime);
		values.put(DEVELOPER_PAYLOAD_COL, developerPayload);
		mDb.replace(PURCHASED_ITEMS_TABLE_NAME, null, values);
	}

	/**
	 * @return the owned products, one row each, with the product id in the "_id" column
	 */
	public Cursor queryAllPurchasedItems()
	{
		return mDb.query(PURCHASED_ITEMS_TABLE_NAME, new String[] {PRODUCT_ID_COL},
				STATE_COL + " = ?", new String[] {String.valueOf(PurchaseState.PURCHASED.ordinal())},
				null, null, null);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + " ("
					+ PRODUCT_ID_COL + " TEXT PRIMARY KEY, "
					+ STATE_COL + " INTEGER NOT NULL, "
					+ ORDER_ID_COL + " TEXT, "
					+ PURCHASE_TIME_COL + " INTEGER, "
					+ DEVELOPER_PAYLOAD_COL + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
