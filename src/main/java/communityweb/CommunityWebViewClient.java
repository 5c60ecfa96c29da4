/*
 * Routes every link the community web view tries to load through AppConfig.openWebLink, which
 * chooses between the app and the web view.
 */
package communityweb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import config.AppConfig;

/** Client of the community page: app deep links open in the app, other pages in the web view. */
public class CommunityWebViewClient extends WebViewClient {
    private final Activity activity;

    public CommunityWebViewClient(Context context, Activity activity, SharedPreferences preferences) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True means the link was handled in the app and the web view stays on its page. False
        // lets the web view load the URL.
        return AppConfig.openWebLink(activity, view, url);
    }
}
