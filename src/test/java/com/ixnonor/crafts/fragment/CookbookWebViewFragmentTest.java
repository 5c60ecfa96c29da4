/*
 * Robolectric tests that open SecondMainActivity with a "webview" fragment extra and an args
 * bundle, then read the WebView shadow's last loaded URL to check how the screen builds it. args
 * builds the bundle, open starts a fresh activity, keeps it in the activity field and returns the
 * URL, and setOffline clears the active network while handing back the old NetworkInfo so a test
 * can restore it. The tests cover the query parameters and title, the offline dialog's retry and
 * cancel buttons, back navigation between two pages, and the fixed page of AerobicActivity.
 */
package com.ixnonor.crafts.fragment;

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
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;


import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class CookbookWebViewFragmentTest extends AppTest {

    private SecondMainActivity activity;


    /**
     * The title is stored only when non-null, so a test can leave it out and see the app-name
     * fallback; the params flag decides whether app parameters are appended.
     */
    private static Bundle args(String url, String title, boolean params) {
        Bundle b = new Bundle();
        b.putString("url", url);
        if (title != null) b.putString("title", title);
        b.putBoolean("params", params);
        return b;
    }

    /**
     * setup() runs the activity up to resumed, so the page load has already happened when the URL
     * is read; the result is null when nothing was loaded, as in the offline tests.
     */
    private String open(Bundle args) {
        Intent i = new Intent(app, SecondMainActivity.class).putExtra("fragment", "webview").putExtra("args", args);
        activity = Robolectric.buildActivity(SecondMainActivity.class, i).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView_main)).getLastLoadedUrl();
    }

    /**
     * Setting the network to null drops the old NetworkInfo, so it is returned for tests that must
     * bring the connection back before pressing retry.
     */
    private NetworkInfo setOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    @Test
    public void webviewLoadsTheUrlWithAppParamsAndName() {
        String url = open(args("https://content.example/recipes/list.php?cat=soup", "Soup recipes", true));
        // The URL already has a query, so app_id is joined with '&'; the title ends the URL as
        // nameinapp, with its space written as '+'.
        assertTrue(url, url.startsWith("https://content.example/recipes/list.php?cat=soup&app_id=speak.learn.french.apps&"));
        assertTrue(url, url.endsWith("&nameinapp=Soup+recipes"));
        assertEquals("Soup recipes", activity.getTitle().toString());
    }

    @Test
    public void urlRules() {
        // With params false and no marker in the URL, the URL is loaded exactly as given.
        assertEquals("https://content.example/page.html", open(args("https://content.example/page.html", "T", false)));
        String url = open(args("https://content.example/page.html", null, true));
        // With no query in the URL, '?' starts the parameters; with no title, nameinapp is the
        // app_name string with spaces turned into '+'.
        assertTrue(url, url.startsWith("https://content.example/page.html?app_id=speak.learn.french.apps&"));
        assertTrue(url, url.endsWith("&nameinapp=" + app.getString(R.string.app_name).replace(' ', '+')));
        // A marker in the URL picks the appname value even with params false: fromLessonModule
        // takes currentCourseId, fromVideoPlan takes currentAppName, and babyLedRecipeVideo takes
        // a fixed name.
        prefs().edit().putString("currentCourseId", "course.french.a1").putString("currentAppName", "keto.app").apply();
        url = open(args("https://content.example/l.php?x=1&fromLessonModule", "L", false));
        assertEquals("https://content.example/l.php?x=1&fromLessonModule&appname=course.french.a1&nameinapp=L", url);
        url = open(args("https://content.example/v.php?fromVideoPlan", "V", false));
        assertEquals("https://content.example/v.php?fromVideoPlan&appname=keto.app&nameinapp=V", url);
        url = open(args("https://content.example/b.php?x&babyLedRecipeVideo", "B", false));
        assertEquals("https://content.example/b.php?x&babyLedRecipeVideo&appname=baby.led.weaning.cookbook_ingredients&nameinapp=B", url);
    }

    @Test
    public void offlineShowsRetryDialogThatLoadsOnceOnline() {
        NetworkInfo online = setOffline();
        assertNull(open(args("https://content.example/page.html?a=1", "T", false)));
        // Offline, nothing is loaded and the progress wheel stays invisible while the no_internet
        // dialog is up.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_wheel).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        // The network has to be back before retry is pressed, because the page only loads once a
        // connection is present.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Retry loads the same URL, unchanged because params is false and there is no marker.
        assertEquals("https://content.example/page.html?a=1",
                shadowOf((WebView) activity.findViewById(R.id.webView_main)).getLastLoadedUrl());
    }

    @Test
    public void offlineCancelLeavesTheScreen() {
        setOffline();
        open(args("https://content.example/page.html?a=1", "T", false));
        // The negative button of the offline dialog finishes the activity instead of leaving an
        // empty page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPopsAnOpenedPageThenFinishes() {
        open(args("https://content.example/page.html?a=1", "First", false));
        // A second navigation to the same destination stacks a second page, so the first back
        // press returns to "First" and the second finishes the activity.
        activity.navigator.navigate(R.id.cookbookWebViewFragment, args("https://content.example/next.html?b=2", "Second", false));
        idle(100);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(100);
        assertFalse(activity.isFinishing());
        assertEquals("First", activity.getTitle().toString());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aerobicScreenLoadsTheAerobicsPage() {
        // AerobicActivity needs no extras: it builds its URL from the aerobic_url string plus app
        // parameters, a fixed appname and the title "Aerobics".
        activity = Robolectric.buildActivity(AerobicActivity.class).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webView_main)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.getString(R.string.aerobic_url) + "&app_id="));
        assertTrue(url, url.endsWith("&appname=aerobics.workout.weightloss&nameinapp=Aerobics"));
        assertEquals("Aerobics", activity.getTitle().toString());
    }
}
