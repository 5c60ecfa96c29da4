/*
 * Tests the plan list that DietListActivity hosts in a KetoFragment. It covers loading plans for
 * the saved choices, showing the ketojsonval cache first, opening a tapped plan, and the retry
 * dialog shown when offline or when a request fails. rows and setOffline are package-visible
 * static helpers, so KetoExploreTest shares them along with CACHED. The cache-first test shows an
 * order the screen keeps: cached rows are drawn at once and the fetch still runs and rewrites the
 * cache, but the rows already shown are left as they are.
 */
package com.ixnonor.crafts.keto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class KetoFragmentTest extends AppTest {

    /**
     * Holds two plans: the first carries a cat and the second has none, so tapping each one shows
     * both ways a plan gets its category.
     */
    static final String CACHED = "{\"plans\":{\"all\":[{\"name\":\"Saved plan\",\"cat\":\"saved\",\"days\":[\"a\",\"b\"]},"
            + "{\"name\":\"Plain plan\",\"days\":[\"c\"]}]}}";


    /**
     * Reads only the children the RecyclerView has laid out, so plans scrolled off screen are not
     * returned; idling first lets pending adapter updates be drawn.
     */
    static List<String> rows(Activity activity) {
        idle(100);
        RecyclerView list = activity.findViewById(R.id.you_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            titles.add(((TextView) list.getChildAt(c).findViewById(R.id.itemTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Clears the shadowed active network so the code sees no connection, and returns the previous
     * info so the test can restore it.
     */
    static NetworkInfo setOffline(Context app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    @Test
    public void dietListLoadsPlansForSavedChoicesAndCachesThem() throws Exception {
        // g and f are the keys the onboarding screen saves its choices under, and the expected
        // vegetarian plans follow from these values.
        prefs().edit().putString("g", "man").putString("f", "veg").apply();
        DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        waitFor(() -> !rows(activity).isEmpty(), 5);
        assertEquals(Arrays.asList("7 day vegetarian keto", "Veg keto snacks"), rows(activity));
        RecyclerView list = activity.findViewById(R.id.you_recycler_view);
        assertEquals("7 days", ((TextView) list.getChildAt(0).findViewById(R.id.itemSubtitle)).getText().toString());
        // The loading spinner is hidden once the rows are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.ketoLoading).getVisibility());
        assertTrue(prefs().getString("ketojsonval", "").contains("Veg keto snacks"));
        // exploreRecipes keeps only the name and category of each fetched plan, in the order they
        // were fetched.
        assertEquals("[{\"name\":\"7 day vegetarian keto\",\"category\":\"vegetarian\"},{\"name\":\"Veg keto snacks\",\"category\":\"snacks\"}]",
                prefs().getString("exploreRecipes", ""));
    }

    @Test
    public void cachedPlansShowAtOnceWhileTheCacheIsRefreshed() throws Exception {
        prefs().edit().putString("ketojsonval", CACHED).apply();
        DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        assertEquals(Arrays.asList("Saved plan", "Plain plan"), rows(activity));
        // Waits for the background refresh to overwrite the cache with network data, then checks
        // that the shown rows did not change.
        waitFor(() -> prefs().getString("ketojsonval", "").contains("7 day classic keto"), 5);
        assertEquals(Arrays.asList("Saved plan", "Plain plan"), rows(activity));
    }

    @Test
    public void tappingAPlanOpensItsCategoryOrItsName() {
        prefs().edit().putString("ketojsonval", CACHED).apply();
        DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.you_recycler_view);
        idle(100);
        // The first plan has a cat, so its category extra is that cat; the second plan has none,
        // so its name is used instead.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("playercategoryfragment", false));
        assertEquals("saved", open.getStringExtra("category"));
        list.getChildAt(1).performClick();
        assertEquals("Plain plan", shadowOf(activity).getNextStartedActivity().getStringExtra("category"));
    }

    @Test
    public void offlineRetryLoadsOnceOnlineAndCancelClosesTheList() throws Exception {
        NetworkInfo online = setOffline(app);
        DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Retry while still offline raises a new dialog instead of reusing the old one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        // With the network back, the second Retry fetches the plans and fills three rows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(activity).size() == 3, 5);
        // Cancel on the original dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRequestOffersTheRetryDialogAgainAndAgain() throws Exception {
        DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        // Gets the hosted fragment so that fetchPlans can be called directly with an address that
        // fails.
        KetoFragment plans = (KetoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_host);
        plans.fetchPlans("https://plans-api.example/api/missing.php", activity);
        // The failure is reported asynchronously, so the test polls until a dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each Retry of the failing request produces another dialog, so the retry offer keeps
        // coming back after the first retry.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
