package com.telvara.QuizParty.InApp;

import android.app.Activity;
import android.os.Handler;

import com.telvara.QuizParty.InApp.BillingService.RequestPurchase;
import com.telvara.QuizParty.InApp.BillingService.RestoreTransactions;
import com.telvara.QuizParty.InApp.Consts.PurchaseState;
import com.telvara.QuizParty.InApp.Consts.ResponseCode;

/**
 * Receives the store's answers once ResponseHandler.register has been given it. Every callback is
 * run on the Handler given to the constructor, so a screen can change its views from there.
 */
public abstract class PurchaseObserver
{
	private final Handler mHandler;

	/**
	 * @param activity the screen the purchases are made from; the store stand-in shows no
	 *        checkout page on it, so it is not kept
	 * @param handler the Handler every callback is posted to
	 */
	public PurchaseObserver(Activity activity, Handler handler)
	{
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * Called after the new state is recorded in PurchaseDatabase.
	 */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	void postBillingSupported(final boolean supported)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postRestoreTransactionsResponse(final RestoreTransactions request, final ResponseCode responseCode)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
