/*
 * Client for the local home pages. Each link the pages try to load is handed to
 * AppConfig.openWebLink.
 */
package qb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import config.AppConfig;

/** Client of the local home pages: app deep links open in the app, other pages in the web view. */
public class HomeWebViewClient extends WebViewClient {
    private final Activity activity;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences preferences) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result means the link was handled outside the web view; false lets the page load
        // here.
        return AppConfig.openWebLink(activity, view, url);
    }
}
