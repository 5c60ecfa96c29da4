/*
 * Tests the grouping tab on MainActivity: groups come from the server and are saved under
 * groupingDatas, and each group row holds a nested RecyclerView of apps. openGroups navigates to
 * the tab and finds its list, and group scrolls to a row and returns its bound holder. Tapping an
 * app starts OtherAppsActivity, whose WebView loads the bundled newhome page with app_id and the
 * chosen appname, waiting for retry when offline.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class GroupingFragmentTest extends AppTest {
    RecyclerView groups;

    /**
     * Pending transactions run at once so the grouping fragment's view exists when the list is
     * looked up.
     */
    void openGroups() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navController.navigate(R.id.groupingFragment);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        host.getChildFragmentManager().executePendingTransactions();
        groups = host.getChildFragmentManager().getPrimaryNavigationFragment().getView().findViewById(R.id.groupingRecyclerView);
    }

    /**
     * A holder exists only once its row is laid out, so the row is scrolled into view and given
     * time first; otherwise the lookup gives null.
     */
    RecyclerView.ViewHolder group(int position) {
        groups.scrollToPosition(position);
        idle(50);
        return groups.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void groupsComeFromTheServerAndAreSaved() throws Exception {
        openGroups();
        // The reply has two groups, the second titled "Fitness and food", and the raw reply is
        // saved.
        waitFor(() -> groups.getAdapter().getItemCount() == 2, 5);
        assertTrue(prefs().getString("groupingDatas", "").contains("Fitness and food"));
        assertEquals("Fitness and food", ((TextView) group(1).itemView.findViewById(R.id.itemTitle)).getText().toString());
    }

    @Test
    public void savedGroupsShowAtOnceAndTheFreshCopyIsOnlyStored() throws Exception {
        // Saved data has the shape home.groups[], each with a name and an apps list; the second
        // group has no apps key, which gives an empty nested list.
        prefs().edit().putString("groupingDatas", "{\"home\":{\"groups\":[{\"name\":\"Saved\",\"apps\":[{\"name\":\"X\"}]},"
                + "{\"name\":\"No apps\"}]}}").apply();
        openGroups();
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) group(1).itemView.findViewById(R.id.itemRecycler)).getAdapter().getItemCount());
        // The fresh reply is stored, but the list on screen keeps the saved groups, with "Saved"
        // still first.
        waitFor(() -> prefs().getString("groupingDatas", "").contains("Fitness and food"), 5);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("Saved", ((TextView) group(0).itemView.findViewById(R.id.itemTitle)).getText().toString());
    }

    @Test
    public void tappingAnAppOpensItsPage() throws Exception {
        openGroups();
        waitFor(() -> groups.getAdapter().getItemCount() == 2, 5);
        RecyclerView apps = group(1).itemView.findViewById(R.id.itemRecycler);
        idle(50);
        // The second app of the second group opens OtherAppsActivity with its package as appName.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(OtherAppsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("keto.weightloss.diet.plan", open.getStringExtra("appName"));

        OtherAppsActivity page = Robolectric.buildActivity(OtherAppsActivity.class, open).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.newHome_webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?app_id=speak.learn.french.apps"));
        // The page URL starts with the asset page and app_id and ends with the appName from the
        // intent.
        assertTrue(url, url.endsWith("&appname=keto.weightloss.diet.plan"));
    }

    @Test
    public void otherAppsPageWaitsOfflineAndRetryLoadsIt() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        OtherAppsActivity page = Robolectric.buildActivity(OtherAppsActivity.class,
                new Intent(app, OtherAppsActivity.class).putExtra("appName", "aerobics.workout.weightloss")).setup().get();
        WebView web = page.findViewById(R.id.newHome_webView);
        // Offline nothing is loaded; after the network is back, retry loads the page with the
        // appName taken from the intent.
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&appname=aerobics.workout.weightloss"));
    }
}
