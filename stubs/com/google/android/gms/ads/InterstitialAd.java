package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's full-screen ad, which no registry here serves. It takes ad requests
 * but never loads an ad, so isLoaded stays false and there is nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // the stand-in has no ad to load
    }

    public boolean isLoaded() {
        // Always false here, unlike the SDK, where a completed load makes it true.
        return false;
    }

    public void show() {
        throw new IllegalStateException("no ad has loaded");
    }
}
