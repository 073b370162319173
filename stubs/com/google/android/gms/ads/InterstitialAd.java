/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not served here): no ad.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
