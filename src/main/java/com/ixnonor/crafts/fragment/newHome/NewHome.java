/*
 * Shows a bundled HTML page in a WebView as the home screen, with an assistant image and a search
 * button that react to scrolling. onViewCreated must run first: it loads the package-named
 * preferences into prefs, sets up the assistant image and search button, then calls
 * loadHomePageIfOnline. loadHomePage builds the URL from the language parameter, night mode and a
 * saved plan value. It then attaches a scroll listener that hides or restores the two buttons,
 * loads the page and starts fetchCategories. Tapping the assistant image opens the onboarding
 * activity when online, or shows a retry dialog when offline.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import config.AppConfig;
import cz.msebera.android.httpclient.Header;
import qb.HomeWebViewClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import speak.learn.french.apps.R;

public class NewHome extends Fragment {
    WebView webView;
    AppConfig appConfig;
    HomeWebViewClient webViewClient;
    /**
     * Base asset page. loadHomePage rebuilds the URL from this path with the language, dark and
     * prefs parameters added.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    /**
     * Set in onViewCreated before loadHomePage runs. The scroll listener, the web view client and
     * the prefsPlan lookup all read it, so loadHomePage must not run before onViewCreated.
     */
    SharedPreferences prefs = null;
    /**
     * Search button. It hides while scrolling further into the page and reappears when scrolling
     * back.
     */
    public FloatingActionButton voiceFab;
    /**
     * Assistant image. It is visible only while the showAssistant preference is true and is hidden
     * while scrolling further into the page.
     */
    ImageView assistantImageView;
    /**
     * Same no-connection texts as the home dialog, but retry opens the onboarding activity with
     * the fromCardView extra when online, or shows a new copy of this dialog when still offline.
     * Cancel only dismisses, so the user stays on the home page. If building throws, null is
     * returned.
     */
    private AlertDialog createAssistantDialog(Context context) {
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
                                            try {
                                                Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                                intent.putExtra("fromCardView", "fromRemyAssistant");
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            createAssistantDialog(context).show();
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
     * Retry loads the page into the given view when online; otherwise it builds and shows a new
     * copy of this dialog. Cancel dismisses it and moves to the track home destination.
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
                                        // Navigates and then selects the matching bottom
                                        // navigation item so the highlighted tab agrees with the
                                        // shown fragment. A failed cast to MainActivity is printed
                                        // and ignored.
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
     * Looks up the WebView in the given view, so it needs the inflated layout. Each setup step
     * below has its own try, and an exception outside them skips to the analytics block.
     */
    private void loadHomePage(final  View view){
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try {
                // A larger scrollY than before means the page moved further down its content. That
                // hides both buttons; moving back restores them, and the assistant returns only if
                // showAssistant is still true.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY > oldScrollY) {
                            Log.d("webscroll", "up");
                            try {
                                if (voiceFab != null) {
                                    voiceFab.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                            // The visibility check keeps the exit animation from restarting on
                            // each scroll event once the image is already gone. GONE is set right
                            // after the animation starts, so the image stops taking space.
                            if (assistantImageView.getVisibility() == View.VISIBLE) {
                                Animation animation = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.push_down_out);

                                assistantImageView.startAnimation(animation);
                                try {
                                    assistantImageView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (scrollY < oldScrollY) {
                            Log.d("webscroll", "down");
                            try {
                                if (voiceFab != null) {
                                    voiceFab.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Re-reads the preference on each upward scroll, so an image the
                                // user switched off stays hidden.
                                if (prefs.getBoolean("showAssistant", false)) {
                                    assistantImageView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Reuses the host activity's AppConfig when it has one. A null field or a failed cast
            // both fall back to a new AppConfig with null arguments.
            try {
                if (((MainActivity) getActivity()).appTools != null) {
                    appConfig = ((MainActivity) getActivity()).appTools;
                } else {
                    appConfig = new AppConfig(getActivity(), null, null);
                }
            } catch (Exception e) {
                appConfig = new AppConfig(getActivity(), null, null);
            }
            homeUrl = "file:///android_asset/onboarding/newhome.html" + appConfig.getLanguageParam(getActivity());
            try {
                // Only UI_MODE_NIGHT_YES appends the dark flag; day mode and an undefined mode
                // leave the URL unchanged.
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

            // Passes the prefs field set in onViewCreated, whereas BabyLed reads its preferences
            // inside loadHomePage.
            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Load fresh content once when the activity asks for it, otherwise prefer the cache
            try {
                // Reading the flag clears it, so only one load uses the default cache mode. Any
                // failure, including a host that is not MainActivity, falls back to cache-first.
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

            // Appended only when the saved value is non-blank after trimming, and then it is added
            // as stored. For example, a saved value of " x" gives "&prefs= x", and an empty or
            // all-space value adds nothing.
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {
                homeUrl = homeUrl + "&prefs=" + prefs.getString("prefsPlan", "");
            }
            Log.d("newhomeopen", "url: " + homeUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);
            // Category URL is the homeurl resource, then "?versionCode=", the static version code,
            // then the device parameters.
            fetchCategories(getString(R.string.homeurl) + "?versionCode=" + AppConfig.versionCode + appConfig.getDeviceParams(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if the setup above threw. It uses a local preferences handle with a language
        // value that defaults to en.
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
     * Sends an asynchronous GET and saves one random category name under randomCategory. Failed
     * requests are ignored, which leaves the previous value.
     */
    void fetchCategories(String fetchCategoryUrl) {

        try {
            appConfig.getHttpClient().get(getContext(), fetchCategoryUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        // Looked up when the response arrives. If the fragment has been detached
                        // by then, getActivity() is null and the outer catch prints the error.
                        SharedPreferences prefs = NewHome.this.getActivity().getSharedPreferences(NewHome.this.getActivity().getPackageName(),
                                Context.MODE_PRIVATE);

                        String categoryJson = new String(response);
                        JSONArray categoryArray = new JSONArray(categoryJson);
                        try {
                            int size = categoryArray.length();
                            Random rand = new Random();
                            // Picks an index from 0 to size-1; for example, size 3 gives 0, 1 or
                            // 2. An empty array makes nextInt throw, the index-0 fallback throws
                            // as well, and nothing is saved.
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
     * Returns true only for a connected active network, and also returns true when the lookup
     * throws, so loading is still attempted.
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
     * Same path as the assistant dialog's retry button: it opens the onboarding activity when
     * online, otherwise shows the retry dialog.
     */
    public void openAssistant(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createAssistantDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to apply.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        // Must be assigned before loadHomePageIfOnline at the end of this method, because
        // loadHomePage and its scroll listener read prefs.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        assistantImageView = view.findViewById(R.id.assistantImageView);

        try {
            // The initial visibility follows showAssistant, which is false when absent. Any error
            // is printed and leaves the layout's default visibility.
            if (prefs.getBoolean("showAssistant", false)) {
                assistantImageView.setVisibility(View.VISIBLE);
            } else {
                assistantImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes the activity as the context, so the network check and any retry dialog use it.
        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openAssistant(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {

            voiceFab = view.findViewById(R.id.main_fab_voice);
            // Hidden only when the package name contains kids; BabyLed also hides it for one other
            // package name.
            if (getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            }
            else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Logs searchButtonClickHome with the language and package name before
                        // navigating. A logging failure is printed and does not stop the
                        // navigation below.
                        Bundle bundle = new Bundle();
                        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(),
                                Context.MODE_PRIVATE);

                        bundle.putString("language", prefs.getString("languageset", "en"));
                        bundle.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        firebaseAnalytics.logEvent("searchButtonClickHome", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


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

        // Runs last, after prefs and both buttons are ready, because loadHomePage depends on them.
        loadHomePageIfOnline(getContext(), view);
    }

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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }
}
