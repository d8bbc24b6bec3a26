package com.telvara.QuizParty.InApp;

import android.content.Context;

import com.android.vending.billing.StoreBillingService;
import com.telvara.QuizParty.InApp.Consts.PurchaseState;
import com.telvara.QuizParty.InApp.Consts.ResponseCode;

import java.util.HashMap;

/**
 * Sends the game's billing requests to the store and hands the store's answers to
 * ResponseHandler. setContext binds it to the store; the store then answers on the main thread.
 */
public class BillingService
{
	/**
	 * A request sent to the store, waiting for its response code.
	 */
	abstract static class BillingRequest
	{
		abstract void responseCodeReceived(ResponseCode responseCode);
	}

	public static class RequestPurchase extends BillingRequest
	{
		public final String productId;
		public final String developerPayload;

		RequestPurchase(String productId, String developerPayload)
		{
			this.productId = productId;
			this.developerPayload = developerPayload;
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public static class RestoreTransactions extends BillingRequest
	{
		@Override
		void responseCodeReceived(ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	private Context mContext;
	/** Sent requests by the id the store gave them, until their response code arrives. */
	private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	private final StoreBillingService.Listener mStoreListener = new StoreBillingService.Listener()
	{
		public void onResponseCode(long requestId, int responseCode)
		{
			BillingRequest request;
			synchronized (mSentRequests)
			{
				request = mSentRequests.remove(requestId);
			}
			if (request != null)
			{
				request.responseCodeReceived(ResponseCode.valueOf(responseCode));
			}
		}

		public void onPurchaseStateChanged(String orderId, String productId, int purchaseState,
				long purchaseTime, String developerPayload)
		{
			ResponseHandler.purchaseResponse(mContext, PurchaseState.valueOf(purchaseState), productId,
					orderId, purchaseTime, developerPayload);
		}
	};

	/**
	 * Binds to the store. The context opens the PurchaseDatabase that purchases are recorded in.
	 */
	public void setContext(Context context)
	{
		mContext = context;
		StoreBillingService.bind(mStoreListener);
	}

	public void unbind()
	{
		StoreBillingService.unbind(mStoreListener);
	}

	/**
	 * The answer reaches the registered PurchaseObserver's onBillingSupported.
	 */
	public void checkBillingSupported()
	{
		ResponseHandler.checkBillingSupportedResponse(StoreBillingService.checkBillingSupported());
	}

	/**
	 * @return whether the request was sent; false when this service is not bound to the store
	 */
	public boolean requestPurchase(String productId, String developerPayload)
	{
		synchronized (mSentRequests)
		{
			long requestId = StoreBillingService.requestPurchase(productId, developerPayload);
			if (requestId < 0)
			{
				return false;
			}
			mSentRequests.put(requestId, new RequestPurchase(productId, developerPayload));
			return true;
		}
	}

	/**
	 * Asks the store for every product the user owns; each one comes back as a purchase state
	 * change, then the response code.
	 */
	public void restoreTransactions()
	{
		synchronized (mSentRequests)
		{
			long requestId = StoreBillingService.restoreTransactions();
			if (requestId >= 0)
			{
				mSentRequests.put(requestId, new RestoreTransactions());
			}
		}
	}
}
