/*
 * Foreground service that shows an ongoing notification naming the current exercise. onCreate
 * opens the package-named preferences before any onStartCommand call. onStartCommand passes a
 * non-blank "walkingName" extra to showNotification. On API 26 and above, showNotification builds
 * a channel and a notification titled by "categoryName", then promotes the service with
 * startForeground. Tapping the notification reopens ExerciseActivity.
 */
package com.ixnonor.crafts.exercise_activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import speak.learn.french.apps.R;

public class ForegroundService extends Service {

    SharedPreferences prefs;

    public ForegroundService() {
    }

    /**
     * Below API 26, or when the NotificationManager is missing, nothing is shown and
     * startForeground is not called. Each call reuses notification id 1, so a later exercise name
     * replaces the earlier text. Any exception is only logged.
     */
    private void showNotification(Context context, String exerciseName) {
        try {
            String title = prefs.getString("categoryName", "Your Plan");
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent i = new Intent(context, ExerciseActivity.class);

            Log.d("walkingservice", "started : " + exerciseName);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // intent; FLAG_IMMUTABLE is required from API 31.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                String NOTIFICATION_CHANNEL_ID = "102";

                NotificationChannel notificationChannel;
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", importance);
                notificationChannel.setDescription("Game Notifications");
                notificationChannel.enableLights(true);
                // setVibrationPattern turns vibration on for a non-empty pattern, so the
                // enableVibration(false) that follows is what leaves it off.
                notificationChannel.setVibrationPattern(new long[]{200});
                notificationChannel.enableVibration(false);
                if (manager != null) {
                    // Creating a channel whose id "102" already exists does not recreate it; it
                    // only updates the name and description.
                    manager.createNotificationChannel(notificationChannel);

                    Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.workout_notify)
                            .setContentTitle(title)
                            .setContentText(exerciseName)
                            .setSound(alarmSound)
                            .setContentIntent(contentIntent)
                            .build();

                    startForeground(1, notification);
                }
            }
        } catch (Exception e) {
            Log.d("Tokenmessage", "error : " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A blank or missing name shows nothing. START_NOT_STICKY keeps the system from restarting
        // the service after it is killed.
        String exerciseName = intent.getStringExtra("walkingName");
        Log.d("walkingprogress", "started inputTitle : " + exerciseName);
        if (exerciseName != null) {
            if (!exerciseName.trim().equals("")) {
                showNotification(this, exerciseName);
            }
        }
        return Service.START_NOT_STICKY;
    }
}
