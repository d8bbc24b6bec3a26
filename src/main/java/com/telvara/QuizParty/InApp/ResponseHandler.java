package com.telvara.QuizParty.InApp;

import android.content.Context;

import com.telvara.QuizParty.InApp.BillingService.RequestPurchase;
import com.telvara.QuizParty.InApp.BillingService.RestoreTransactions;
import com.telvara.QuizParty.InApp.Consts.PurchaseState;
import com.telvara.QuizParty.InApp.Consts.ResponseCode;

/**
 * Passes what BillingService hears from the store to the one registered PurchaseObserver. A
 * purchase state change is recorded in PurchaseDatabase first, so it is kept even when no
 * observer is registered.
 */
public class ResponseHandler
{
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		sPurchaseObserver = observer;
	}

	/**
	 * Does nothing when another observer has been registered since.
	 */
	public static synchronized void unregister(PurchaseObserver observer)
	{
		if (sPurchaseObserver == observer)
		{
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	static void purchaseResponse(Context context, PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload)
	{
		PurchaseDatabase db = new PurchaseDatabase(context);
		try
		{
			db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
		} finally
		{
			db.close();
		}

		// Managed items: one owned copy at most.
		int quantity = (purchaseState == PurchaseState.PURCHASED) ? 1 : 0;
		synchronized (ResponseHandler.class)
		{
			if (sPurchaseObserver != null)
			{
				sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
			}
		}
	}
}
