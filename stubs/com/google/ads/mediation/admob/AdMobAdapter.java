/*
 * Stand-in for play-services-ads' AdMob adapter, which no registry reachable here serves; ad
 * services are not rebuilt. Only its class is used, as the key of a request's extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
