/*
 * Shows a bundled HTML page in a WebView as a home screen, with a URL built from the language
 * parameter and the night-mode setting. onViewCreated sets the status bar and the search button,
 * then calls loadHomePageIfOnline. That method either runs loadHomePage or shows a retry dialog
 * whose retry button repeats the network check. loadHomePage takes the AppConfig from the host
 * activity, configures and loads the WebView, starts fetchCategories and logs an analytics event.
 * fetchCategories saves one randomly chosen category name in the package-named shared preferences.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import config.AppConfig;
import cz.msebera.android.httpclient.Header;
import qb.HomeWebViewClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import speak.learn.french.apps.R;

public class BabyLed extends Fragment {


    WebView webView;
    AppConfig appConfig;
    HomeWebViewClient webViewClient;
    /**
     * Base asset page. loadHomePage overwrites this with the language parameter and an optional
     * night-mode flag appended.
     */
    String homeUrl = "file:///android_asset/babyled/index.html";
    /**
     * Stays null until loadHomePage reads the package-named preferences file and passes it to the
     * web view client.
     */
    SharedPreferences prefs = null;
    /**
     * Search button. onViewCreated shows or hides it by package name and gives it the click
     * handler.
     */
    public FloatingActionButton voiceFab;

    /**
     * Builds a dialog that cannot be cancelled, so the user must choose retry or cancel. Retry
     * checks the network again and either loads the page into the given view or builds and shows a
     * new copy of this dialog, so each offline retry prompts again. If building throws, the error
     * is printed and null is returned.
     */
    private AlertDialog createNoConnectionDialog(Context context, final View view) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            loadHomePage(view);

                                        } else {
                                            createNoConnectionDialog(context, view).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        dialog.dismiss();
                                        // Navigates to the track home destination and then selects
                                        // the same item in the bottom navigation so the
                                        // highlighted tab matches the shown fragment. Any failure
                                        // here, such as a host that is not MainActivity, is
                                        // printed and the dialog stays dismissed.
                                        try {
                                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                            BottomNavigationView navView = (BottomNavigationView)((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                            navView.setSelectedItemId(R.id.newTrackHomeFragment);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Needs the inflated layout, since the WebView is looked up in the given view. An exception
     * anywhere in this first block skips the rest of the setup, but the analytics block below
     * still runs.
     */
    private void loadHomePage(final  View view){
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {
                // Reuses the host activity's AppConfig when it has one. A null field or a failed
                // cast to MainActivity both fall back to a new AppConfig built with null
                // arguments.
                if (((MainActivity) getActivity()).appTools != null) {
                    appConfig = ((MainActivity) getActivity()).appTools;
                } else {
                    appConfig = new AppConfig(getActivity(), null, null);
                }
            } catch (Exception e) {
                appConfig = new AppConfig(getActivity(), null, null);
            }
            // Rebuilt from the base path on each call, so repeated loads after a retry do not
            // stack parameters.
            homeUrl = "file:///android_asset/babyled/index.html" + appConfig.getLanguageParam(getActivity());
            try {
                // Masking uiMode keeps only the night bits. Only UI_MODE_NIGHT_YES appends the
                // dark flag; an undefined night mode leaves the URL unchanged.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        homeUrl = homeUrl + "&dark";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Preferences file named after the package, the same file that fetchCategories and the
            // analytics block read.
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings webSettings = webView.getSettings();
            try {
                // The asset page runs with JavaScript and DOM storage. If setting them throws, the
                // error is printed and loading goes on.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Load fresh content once when the activity asks for it, otherwise prefer the cache
            try {
                // Reading the flag also clears it, so only the first load after the activity sets
                // it uses the default cache mode. A host that is not MainActivity lands in the
                // catch and gets cache-first.
                if (((MainActivity) getActivity()).active) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).active = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("newhomeopen", "url: " + homeUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);
            // Category URL is the homeurl string resource, then "?versionCode=", the static
            // version code, then the device parameters from AppConfig.
            fetchCategories(getString(R.string.homeurl) + "?versionCode=" + AppConfig.versionCode + appConfig.getDeviceParams(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try so the open event is logged even when the setup above failed. The
        // language value comes from languageset and defaults to en.
        try {
            Bundle bundle = new Bundle();
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(),
                    Context.MODE_PRIVATE);

            bundle.putString("language", prefs.getString("languageset", "en"));
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            firebaseAnalytics.logEvent("newHomeopened", bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends an asynchronous GET through the AppConfig's HTTP client and parses the body as a JSON
     * array of objects with a category field. Failed requests are ignored, which leaves any
     * previously saved randomCategory in place.
     */
    void fetchCategories(String fetchCategoryUrl) {

        try {
            appConfig.getHttpClient().get(getContext(), fetchCategoryUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        // Resolved through BabyLed.this when the response arrives. If the fragment
                        // is detached by then, getActivity() returns null and the outer catch
                        // prints the error.
                        SharedPreferences prefs = BabyLed.this.getActivity().getSharedPreferences(BabyLed.this.getActivity().getPackageName(),
                                Context.MODE_PRIVATE);

                        String categoryJson = new String(response);
                        JSONArray categoryArray = new JSONArray(categoryJson);
                        try {
                            int size = categoryArray.length();
                            Random rand = new Random();
                            // nextInt(size) gives 0 to size-1; for example, size 4 picks an index
                            // from 0 to 3. On an empty array nextInt throws, the fallback to index
                            // 0 also throws, and nothing is saved. If the picked object has no
                            // category, the first element is used instead.
                            int randomNum = rand.nextInt((size));
                            JSONObject jsonObject = categoryArray.getJSONObject(randomNum);
                            prefs.edit().putString("randomCategory", jsonObject.getString("category")).apply();
                        } catch (Exception e) {
                            JSONObject jsonObject = categoryArray.getJSONObject(0);
                            prefs.edit().putString("randomCategory", jsonObject.getString("category")).apply();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. If the lookup itself
     * throws, it returns true, so callers still try to load.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Called from onViewCreated. Loads directly when online; otherwise shows the retry dialog,
     * whose retry button re-enters loadHomePage once a connection exists.
     */
    public void loadHomePageIfOnline(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                loadHomePage(view);
            } else {
                createNoConnectionDialog(context, view).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        try {

            voiceFab = view.findViewById(R.id.main_fab_voice);
            // Hidden when the package name contains kids or equals one specific package name;
            // shown otherwise.
            if (getActivity().getPackageName().contains("kids") || getActivity().getPackageName().equals("baby.led.weaning.cookbook")) {
                voiceFab.hide();
            }
            else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Opens SecondMainActivity with searchFragment set to true.
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last, so the search button is set up even when the page cannot be loaded.
        loadHomePageIfOnline(getContext(), view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        // NewHome inflates the same layout.
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }
}
