/*
 * Fires the sendNotification receiver with an explicit broadcast and checks what
 * NotificationManager holds afterwards. A user without premium gets notification 106, whose
 * content intent opens MainActivity with the fromOneTimeNotifiacation flag set. A stored
 * premiumapp flag means no notification is posted at all.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;

import testsupport.AppTest;

public class sendNotificationTest extends AppTest {


    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void alarmPostsTheOneTimeOfferNotification() {
        // The explicit intent reaches the receiver directly, with no alarm involved, and idling
        // lets onReceive run.
        app.sendBroadcast(new Intent(app, sendNotification.class));
        idle(50);
        Notification posted = shadowOf(notifications()).getNotification(106);
        // getSavedIntent reads back the intent wrapped inside the notification's PendingIntent.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromOneTimeNotifiacation", false));
    }

    @Test
    public void premiumUsersGetNoOfferNotification() {
        prefs().edit().putBoolean("premiumapp", true).apply();
        app.sendBroadcast(new Intent(app, sendNotification.class));
        idle(50);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
