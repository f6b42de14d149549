/*
 * Keeps one shared full-screen ad and a count of opened screens in static fields, so every caller
 * of getInstance sees the same state. loadAds must run before load can ever show anything.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests the app's ads through the ad SDK: a banner into a given AdView, and one full-screen
 * ad, prepared by the start screen and shown as screens open.
 */
public class AdLoader2 {
    private static AdLoader2 instance;
    private static InterstitialAd interstitialAd;
    /**
     * Counts every load call in the process; it is never reset.
     */
    private static int openedScreens;

    public static AdLoader2 getInstance() {
        if (instance == null) {
            instance = new AdLoader2();
        }
        return instance;
    }

    /**
     * Requests the full-screen ad that load shows later.
     */
    public void loadAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Counts an opened screen. Every interval screens the full-screen ad is shown, if loadAds has
     * prepared one and it has loaded, and the next one is requested.
     */
    public void load(int interval) {
        openedScreens++;
        // interval must be at least 1, as 0 throws ArithmeticException in the modulo. With
        // interval 3 the ad can show on the 3rd, 6th and 9th call, and a call that lands on a
        // multiple while the ad is still loading is skipped.
        if (interstitialAd != null && openedScreens % interval == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void loadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
