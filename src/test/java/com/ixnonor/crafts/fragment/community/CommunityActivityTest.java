/*
 * Tests CommunityActivity's WebView: online it loads the bundled onboarding home page with app_id
 * and lang in the query; offline it loads nothing, and the dialog's negative button finishes the
 * screen.
 */
package com.ixnonor.crafts.fragment.community;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class CommunityActivityTest extends AppTest {

    @Test
    public void communityPageLoadsWithTheAppParams() {
        CommunityActivity screen = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.community_webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/home.html?"));
        // Only the presence of each parameter is checked, not their order.
        assertTrue(url, url.contains("app_id=speak.learn.french.apps") && url.contains("lang=en"));
    }

    @Test
    public void offlineCancelLeavesTheScreen() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CommunityActivity screen = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // With no network the WebView never gets a URL; only the dialog is shown.
        assertNull(shadowOf((WebView) screen.findViewById(R.id.community_webView)).getLastLoadedUrl());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(screen.isFinishing());
    }
}
