/*
 * Receives the offer alarm and posts one notification, unless "premiumapp" is set. Tapping the
 * notification opens MainActivity with a flag extra.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.ixnonor.crafts.activity.MainActivity;

import speak.learn.french.apps.R;

/**
 * The daily alarm of the one-time offer: posts a notification whose tap opens the main screen
 * with "fromOneTimeNotifiacation", which shows the offer again. Premium users get none.
 */
public class sendNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // "premiumapp" is the flag OnBoardingMainActivity sets after a purchase.
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
            return;
        }
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("fromOneTimeNotifiacation", true);
        // CLEAR_TOP brings an open main screen to the front, instead of stacking a new one on top.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT lets each alarm refresh the extras of the same pending intent
        // (request code 106). Android 12 and later require FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 106, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later, the notification shows only if the "Others" channel already
        // exists. Id 106 makes a new notice replace the previous one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others")
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(context.getString(R.string.one_time_offer_title))
                .setContentText(context.getString(R.string.one_time_offer_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(106, builder.build());
    }
}
