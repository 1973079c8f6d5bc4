/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Banner view: it loads nothing, so its listener is never told of a load. */
public class e_2 extends View {

    public e_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(d_2 adSize) {
    }

    public void a(c_2 adRequest) {
    }

    public void setAdListener(a_2 listener) {
    }
}
