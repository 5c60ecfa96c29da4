/*
 * Shows the privacy policy or the terms of use in a web view, choosing the title and the URL
 * resource by one intent extra.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import speak.learn.french.apps.R;

/** Shows the privacy policy (extra "privacy") or the terms of use (extra "termsofuse"). */
public class PrivacyAndTerms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        // Any intent without "privacy" shows the terms, so the "termsofuse" extra itself is never
        // read.
        boolean privacy = getIntent().hasExtra("privacy");
        setTitle(privacy ? R.string.privacy_policy : R.string.terms_of_use);
        WebView webView = findViewById(R.id.privacyWebView);
        // Setting a WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(privacy ? R.string.privacy_policy_url : R.string.terms_of_use_url));
    }
}
