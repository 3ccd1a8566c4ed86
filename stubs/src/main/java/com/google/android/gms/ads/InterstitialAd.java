/*
 * Stand-in for the ads library's InterstitialAd: loadAd marks a plain test ad loaded (no
 * network), and show() only logs it and uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            Log.i("Ads", "Test interstitial shown (ad unit " + adUnitId + ")");
            loaded = false;
        }
    }
}
