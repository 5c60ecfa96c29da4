/*
 * Background work that posts a premium reminder unless the user has already taken premium, plus
 * the shared notifyPremium builder that WmPremiumlNotify also calls. doWork reads the
 * "premiumTaken" flag from the package-named preferences. notifyPremium turns a flag name and an
 * id into a tap intent, then a PendingIntent, then a notification posted under that same id.
 */
package com.ixnonor.crafts.work_manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;

import speak.learn.french.apps.R;

/**
 * The premium notification sent once, the morning after install. Its tap opens the main screen
 * with "fromEnterPremiumIntro" and the premium offer ("fromCardView"="fromCardNotifyPremium").
 */
public class WmPremiumNewNotify extends Worker {

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // A missing flag counts as not taken, so the reminder is posted until something writes
        // "premiumTaken" as true.
        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumTaken", false)) {
            notifyPremium(context, "fromEnterPremiumIntro", 107);
        }
        // Success is returned whether or not anything was posted, so WorkManager never retries
        // this run.
        return Result.success();
    }

    /** Posts the premium reminder; its tap opens MainActivity with the given flag extra. */
    static void notifyPremium(Context context, String flag, int id) {
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra(flag, true);
        open.putExtra("fromCardView", "fromCardNotifyPremium");
        // With CLEAR_TOP, an existing MainActivity is brought forward and the activities above it
        // are closed. NEW_TASK lets the application context start it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id doubles as the request code, so 107 and 108 keep separate PendingIntents.
        // UPDATE_CURRENT refreshes the extras of an earlier one that has the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others")
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(context.getString(R.string.premium_reminder_title))
                .setContentText(context.getString(R.string.premium_reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
