/*
 * Stand-in for play-services-ads' interstitial (not served by any registry reachable here; ad
 * services are not rebuilt): it loads at once without a network call, and closes as soon as it is
 * shown, reporting onAdClosed to its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped; the real interstitial throws on loadAd if none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
