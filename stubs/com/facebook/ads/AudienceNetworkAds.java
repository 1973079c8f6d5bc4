/*
 * Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so it never
 * fills an ad.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Unlike the SDK, initializes nothing.
     */
    public static void initialize(Context context) {
    }
}
