/*
 * Starts ForegroundService with an exercise name and inspects the notification it puts in the
 * foreground. The title comes from the "categoryName" preference, with "Your Plan" when that is
 * unset, and the text is the exercise name. The notification is on channel "102" and opens
 * ExerciseActivity when tapped. A name that is only whitespace posts nothing.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

public class ForegroundServiceTest extends AppTest {

    /**
     * create() alone does not post the notification; startCommand(0, 1) runs onStartCommand, which
     * reads the name.
     */
    private ForegroundService start(String walkingName) {
        Intent intent = new Intent(app, ForegroundService.class).putExtra("walkingName", walkingName);
        return Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void postsForegroundNotificationOpeningExercise() {
        prefs().edit().putString("categoryName", "Morning stretch").commit();
        Notification n = shadowOf(start("Jumping jacks")).getLastForegroundNotification();
        assertEquals("Morning stretch", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Jumping jacks", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("102", n.getChannelId());
        assertEquals(ExerciseActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void blankNameShowsNothingAndTitleDefaults() {
        // The whitespace-only name yields no notification. The second start has no category
        // preference set, so the title falls back to the default.
        assertNull(shadowOf(start("  ")).getLastForegroundNotification());
        Notification n = shadowOf(start("Plank")).getLastForegroundNotification();
        assertEquals("Your Plan", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
