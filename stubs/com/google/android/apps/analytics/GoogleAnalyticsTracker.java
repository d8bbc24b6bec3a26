/*
 * A stand-in for the analytics SDK's tracker, which this build cannot have. It sends nothing
 * anywhere: every call only writes a line to the log.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance()
	{
		return sInstance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context)
	{
		Log.d(TAG, "startNewSession " + accountId + " every " + dispatchPeriod + " s");
	}

	public void trackPageView(String pageUrl)
	{
		Log.d(TAG, "trackPageView " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		Log.d(TAG, "trackEvent " + category + " / " + action + " / " + label + " / " + value);
	}
}
