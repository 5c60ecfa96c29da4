/*
 * Shows the progress wheel from the start to the end of each page load. Tapped links go to
 * AppConfig.openWebLink, so deep links and non-web schemes leave the web view, while http(s) and
 * file pages load in it.
 */
package fb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pnikosis.materialishprogress.ProgressWheel;

import config.AppConfig;

/**
 * Client of the cookbook web view: the progress wheel shows while a page loads; app deep links
 * open in the app, other pages in the web view.
 */
public class CookbookWebViewClient extends WebViewClient {
    private final Activity activity;
    private final ProgressWheel progressWheel;

    public CookbookWebViewClient(Activity context, Activity activity, String url, WebView webView,
                                 ProgressWheel progressWheel, boolean skipNetworkCheck, AppConfig appConfig) {
        this.activity = activity;
        this.progressWheel = progressWheel;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The wheel is shown again for each new page and is hidden only by onPageFinished.
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the web view on the current page, so onPageStarted is not called
        // for links handled in the app.
        return AppConfig.openWebLink(activity, view, url);
    }
}
