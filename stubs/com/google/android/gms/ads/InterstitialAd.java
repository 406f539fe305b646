// Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves: no ad
// service is reached, and only what the app's activities call is here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad that loads at once, as no ad service is reachable; showing it uses it up.
 */
public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    /**
     * The context is ignored.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // The ad counts as loaded at once. In the real SDK, isLoaded stays false until a response
        // arrives asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs and clears the loaded flag. The real show opens a full-screen ad.
     */
    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "Interstitial shown for " + adUnitId);
    }
}
