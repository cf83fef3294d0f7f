/*
 * Stand-in for play-services-ads (not served by any registry reachable here; ad services are not
 * rebuilt): the callbacks this app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
