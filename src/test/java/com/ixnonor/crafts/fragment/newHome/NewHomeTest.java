/*
 * Tests the WebView tabs on MainActivity: newHome and babyLed load bundled asset pages with lang
 * and optional prefs parameters, pick a random category after the home reply, and load the same
 * URL when the tab is rebuilt. open starts a fresh MainActivity and navigates, host returns the
 * nav host's child manager, and reopen leaves the tab and comes back. The WebViewClient sends deep
 * links into the app and leaves other links to the page; offline, cancelling the dialog returns to
 * the tracking home tab.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class NewHomeTest extends AppTest {
    /**
     * The six categories of the home reply; randomCategory must be one of them.
     */
    static final List<String> CATEGORIES = Arrays.asList("Greetings", "Food", "Travel", "Numbers", "Family", "Verbs");
    MainActivity main;

    /**
     * A fresh MainActivity is built on every call, replacing main, and the navigation is forced
     * through before the WebView is looked up.
     */
    WebView open(int destination) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navController.navigate(destination);
        host().executePendingTransactions();
        return host().getPrimaryNavigationFragment().getView().findViewById(R.id.newHome_webView);
    }

    FragmentManager host() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getChildFragmentManager();
    }

    @Test
    public void newHomeLoadsItsPageWithTheParamsAndPicksARandomCategory() throws Exception {
        prefs().edit().putString("prefsPlan", "veg").apply();
        WebView web = open(R.id.newHome);
        // A saved prefsPlan adds a prefs parameter after lang; without it only lang=en is sent, as
        // the reopen test shows.
        assertEquals("file:///android_asset/onboarding/newhome.html?lang=en&prefs=veg", shadowOf(web).getLastLoadedUrl());
        waitFor(() -> prefs().contains("randomCategory"), 5);
        assertTrue(CATEGORIES.contains(prefs().getString("randomCategory", "")));
    }

    /** Leaves the tab for another and comes back to it, which builds its view again. */
    WebView reopen() {
        main.navController.navigate(R.id.groupingFragment);
        host().executePendingTransactions();
        // Popping back destroys the grouping view and builds the tab's view anew, which loads its
        // page again.
        main.navController.popBackStack();
        host().executePendingTransactions();
        return host().getPrimaryNavigationFragment().getView().findViewById(R.id.newHome_webView);
    }

    @Test
    public void returningToTheTabLoadsTheSamePage() {
        open(R.id.newHome);
        assertEquals("file:///android_asset/onboarding/newhome.html?lang=en", shadowOf(reopen()).getLastLoadedUrl());
    }

    @Test
    public void babyLedLoadsItsPageInTheChosenLanguage() throws Exception {
        prefs().edit().putString("languageset", "fr").apply();
        WebView web = open(R.id.babyLed);
        // babyLed takes its lang from languageset, here "fr".
        assertEquals("file:///android_asset/babyled/index.html?lang=fr", shadowOf(web).getLastLoadedUrl());
        waitFor(() -> prefs().contains("randomCategory"), 5);
        assertTrue(CATEGORIES.contains(prefs().getString("randomCategory", "")));
        assertEquals("file:///android_asset/babyled/index.html?lang=fr", shadowOf(reopen()).getLastLoadedUrl());
    }

    @Test
    public void appLinksInThePageOpenInTheAppOthersStayInThePage() {
        WebView web = open(R.id.newHome);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A deep link to article 3 is taken by the client (true) and starts SecondMainActivity
        // with id "3"; an ordinary link returns false so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://deeplink.example/article/3/read"));
        idle(50);
        Intent article = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3", article.getStringExtra("id"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://content.example/otherapps/page.html"));
    }

    @Test
    public void offlineDialogCancelGoesBackToTheHomeTab() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView web = open(R.id.newHome);
        // Offline the WebView loads nothing and the no_connection dialog shows instead.
        assertNull(shadowOf(web).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        // Cancel moves to newTrackHomeFragment and selects the same item in the bottom navigation.
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }
}
