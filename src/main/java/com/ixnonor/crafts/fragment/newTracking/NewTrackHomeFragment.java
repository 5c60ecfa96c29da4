/*
 * Builds the home tab's single list of rows and keeps it current. buildSections fills three lists
 * that are handed once to HomeAdapter and later only changed in place, so the adapter always sees
 * their current contents. A preference listener rebuilds the rows when a new courses list is
 * saved. After the adapter exists, an interstitial ad loads and two network fetches run; each
 * fetch saves its reply where a row reads it, then redraws every row.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixnonor.crafts.activity.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.home.HomeAdapter;
import app.home.SuperCategory;
import config.AppConfig;
import cz.msebera.android.httpclient.Header;
import diet.DietPlan;
import speak.learn.french.apps.R;

/**
 * The home tab: one list whose rows are HomeAdapter's sections. The "other categories" row holds
 * the apps of the learn-series list that MainActivity saves in "courseVisibility"; the recommended
 * row reads the home categories JSON and the articles row the article feed, which this tab fetches and saves.
 */
public class NewTrackHomeFragment extends Fragment {

    AppConfig appConfig;
    HomeAdapter adapter;
    SharedPreferences prefs;
    /**
     * Parallel to sectionIndexes: each row is a layout key paired with an index, which is 0 for
     * fixed rows and the super category's position for "otherCategories" rows.
     */
    final ArrayList<String> sectionKeys = new ArrayList<>();
    final ArrayList<Integer> sectionIndexes = new ArrayList<>();
    final ArrayList<SuperCategory> superCategories = new ArrayList<>();

    // Rebuilds the rows when MainActivity saves a new courses list.
    final SharedPreferences.OnSharedPreferenceChangeListener coursesListener = (sharedPreferences, key) -> {
        // The adapter check covers changes that arrive before onViewCreated has built the adapter.
        if ("courseVisibility".equals(key) && adapter != null) {
            buildSections();
            adapter.updateStories(null, sectionKeys, sectionIndexes);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_track_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The cast fails when the host is not MainActivity. The failure is caught, and
            // appConfig then stays null.
            appConfig = ((MainActivity) getActivity()).appTools;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appConfig == null) {
            // Without a host config, a bare AppConfig is built so the rows and fetches still have
            // one.
            appConfig = new AppConfig(getActivity(), null, null);
        }
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // The lists must be filled before the adapter is built, since the adapter is given these
        // same list objects.
        buildSections();

        RecyclerView recyclerView = view.findViewById(R.id.homeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeAdapter(getActivity(), getActivity(), appConfig, sectionKeys, sectionIndexes,
                superCategories, 1, 3, null, this, true);
        recyclerView.setAdapter(adapter);
        // The listener is registered only once the adapter exists, and it is removed again in
        // onDestroyView.
        prefs.registerOnSharedPreferenceChangeListener(coursesListener);

        preloadInterstitialAd();
        loadHomeCategories();
        loadArticles();
    }

    @Override
    public void onDestroyView() {
        prefs.unregisterOnSharedPreferenceChangeListener(coursesListener);
        super.onDestroyView();
    }

    /** Loads an interstitial and hands it to the home rows once it is there. */
    public void preloadInterstitialAd() {
        InterstitialAd.load(getActivity(), getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The load starts after the adapter is assigned, so adapter is set when
                        // the ad arrives.
                        adapter.setInterstitialAd(interstitialAd);
                    }
                });
    }

    /** The rows in order, then one "otherCategories" row per super category. */
    void buildSections() {
        superCategories.clear();
        superCategories.addAll(readSuperCategories());
        sectionKeys.clear();
        sectionIndexes.clear();
        // Example: a courses list with three apps, one of them this app, gives two plans and one
        // super category. That makes 10 rows: these 9 with index 0, then one "otherCategories" row
        // with index 0.
        String[] keys = {"homePremiumLayout", "currentCourseLayout", "recommendedLayout", "coursesLayout",
                "recentVideoLayout", "favVideoLayout", "articlesLayout", "featureHead", "SettingsLayout"};
        for (String key : keys) {
            sectionKeys.add(key);
            sectionIndexes.add(0);
        }
        for (int i = 0; i < superCategories.size(); i++) {
            sectionKeys.add("otherCategories");
            sectionIndexes.add(i);
        }
    }

    /** The other apps of the saved learn-series list {"apps":[{name, package_name, image, short_description}]}. */
    ArrayList<SuperCategory> readSuperCategories() {
        ArrayList<SuperCategory> list = new ArrayList<>();
        try {
            // A missing or unparsable list throws here. The catch returns the empty list, so no
            // "otherCategories" row is shown.
            JSONArray apps = new JSONObject(prefs.getString("courseVisibility", "")).getJSONArray("apps");
            ArrayList<DietPlan> plans = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                // This app's own entry is skipped, so only other apps are offered.
                if (!app.optString("package_name").equals(getActivity().getPackageName())) {
                    plans.add(new DietPlan(app.optString("name"), app.optString("package_name"), app.optString("image"),
                            app.optString("short_description"), "", app.optString("short_description"), "",
                            new ArrayList<>(), app.toString()));
                }
            }
            // Every plan goes into one super category, so this method returns at most one.
            if (!plans.isEmpty()) {
                list.add(new SuperCategory(getString(R.string.other_categories), plans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Saves the home categories JSON that the recommended row reads, then redraws the rows. */
    void loadHomeCategories() {
        // The query carries the static version code plus the config's own query string.
        fetch(getString(R.string.homeurl) + "?versionCode=" + AppConfig.versionCode + appConfig.buildQuery(getActivity()),
                reply -> appConfig.favoriteStore.save(reply, "main"));
    }

    /** Saves the article feed that the articles row reads ("jsonval"): the list request of ArticleSlidingFragment. */
    void loadArticles() {
        fetch("https://content.example/otherapps/videoFeeds/article_json.php" + appConfig.getQueryParams(getActivity()),
                reply -> prefs.edit().putString("jsonval", reply).apply());
    }

    /** Gets the URL, hands the reply to save, then redraws the rows. */
    void fetch(String url, Consumer<String> save) {
        try {
            appConfig.getHttpClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform's default charset, which is UTF-8 on
                    // Android.
                    save.accept(new String(responseBody));
                    // Every row is redrawn, since either saved value can change what a row shows.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure nothing is saved, so the rows keep whatever was saved before.
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
