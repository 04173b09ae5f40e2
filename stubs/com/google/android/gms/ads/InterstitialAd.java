package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's full-page ad: no ad ever loads, so isLoaded() answers false. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
