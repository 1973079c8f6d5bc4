/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Banner view: it loads nothing, so its listener is never told of a load. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Unlike the SDK, no throw when size or id unset.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener listener) {
    }
}
