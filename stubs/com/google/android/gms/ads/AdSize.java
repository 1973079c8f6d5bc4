/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
