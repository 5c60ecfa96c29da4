/*
 * Runs the two premium reminder workers through WorkManager and inspects the notifications they
 * post. run enqueues one worker and polls its WorkInfo until it has succeeded, so each
 * notification is present before the assertions read it. Between them the workers post 107 with
 * fromEnterPremiumIntro and 108 with fromEnterPremiumHome, each opening MainActivity with
 * fromCardView set to fromCardNotifyPremium. A premiumTaken flag makes both workers post nothing.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;

import testsupport.AppTest;

public class WmPremiumNewNotifyTest extends AppTest {


    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private void run(Class<? extends ListenableWorker> worker) throws Exception {
        // Sets the process name to the package name before WorkManager is first used, so
        // WorkManager treats this as the app's main process.
        app.getApplicationInfo().processName = app.getPackageName();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).build();
        WorkManager.getInstance(app).enqueue(request);
        waitFor(() -> {
            try {
                // get blocks on the future, and any failure becomes an AssertionError because the
                // lambda cannot throw a checked exception.
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5);
    }

    private void assertOpensPremium(int id, String flag) {
        Notification posted = shadowOf(notifications()).getNotification(id);
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(flag, false));
        assertEquals("fromCardNotifyPremium", open.getStringExtra("fromCardView"));
    }

    @Test
    public void morningAndEveningWorkersPostThePremiumNotifications() throws Exception {
        run(WmPremiumNewNotify.class);
        run(WmPremiumlNotify.class);
        assertOpensPremium(107, "fromEnterPremiumIntro");
        assertOpensPremium(108, "fromEnterPremiumHome");
    }

    @Test
    public void premiumUsersGetNoReminder() throws Exception {
        prefs().edit().putBoolean("premiumTaken", true).apply();
        run(WmPremiumlNotify.class);
        // Both workers must still reach SUCCEEDED or run would time out; they simply skip posting.
        run(WmPremiumNewNotify.class);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
