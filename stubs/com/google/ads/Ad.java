/*
 * A stand-in for the ad SDK's Ad type, which this build cannot have. Plateau and
 * RoundIntroActivity only name it in their AdListener callbacks; no ads are ever shown.
 */
package com.google.ads;

public interface Ad
{
}
