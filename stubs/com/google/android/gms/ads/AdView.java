package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view, which no registry here serves. It takes ad requests but
 * loads and shows no ad: the banner stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request, unlike the SDK, which fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        // the stand-in has no ad to load
    }
}
