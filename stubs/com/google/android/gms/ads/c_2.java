/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

/** Banner request. */
public class c_2 {

    public static class a {

        public c_2 a() {
            return new c_2();
        }
    }
}
