/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a banner has loaded; the stand-in never loads one. */
    public void onAdLoaded() {
    }

    /** Called when an interstitial closes; the stand-in never shows one. */
    public void onAdClosed() {
    }
}
