/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

/** Banner size. */
public class d_2 {

    public static final d_2 g = new d_2();
}
