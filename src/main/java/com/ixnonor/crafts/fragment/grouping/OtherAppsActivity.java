/*
 * Shows a bundled HTML page about other apps in a WebView, named by the "appName" intent extra.
 * onCreate sets the layout, opens the package-named preferences, creates an AppConfig, and calls
 * loadPageOrShowError. That method loads the page when online, or shows a non-cancelable retry
 * dialog otherwise. loadWebPage builds the URL from the asset path, the helper's query string, the
 * app name and a dark-mode flag. It then enables JavaScript and DOM storage, loads the page and
 * attaches an OtherAppsWebViewClient.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import groups.OtherAppsWebViewClient;

import speak.learn.french.apps.R;

public class OtherAppsActivity extends AppCompatActivity {

    WebView webView;
    /**
     * Base asset path; loadWebPage appends the query string, "&appname=" and, in night mode,
     * "&dark" to this field.
     */
    String url="file:///android_asset/onboarding/newhome.html";
    AppConfig appHelper;
    SharedPreferences preferences=null;

    private AlertDialog buildNoConnectionDialog(final Context context)
    {
        // Stays null if building throws; the show call in loadPageOrShowError then fails inside
        // its catch, and nothing is shown.
        AlertDialog dialog=null;
        try {
            dialog=new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try
                            {
                                // Retry checks again and either loads the page or shows a fresh
                                // dialog, repeating until a network is found or the user cancels.
                                if(isNetworkAvailable(context))
                                {
                                    loadWebPage();
                                }
                                else
                                {
                                    buildNoConnectionDialog(context).show();
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel finishes the context, which is this activity because
                            // loadPageOrShowError is given OtherAppsActivity.this.
                            try
                            {
                                ((Activity)context).finish();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        preferences = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        try {
            // If construction throws, appHelper stays null, so the getQueryString call in
            // loadWebPage fails inside its catch and no page loads.
            appHelper = new AppConfig(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The WebView must be looked up before loadPageOrShowError runs, since loadWebPage uses it
        // directly.
        webView=(WebView) findViewById(R.id.newHome_webView);
        loadPageOrShowError(OtherAppsActivity.this);
    }

    /**
     * This method detects active network connection
     */
    public boolean isNetworkAvailable(Context context) {
        // No active network gives false; a check that throws gives true, so the page load is still
        // tried.
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public void loadPageOrShowError(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebPage();
            } else {
                AlertDialog dialog = buildNoConnectionDialog(context);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWebPage(){

        try{

            // A missing extra gives null, which string concatenation writes into the URL as
            // "&appname=null".
            String app_name=getIntent().getStringExtra("appName");
            OtherAppsWebViewClient webviewClient=new OtherAppsWebViewClient(this,this,
                    preferences,app_name);

            //append the query parameters and the app name to the page url
            url=url+appHelper.getQueryString(this);
            url=url+"&appname="+app_name;
            try
            {
                // Masking uiMode keeps only the night bits; in dark theme the value equals
                // UI_MODE_NIGHT_YES and "&dark" is added.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                if(nightModeFlags==Configuration.UI_MODE_NIGHT_YES)
                {
                    url=url+"&dark";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            Log.d("fafewa",url);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
            // network only when no copy exists.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webviewClient);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
