/*
 * Shows a bundled HTML home page in a WebView once the device has a network connection. After the
 * view is inflated, onViewCreated calls loadPageOrShowError, which either runs loadWebView or
 * shows a non-cancelable dialog. That dialog's retry button checks the network again, and its
 * cancel button sends the host activity back. loadWebView builds the page URL from the asset path,
 * the helper's extra parameters and a dark-mode flag, turns on JavaScript and DOM storage, loads
 * the page and then logs an analytics event with the saved language. The helper comes from the
 * host MainActivity when it has one; otherwise a new AppConfig is made.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import communityweb.CommunityWebViewClient;
import config.AppConfig;

import speak.learn.french.apps.R;

public class CommunityFragment extends Fragment {

    AppConfig appHelper;
    WebView webView;
    CommunityWebViewClient webViewClient;
    /**
     * The query string starts after the trailing question mark; loadWebView appends the helper's
     * extra parameters and, in night mode, "&android&dark" to this field.
     */
    String homeUrl="file:///android_asset/onboarding/home.html?";
    SharedPreferences preferences=null;

    private android.app.AlertDialog buildNoConnectionDialog(Context context, View view)
    {
        // Stays null if building the dialog throws, so a caller's show call on the result then
        // fails inside that caller's own try block.
        android.app.AlertDialog dialog=null;
        try {
            // setCancelable(false) keeps back presses and outside taps from closing the dialog, so
            // the user must pick retry or cancel.
            dialog=new android.app.AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try
                            {
                                // Retry checks again: on success the page loads, otherwise a new
                                // dialog is built and shown, so the loop lasts until the network
                                // returns or the user cancels.
                                if(isNetworkAvailable(context))
                                {
                                    loadWebView(view);
                                }
                                else
                                {
                                    buildNoConnectionDialog(context,view).show();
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
                            try
                            {
                                dialog.dismiss();
                                try
                                {
                                    // getActivity() returns null once the fragment is detached;
                                    // the inner catch keeps that failure apart from the dismiss
                                    // step above.
                                    getActivity().onBackPressed();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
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

    private void loadWebView(View view)
    {
        try
        {
            // The view passed in from onViewCreated or from the retry dialog is the inflated
            // fragment_community layout that holds the WebView.
            webView=(WebView) view.findViewById(R.id.community_webView);

            try
            {
                // The cast throws ClassCastException when the host is not MainActivity, for
                // example CommunityActivity, and control then goes to the catch below.
                appHelper=((MainActivity)getActivity()).appTools;
                if(appHelper==null)
                {
                    appHelper=new AppConfig(getActivity(),null ,null);
                }
            }
            catch (Exception e)
            {
                //fall back to a new helper when the activity does not provide one
                appHelper=new AppConfig(getActivity(),null ,null);
            }


            homeUrl=homeUrl+appHelper.getExtraParams(getActivity());
            try
            {
                // Masking uiMode keeps only the night bits, so when the system is in dark theme
                // the value equals UI_MODE_NIGHT_YES and the page URL gets the dark flags.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                if(nightModeFlags==Configuration.UI_MODE_NIGHT_YES)
                {
                    homeUrl=homeUrl+"&android&dark";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Uses the package-named private preferences file, the same one read for the language
            // code further down, and hands it to the web view client.
            preferences = getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient=new CommunityWebViewClient(getActivity(),getActivity(),preferences);
            WebSettings webSettings = webView.getSettings();

            try
            {
                // JavaScript and DOM storage are switched on before loadUrl is called, so they
                // already apply to the page being loaded.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            }
            catch(Exception e)
            {e.printStackTrace();}

            //prefer cached content, fall back to the network
            try
            {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            catch(Exception e)
            {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("communityurl","url: "+homeUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            Bundle params=new Bundle();
            // Reads the saved language code, falling back to "en" when none is stored, and sends
            // it as the "language" parameter of the open event.
            String languageCode=getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en");
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
            params.putString("language",languageCode);
            analytics.logEvent("communityfragmentopened",params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports whether the active network is connected. No active network gives false, and if the
     * check itself throws, the method returns true so that loading is still tried.
     */
    public boolean isNetworkAvailable(Context context) {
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

    /**
     * Single entry point used by onViewCreated: it loads the page when online, and otherwise shows
     * the retry dialog built for this same view.
     */
    public void loadPageOrShowError(Context context,View view) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebView(view);
            } else {
                android.app.AlertDialog dialog = buildNoConnectionDialog(context,view);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getContext() and the inflated view are both available at this point, so the network
        // check and page load run once for each created view.
        loadPageOrShowError(getContext(),view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        return view;
    }



}
