/*
 * A stand-in for the app store's billing service, which the game cannot reach here (no store, no
 * account, no payment). InApp.BillingService sends its requests to it and hears its answers
 * through a Listener, the way it would hear the real store. Its behaviour:
 * - billing is supported;
 * - a purchase request comes back unpaid: RESULT_USER_CANCELED and no purchase state change;
 * - a restore returns no purchases, then RESULT_OK;
 * - only reportPurchased, called by a test, reports a product PURCHASED.
 * Answers are posted to the main thread, as the real store's answers arrive later.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

public final class StoreBillingService
{
	/** Response codes, as the store sends them. */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	/** Purchase states, as the store sends them. */
	public static final int PURCHASED = 0;

	/**
	 * What the bound app hears from the store.
	 */
	public interface Listener
	{
		void onResponseCode(long requestId, int responseCode);

		void onPurchaseStateChanged(String orderId, String productId, int purchaseState,
				long purchaseTime, String developerPayload);
	}

	private static Listener sListener;
	private static long sNextRequestId = 1;
	private static long sNextOrderId = 1;

	private StoreBillingService()
	{
	}

	/**
	 * The listener replaces the one bound before.
	 */
	public static synchronized void bind(Listener listener)
	{
		sListener = listener;
	}

	/**
	 * Does nothing when another listener has been bound since.
	 */
	public static synchronized void unbind(Listener listener)
	{
		if (sListener == listener)
		{
			sListener = null;
		}
	}

	public static boolean checkBillingSupported()
	{
		return true;
	}

	/**
	 * @return the request id its answer will carry, or -1 when nobody is bound
	 */
	public static synchronized long requestPurchase(String productId, String developerPayload)
	{
		return answer(RESULT_USER_CANCELED);
	}

	/**
	 * @return the request id its answer will carry, or -1 when nobody is bound
	 */
	public static synchronized long restoreTransactions()
	{
		return answer(RESULT_OK);
	}

	/**
	 * For tests: reports the product PURCHASED to the bound listener, as the store does once a
	 * purchase is paid.
	 * @throws IllegalStateException when nobody is bound
	 */
	public static synchronized void reportPurchased(final String productId)
	{
		final Listener listener = sListener;
		if (listener == null)
		{
			throw new IllegalStateException("no billing service is bound");
		}
		final String orderId = "order-" + sNextOrderId++;
		final long purchaseTime = System.currentTimeMillis();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onPurchaseStateChanged(orderId, productId, PURCHASED, purchaseTime, null);
			}
		});
	}

	private static long answer(final int responseCode)
	{
		final Listener listener = sListener;
		if (listener == null)
		{
			return -1;
		}
		final long requestId = sNextRequestId++;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onResponseCode(requestId, responseCode);
			}
		});
		return requestId;
	}
}
