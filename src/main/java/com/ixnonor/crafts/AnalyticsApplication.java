/*
 * Lazily builds one analytics Tracker from an XML config on first request and returns that same
 * instance afterwards, under a lock.
 */
package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import speak.learn.french.apps.R;

public class AnalyticsApplication extends Application {
	private Tracker tracker;

	synchronized public Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker1);
		}
		return tracker;
	}
}
