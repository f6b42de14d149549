package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the analytics SDK, which no registry here serves. It sends nothing: a logged event
 * only goes to the device log.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    /**
     * Always the same ready instance, with no setup first, unlike the real SDK, whose instance
     * comes from its initialized kit.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "not sent: " + event);
    }
}
