/*
 * A stand-in for the ad SDK's AdRequest, which this build cannot have. The code only names its
 * ErrorCode type in AdListener.onFailedToReceiveAd.
 */
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
	}
}
