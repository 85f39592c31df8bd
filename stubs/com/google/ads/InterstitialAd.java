/*
 * Stand-in for the AdMob ad service client, which no registry serves. It serves no ad: it only
 * lets the screens that show ads run.
 */
package com.google.ads;

import android.app.Activity;

/**
 * An interstitial that never loads, so isReady() stays false and no listener is called.
 */
public class InterstitialAd implements Ad {
    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
