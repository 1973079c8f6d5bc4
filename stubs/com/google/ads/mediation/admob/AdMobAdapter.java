/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so it never fills an ad.
 */
package com.google.ads.mediation.admob;

/** Only named as the key of the request's network extras. */
public class AdMobAdapter {
}
