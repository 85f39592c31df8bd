/*
 * Stand-in for the AdMob ad service client, which no registry serves. It serves no ad: it only
 * lets the screens that show ads run.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * An empty banner: loadAd adds no ad, so it takes no room.
 */
public class AdView extends FrameLayout implements Ad {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }

    /** Nothing to release: the stand-in loads nothing. */
    public void destroy() {
    }
}
