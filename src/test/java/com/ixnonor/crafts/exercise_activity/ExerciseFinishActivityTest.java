/*
 * Seeds the preferences that ExerciseActivity leaves behind (day, workout seconds, met sum and a
 * finishedData JSON array), then opens ExerciseFinishActivity for a pack. The tests check how the
 * finished day is recorded, how many day ticks and which week label appear, and how the totals are
 * rounded. They also cover the home and share buttons, and check that leaving releases both media
 * players and the speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;


import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class ExerciseFinishActivityTest extends AppTest {

    /**
     * One tick view per day of the week; ticked counts how many are visible.
     */
    private static final int[] TICKS = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick,
            R.id.dayFiveTick, R.id.daySixTick, R.id.daySevenTick};

    /**
     * Kept so a test can drive the same activity on through pause, stop and destroy.
     */
    private ActivityController<ExerciseFinishActivity> controller;

    /**
     * commit writes synchronously, so the values are there before setup() runs onCreate and reads
     * them.
     */
    private ExerciseFinishActivity finish(String pack, int day, String finishedData) {
        prefs().edit().putInt("dateClicked", day).putLong("totalWorkoutTime", 150).putFloat("metValueSum", 12.6f)
                .putString("finishedData", finishedData).commit();
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", pack);
        controller = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup();
        return controller.get();
    }

    private String text(ExerciseFinishActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int ticked(ExerciseFinishActivity a) {
        int n = 0;
        for (int id : TICKS) if (a.findViewById(id).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    @Test
    public void recordsDayTicksWeekAndShowsTotals() throws Exception {
        // Morning stretch already had day 2 and Yoga day 9. Afterwards the array holds Yoga first
        // and Morning stretch with day 3 last, so the pack's earlier entry is replaced and moved
        // to the end. Day 3 falls in week 1 and ticks three days. The 150 seconds show as "2"
        // minutes, and a met sum of 12.6 shows as "13" calories.
        ExerciseFinishActivity done = finish("Morning stretch", 3,
                "[{\"finishCatName\":\"Morning stretch\",\"finishDay\":2},{\"finishCatName\":\"Yoga\",\"finishDay\":9}]");
        JSONArray recorded = new JSONArray(prefs().getString("finishedData", ""));
        assertEquals(2, recorded.length());
        assertEquals("Yoga", recorded.getJSONObject(0).getString("finishCatName"));
        assertEquals("Morning stretch", recorded.getJSONObject(1).getString("finishCatName"));
        assertEquals(3, recorded.getJSONObject(1).getInt("finishDay"));
        assertEquals("Morning stretch week 1", text(done, R.id.textViewPack));
        assertEquals(3, ticked(done));
        assertEquals(View.VISIBLE, done.findViewById(R.id.dayThreeTick).getVisibility());
        assertEquals("2", text(done, R.id.totalWorkoutTime));
        assertTrue(text(done, R.id.minTotal).startsWith("Min "));
        assertEquals("13", text(done, R.id.caloriesBurned));

        // The done button returns to MainActivity with fromNotification set.
        done.findViewById(R.id.doneCardView).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void fullWeekTicksAllDaysAndRepeatOfSameDayKeepsRecord() throws Exception {
        // Day 7 ticks the whole week. Finishing Yoga on the same day it was already recorded
        // leaves two entries in the array.
        ExerciseFinishActivity done = finish("Yoga", 7, "[{\"finishCatName\":\"Yoga\",\"finishDay\":7}]");
        assertEquals(7, ticked(done));
        assertEquals(2, new JSONArray(prefs().getString("finishedData", "")).length());

        // An empty finishedData string and day 0 still give week 1 with a single tick.
        ExerciseFinishActivity first = finish("Core", 0, "");
        assertEquals("Core week 1", text(first, R.id.textViewPack));
        assertEquals(1, ticked(first));
    }

    @Test
    public void shareSendsCaptureThroughChooser() {
        // Write permission is denied, yet sharing still works: the capture goes out as a content
        // URI from the app's FileProvider authority, the text ends with the package name, and the
        // share button stays visible afterwards.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExerciseFinishActivity done = finish("Morning stretch", 1, "");
        done.findViewById(R.id.shareCardView).performClick();
        Intent chooser = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".my.package.name.provider", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        assertEquals(View.VISIBLE, done.findViewById(R.id.shareCardView).getVisibility());
    }

    @Test
    public void leavingReleasesBothClipsAndTheSpeechEngine() {
        ExerciseFinishActivity done = finish("Yoga", 1, "");
        controller.pause().stop().destroy();
        idle(7000); // past the day-end clip's delayed start
        // END is the shadow state after release(), so both clips and the speech engine were freed
        // on destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(done.applausePlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(done.mediaPlayer).getState());
        assertTrue(shadowOf(done.tts).isShutdown());
    }
}
