// Stand-in for Google Analytics' com.google.android.gms.analytics.CampaignTrackingReceiver (play-services-analytics is not served here).
// It records the install referrer locally as a log line; nothing is sent.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The library instead hands the referrer to Analytics for install attribution.
        Log.i("GAv4", "campaign referrer: " + intent.getStringExtra("referrer"));
    }
}
