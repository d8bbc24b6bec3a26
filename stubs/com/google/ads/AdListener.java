/*
 * A stand-in for the ad SDK's AdListener, which this build cannot have. It declares the five
 * callbacks Plateau and RoundIntroActivity implement; nothing here calls them.
 */
package com.google.ads;

public interface AdListener
{
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
