/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.android.gms.ads;

/** Banner listener; a() would report a loaded banner and is never called. */
public abstract class a_2 {

    public void a() {
    }
}
