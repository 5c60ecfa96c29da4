// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (play-services-analytics is not served here).
// Each hit is recorded locally as a log line; nothing is sent.
package com.google.android.gms.analytics;

public class Tracker {
    final String name;

    Tracker(String name) {
        this.name = name;
    }
}
