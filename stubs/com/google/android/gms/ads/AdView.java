/*
 * Stand-in for play-services-ads' banner (not served by any registry reachable here; ad services
 * are not rebuilt): an empty View that layouts can hold. loadAd makes no network call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the real banner fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
