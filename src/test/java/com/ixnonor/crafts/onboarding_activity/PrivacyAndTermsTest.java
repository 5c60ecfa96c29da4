/*
 * Opens PrivacyAndTerms once with each extra it understands and checks both the title and the page
 * the WebView was told to load. open uses the same string as the extra's key and value, matching
 * the privacy and termsofuse extras the settings cards send.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import org.junit.Test;
import org.robolectric.Robolectric;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class PrivacyAndTermsTest extends AppTest {


    private PrivacyAndTerms open(String extra) {
        return Robolectric.buildActivity(PrivacyAndTerms.class,
                new Intent(app, PrivacyAndTerms.class).putExtra(extra, extra)).setup().get();
    }

    private static String loaded(PrivacyAndTerms activity) {
        // The shadow records the last loadUrl call, so the check needs no page to actually load.
        return shadowOf((WebView) activity.findViewById(R.id.privacyWebView)).getLastLoadedUrl();
    }

    @Test
    public void privacyAndTermsShowTheirPages() {
        PrivacyAndTerms privacy = open("privacy");
        assertEquals(app.getString(R.string.privacy_policy), privacy.getTitle().toString());
        assertEquals("https://content.example/legal/privacy.html", loaded(privacy));
        PrivacyAndTerms terms = open("termsofuse");
        assertEquals(app.getString(R.string.terms_of_use), terms.getTitle().toString());
        assertEquals("https://content.example/legal/terms.html", loaded(terms));
    }
}
