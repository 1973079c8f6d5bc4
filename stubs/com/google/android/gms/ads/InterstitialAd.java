/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Listener is dropped, so onAdClosed never fires.
     */
    public void setAdListener(AdListener listener) {
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
