/*
 * Sends every link the web view tries to load to AppConfig.openWebLink, and returns its answer to
 * the web view as the decision whether the page loads there.
 */
package groups;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import config.AppConfig;

/** Client of another app's page: app deep links open in the app, other pages in the web view. */
public class OtherAppsWebViewClient extends WebViewClient {
    private final Activity activity;

    public OtherAppsWebViewClient(Context context, Activity activity, SharedPreferences preferences, String appName) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result tells WebView the app handled the URL itself; false lets the web view load
        // the page as usual.
        return AppConfig.openWebLink(activity, view, url);
    }
}
