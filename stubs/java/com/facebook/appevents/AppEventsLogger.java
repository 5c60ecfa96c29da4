// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (the Facebook SDK is not served here).
// Each event is recorded locally as a log line; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    /**
     * The Facebook SDK instead batches events and uploads them.
     */
    public void logEvent(String eventName) {
        Log.i("AppEvents", packageName + " event " + eventName);
    }
}
