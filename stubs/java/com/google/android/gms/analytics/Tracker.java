// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (play-services-analytics is not served here).
// Each hit is recorded locally as a log line; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    /**
     * The library's Tracker also offers set and setScreenName.
     */
    public void send(Map<String, String> params) {
        Log.i("GAv4", name + " hit " + params);
    }
}
