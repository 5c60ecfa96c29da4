/*
 * Tests for the banner list that MainActivity shows on its recipeItem destination, filled from a
 * home JSON reply and cached in preferences. openBanners starts MainActivity, can seed a cached
 * copy, and calls showBanners, which navigates and finds the fragment's RecyclerView; bannerCount
 * and tap read and click that list. Replies arrive asynchronously, so tests poll with waitFor and
 * a timeout. The static categoryLoaded flag is reset after each test so one test's state does not
 * reach the next.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class HomeBannerFragmentTest extends AppTest {
    MainActivity main;
    RecyclerView banners;

    @After
    public void reset() {
        // A static field outlives each test's activity, so it is set back to false after every
        // test.
        HomeBannerFragment.categoryLoaded = false;
    }

    void openBanners() {
        openBanners(null);
    }

    /**
     * The cache is written after MainActivity is set up but before navigating, so the banner
     * fragment finds it when it is created.
     */
    void openBanners(String cachedHome) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (cachedHome != null) {
            prefs().edit().putString("json_main", cachedHome).putString("json_last", "main").commit();
        }
        showBanners();
    }

    void showBanners() {
        main.navController.navigate(R.id.recipeItem);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // Pending transactions are run at once so the banner fragment and its view exist before
        // the RecyclerView is looked up.
        host.getChildFragmentManager().executePendingTransactions();
        banners = host.getChildFragmentManager().getPrimaryNavigationFragment().getView().findViewById(R.id.recyclerView);
    }

    int bannerCount() {
        // No adapter is set until data arrives, which counts as zero banners.
        return banners.getAdapter() == null ? 0 : banners.getAdapter().getItemCount();
    }

    void tap(String category) {
        // Only holders near the visible area are bound, so each position is scrolled into view and
        // given time to lay out before its title is read; an AssertionError follows if no title
        // matches.
        for (int i = 0; i < bannerCount(); i++) {
            banners.scrollToPosition(i);
            idle(20);
            RecyclerView.ViewHolder vh = banners.findViewHolderForAdapterPosition(i);
            if (((TextView) vh.itemView.findViewById(R.id.itemTitle)).getText().toString().equals(category)) {
                vh.itemView.performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError("no banner " + category);
    }

    @Test
    public void homeJsonBecomesBannersAndKeepsTheFavourites() throws Exception {
        prefs().edit().putString("favslist", "[{\"category\":\"Food\"}]").apply();
        openBanners();
        // The reply holds six categories; randomCategory is picked from them after the list is
        // built.
        waitFor(() -> bannerCount() == 6 && prefs().contains("randomCategory"), 5);
        assertTrue(prefs().getString("json_main", "").contains("\"Verbs\""));
        assertTrue(Arrays.asList("Greetings", "Food", "Travel", "Numbers", "Family", "Verbs").contains(prefs().getString("randomCategory", "")));
        assertTrue(prefs().getString("favslist", "").contains("\"Food\""));
        // Favourites saved before the load survive it, and pendingLinks gets five of the six
        // categories, all but Greetings, in reply order.
        assertEquals(Arrays.asList("Food", "Travel", "Numbers", "Family", "Verbs"), main.pendingLinks);
    }

    @Test
    public void tappingABannerFollowsItsDeepLinkOrOpensItsCategory() throws Exception {
        openBanners();
        waitFor(() -> bannerCount() == 6, 5);
        // Numbers carries a deep link and opens article 3 in SecondMainActivity; Food has none, so
        // its category opens the video fragment with code "Food".
        tap("Numbers");
        Intent article = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("3", article.getStringExtra("id"));
        tap("Food");
        Intent videos = nextStarted();
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Food", videos.getStringExtra("code"));
    }

    @Test
    public void cachedHomeShowsFirstThenTheNewReplyReplacesIt() throws Exception {
        openBanners("[{\"category\":\"Old\",\"imgurl\":\"\"},{\"category\":\"Older\",\"imgurl\":\"\"}]");
        // The two cached banners show at once, before any reply, and the six-item reply later
        // replaces them.
        assertEquals(2, bannerCount());
        waitFor(() -> bannerCount() == 6, 5);
    }

    @Test
    public void offlineShowsTheRetryDialogAndCancelClosesTheScreen() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openBanners();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Offline, the no_connection dialog appears with no banners, and its negative button
        // finishes MainActivity.
        assertEquals(0, bannerCount());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedFirstLoadOffersARetryThatLoads() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> prefs().contains("json_main"), 5); // the home tab's copy, dropped for a first load
        // Removing the cached copy means the banner fragment has nothing to fall back on, so the
        // failed request must show the dialog.
        prefs().edit().remove("json_main").commit();
        AsyncHttpClient client = main.appTools.client;
        // The swapped client sends through a proxy on a closed port with no retries and a
        // one-second timeout, so the request fails quickly.
        main.appTools.client = new AsyncHttpClient();
        main.appTools.client.setProxy("127.0.0.1", 1); // nothing listens on port 1
        main.appTools.client.setMaxRetriesAndTimeout(0, 1000);
        showBanners();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // After the failure the progress view is hidden, not left spinning behind the dialog.
        assertEquals(View.GONE, main.findViewById(R.id.progressView).getVisibility());
        // The working client is put back before retry, so the retried request succeeds and fills
        // six banners.
        main.appTools.client = client;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> bannerCount() == 6, 5);
    }
}
