// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics is not served here).
// Trackers made by it record each hit locally as a log line; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** configResId is the tracker's XML config; its resource name is kept to tell trackers apart in the log. */
    public Tracker newTracker(int configResId) {
        // The XML is never parsed here; the library reads the tracking ID and settings from it.
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }
}
