/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Unlike the SDK, initializes nothing.
     */
    public static void initialize(Context context, String appId) {
    }
}
