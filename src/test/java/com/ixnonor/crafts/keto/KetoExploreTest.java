/*
 * Checks KetoExplore's plan list against the network and the ketojsonval cache, reusing rows,
 * setOffline and CACHED from KetoFragmentTest. The first test waits for the default plans to
 * arrive and to be stored in the cache. The second shows the cache rendered at once, then clears
 * it, cuts the network and works the retry dialog until the list fills.
 */
package com.ixnonor.crafts.keto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import testsupport.AppTest;

public class KetoExploreTest extends AppTest {


    @Test
    public void exploreLoadsTheDefaultPlansAndCachesThem() throws Exception {
        KetoExplore activity = Robolectric.buildActivity(KetoExplore.class).setup().get();
        // Polls with a limit of 5, since the rows appear only after the load completes
        // asynchronously.
        waitFor(() -> !KetoFragmentTest.rows(activity).isEmpty(), 5);
        assertEquals(Arrays.asList("7 day classic keto", "Quick keto lunches", "Keto dinners"), KetoFragmentTest.rows(activity));
        assertTrue(prefs().getString("ketojsonval", "").contains("Quick keto lunches"));
    }

    @Test
    public void exploreShowsCacheAndOfflineRetryLoads() throws Exception {
        prefs().edit().putString("ketojsonval", KetoFragmentTest.CACHED).apply();
        KetoExplore cached = Robolectric.buildActivity(KetoExplore.class).setup().get();
        assertEquals(Arrays.asList("Saved plan", "Plain plan"), KetoFragmentTest.rows(cached));
        // Clearing the cache forces the second activity to go to the network, which is cut on the
        // next line.
        prefs().edit().clear().apply();
        NetworkInfo online = KetoFragmentTest.setOffline(app);
        KetoExplore activity = Robolectric.buildActivity(KetoExplore.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Restoring the saved network before Retry lets that retry succeed and fill three rows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> KetoFragmentTest.rows(activity).size() == 3, 5);
        // The first dialog's negative button still finishes the activity after the retry has
        // succeeded.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }
}
