/*
 * Gives subclasses one helper that replaces a frame's contents with a fresh banner ad view and
 * asks AdLoader2 to fill it.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.AdLoader2;

/**
 * Screens that show an ad in a frame of their own layout.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Puts an ad view into the frame. showFrame chooses whether the frame is shown, requestAd
     * whether an ad is asked for right away.
     */
    public void loadNativeAd(boolean showFrame, boolean requestAd, FrameLayout frameLayout) {
        AdView adView = new AdView(this);
        // Clearing first keeps repeated calls from stacking several ad views in the same frame.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        // With showFrame false the view is still added, and still requested if requestAd is true,
        // only hidden.
        frameLayout.setVisibility(showFrame ? View.VISIBLE : View.GONE);
        if (requestAd) {
            AdLoader2.getInstance().loadBanner(adView);
        }
    }
}
