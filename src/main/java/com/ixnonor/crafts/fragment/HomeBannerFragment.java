/*
 * Shows the home screen's banner grid and keeps it in step with the server's category list.
 * onCreateView sets up the views and device measurements, builds the grid at once from the JSON
 * cached in dataManager.favoriteStore, and then calls loadHomeData for a fresh copy. The reply
 * handler decides whether to rebuild, and buildBannerList turns a JSON array into BannerItem
 * objects, chooses the grid layout, attaches the adapter once a network check passes, and fills
 * the host MainActivity's pendingLinks. The fields listLoaded, lastJson and the static
 * categoryLoaded connect these steps. The fragment shares one SharedPreferences file, named after
 * the package, holding the favourites, the chosen random category and the language.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerAdapter;
import com.ixnonor.crafts.others.BannerItem;

import com.loopj.android.http.AsyncHttpResponseHandler;
import config.AppConfig;
import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;

import speak.learn.french.apps.R;

/**
 * Home screen fragment that shows a grid of category banners. It builds the grid first from the
 * JSON cached in dataManager.favoriteStore, then rebuilds it when a newer reply arrives from the home URL.
 */
public class HomeBannerFragment extends Fragment {



    /**
     * Static, so one value covers every instance of this fragment in the process. Once any
     * non-forced reply has rebuilt the list, later non-forced replies are skipped whenever
     * lastJson is non-empty, even if their content differs.
     */
    static boolean categoryLoaded = false;
    public FloatingActionButton voiceFab;
    /**
     * Set at the end of buildBannerList. onResume uses it to keep the progress view hidden, and
     * loadHomeData's failure handler uses it to show the retry dialog only when no grid has been
     * built.
     */
    boolean listLoaded = false;
    int screenWidth;
    /**
     * Number of ad placeholder slots added to the item count in buildBannerList. adPositions must
     * hold exactly this many distinct indices below the item count plus adOffset; otherwise the
     * merge loop reads past the loaded items. onCreateView resets it to 0.
     */
    int adOffset = 3;
    /**
     * Indices in the merged list that receive an ad placeholder instead of a loaded item.
     * onCreateView replaces it with an empty list.
     */
    ArrayList<Integer> adPositions = new ArrayList<>();
    BannerAdapter adapter = null;
    /**
     * The JSON text last read back from favoriteStore. loadHomeData compares new replies against
     * it to decide whether to rebuild.
     */
    String lastJson = "";
    RecyclerView recyclerView;
    AppConfig dataManager;
    View rootView;
    /**
     * Per-app heap limit reported by ActivityManager, in megabytes. It is passed unchanged to
     * every BannerAdapter built here.
     */
    int memoryClass;
    boolean showAds;
    /**
     * Shown while data loads. It is hidden by buildBannerList, onPause and the failure path, and
     * by onResume once the list is loaded.
     */
    private View progressView;


    /**
     * Builds a non-cancelable dialog. Retry checks the network again and either attaches the
     * adapter or opens a fresh copy of the same dialog, so it keeps appearing until a connection
     * exists or the user cancels.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final RecyclerView recyclerView, final BannerAdapter bannerAdapter) {
        AlertDialog dialog = null;

        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The check runs when Retry is pressed, not when the dialog was
                                // built, so a connection that returned in the meantime is seen.
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(bannerAdapter);
                                } else {
                                    createNoConnectionDialog(context, recyclerView, bannerAdapter).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel assumes the context is an Activity and finishes it. If the
                            // cast fails, the exception is only printed.
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when building fails. The callers' show() then throws, and their own catch
        // absorbs it.
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not used, so every item falls through to the default handling.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {


        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Leaving the screen dismisses the host activity's splash dialog if it is showing. A
            // host that is not a MainActivity throws ClassCastException here, which is caught.
            if (((MainActivity) getActivity()).splashDialog != null && ((MainActivity) getActivity()).splashDialog.isShowing()) {
                ((MainActivity) getActivity()).splashDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Returns null when the asset cannot be loaded. The null is passed on to BannerAdapter
     * unchanged.
     */
    public Typeface loadBlackFont(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tf;
    }

    @Override
    public void onResume() {


        try {
            // The progress view is hidden only after a grid exists, so a load still in progress
            // keeps it visible.
            if (listLoaded) {
                progressView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();

    }

    public ArrayList<BannerItem> getFavourites() {
        ArrayList<BannerItem> fav = null;
        try {
            // Same preferences file and "favslist" key that saveFavourites writes.
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = prefs.getString("favslist", null);
            Type type = new TypeToken<ArrayList<BannerItem>>() {
            }.getType();
            // Gson returns null for a null string, so the result is null when nothing was saved,
            // and also when parsing fails.
            fav = gson.fromJson(json, type);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return fav;

    }

    void loadHomeData(String url, Boolean force) {
        try {

            // The request is asynchronous, so onCreateView continues, and the cached grid stays on
            // screen until the reply arrives.
            dataManager.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        SharedPreferences prefs = HomeBannerFragment.this.getActivity().getSharedPreferences(HomeBannerFragment.this.getActivity().getPackageName(), Context.MODE_PRIVATE);
                        // Decoded with the platform default charset. A reply that is not a JSON
                        // array throws here, and the outer catch ends the handler without any
                        // rebuild.
                        String reply = new String(responseBody);
                        JSONArray jsonArray = new JSONArray(reply);
                        try {
                            int len = jsonArray.length();
                            Random r = new Random();
                            // nextInt(len) picks an index from 0 to len-1. For example, a 6-entry
                            // array gives 0..5, and that entry's "category" is stored as
                            // randomCategory.
                            int randomIndex = r.nextInt(len);
                            String randomCategoryName = jsonArray.getJSONObject(randomIndex).getString("category");
                            prefs.edit().putString("randomCategory", randomCategoryName).apply();
                        } catch (Exception e) {

                            // Fallback to the first entry if the random pick throws. On an empty
                            // array this call throws too, and the outer catch ends the handler
                            // before the rebuild decision.
                            prefs.edit().putString("randomCategory", jsonArray.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }
                        // A forced load always rebuilds and caches the reply. The retry dialog
                        // passes the same force value back in.
                        if (force) {
                            buildBannerList(jsonArray, "category");
                            dataManager.favoriteStore.save(reply, "main");
                            lastJson = dataManager.favoriteStore.load();
                            Log.d("json new", "loadfailed");
                        } else {

                            // Skips the rebuild when a cached JSON exists and either matches this
                            // reply or a rebuild already happened. For example, with an empty
                            // lastJson the reply is always built; with lastJson equal to the
                            // reply, nothing happens; with a different reply and categoryLoaded
                            // false, it rebuilds and sets the flag.
                            if (lastJson != null && !lastJson.isEmpty() && (reply.equals(lastJson) || categoryLoaded)) {

                            } else {
                                categoryLoaded = true;
                                buildBannerList(jsonArray, "category");
                                dataManager.favoriteStore.save(reply, "main");
                                // lastJson is read back from the store rather than assigned from
                                // reply, so later comparisons use the stored form.
                                lastJson = dataManager.favoriteStore.load();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // With no list built yet, the progress view gives way to a dialog whose Retry
                    // asks again; Cancel closes the host activity, as in the no-connection dialog.
                    try {
                        // A failure after a grid has been built, whether from the cache or an
                        // earlier reply, is ignored, and the user keeps the existing list.
                        if (!listLoaded) {
                            progressView.setVisibility(View.GONE);
                            new AlertDialog.Builder(getContext())
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.no_connection))
                                    .setMessage(getString(R.string.no_internet))
                                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressView.setVisibility(View.VISIBLE);
                                            // Retry repeats the same URL and force flag. Each
                                            // further failure shows a new dialog while no list
                                            // exists.
                                            loadHomeData(url, force);
                                        }
                                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().finish();
                                        }
                                    }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats an exception during the check as connected, so the adapter is attached rather than
     * the dialog shown.
     */
    public boolean isNetworkAvailable(final Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Entry point used by buildBannerList to attach a freshly built adapter. When offline, the
     * adapter is held by the dialog until Retry succeeds.
     */
    public void setAdapterOrShowDialog(Context context, RecyclerView recyclerView, BannerAdapter bannerAdapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(bannerAdapter);
            } else {
                createNoConnectionDialog(context, recyclerView, bannerAdapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Typeface loadRegularFont(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tf;
    }

    /**
     * Writes the list as JSON under "favslist". apply() saves in the background, and a null list
     * is serialized by Gson rather than removing the key.
     */
    public void saveFavourites(ArrayList<BannerItem> favourites) {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(favourites);
            prefsEdit.putString("favslist", json);
            prefsEdit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first entry (i == 0), blank categories and "premium" are left out of pendingLinks (and the search). */
    public static boolean isSearchName(int i, String category) {
        // For example, with categories "all", " ", "premium", "beads", only "beads" passes: index
        // 0 and the blank and "premium" entries are rejected after trimming.
        return i > 0 && !category.trim().isEmpty() && !category.trim().equals("premium");
    }

    /**
     * The sorted keyword hints that follow the categories in pendingLinks. Only these three packages
     * have them; any other package gets none.
     */
    public static ArrayList<String> keywordHints(Context context) {
        // Returns an empty list for other packages, which tells buildBannerList to leave
        // pendingLinks unsorted.
        ArrayList<String> tagsHint = new ArrayList<>();
        if (context.getPackageName().equals("com.ixnonor.hairstyles")
                || context.getPackageName().equals("com.ixnonor.crafts")
                || context.getPackageName().equals("com.ixnonor.beautyvideos")) {
            int stringId = 0;

            if (context.getPackageName().equals("com.ixnonor.hairstyles"))
                stringId = R.string.keywords_hairstyles;
            else if (context.getPackageName().contains("com.ixnonor.crafts"))
                stringId = R.string.keywords_crafts;
            else if (context.getPackageName().contains("com.ixnonor.beautyvideos"))
                stringId = R.string.keywords_beauty;

            if (stringId != 0) {
                // Split on commas with no trimming, so any spaces around a comma stay part of the
                // hint. The sort uses String natural order, which is case-sensitive.
                String[] tags = context.getString(stringId).split(",");
                tagsHint.addAll(Arrays.asList(tags));
                Collections.sort(tagsHint);
            }
        }
        return tagsHint;
    }

    /**
     * Rebuilds pendingLinks and the adapter from a JSON array of objects with "category", "imgurl"
     * and optional "deeplinkurl". It then merges the saved favourites into dataManager.favoriteStore. The
     * key parameter is not read.
     */
    void buildBannerList(JSONArray jsonArray, String key) {

        // A new list each time, so a rebuild replaces the categories of an earlier build rather
        // than appending to them.
        try {
            ((MainActivity) getActivity()).pendingLinks = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ArrayList<BannerItem> tagsToPass = new ArrayList<>();
            // i and j always advance together, so j equals i. An entry that throws still yields an
            // item with whatever fields were set before the error.
            for (int i = 0, j = 0; i < jsonArray.length(); i++, j++) {

                BannerItem item = new BannerItem();
                try {
                    // Category and type both take the same "category" value, and the merge step
                    // later tells real entries from ads by the "ad" value.
                    item.setCategory(jsonArray.getJSONObject(j).getString("category"));
                    item.setType(jsonArray.getJSONObject(j).getString("category"));
                    try {
                        if (isSearchName(i, jsonArray.getJSONObject(j).getString("category"))) {
                            ((MainActivity) getActivity()).pendingLinks.add(jsonArray.getJSONObject(j).getString("category"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    item.setImageUrl(jsonArray.getJSONObject(j).getString("imgurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    item.setThumbnailUrl(jsonArray.getJSONObject(j).getString("imgurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    item.setBackgroundColor("#24C6DC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    item.setTextColor("#514A9D");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // getString throws when "deeplinkurl" is absent, so such entries get an empty
                    // deep link instead of being dropped.
                    item.setDeepLink(jsonArray.getJSONObject(j).getString("deeplinkurl"));
                } catch (Exception e) {
                    item.setDeepLink("");
                }
                tagsToPass.add(item);

            }

            // Layout type "t" always uses the two-column pattern; any other value, including null,
            // goes to the branch that depends on the item count.
            if (AppConfig.layoutType != null && AppConfig.layoutType.equals("t")) {
                final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            // A repeating full, half, half pattern: positions 0, 3, 6 span both
                            // columns, while 1 and 2, 4 and 5 share a row.
                            switch (position % 3) {
                                case 0:
                                    return 2;
                                default:
                                    return 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });

                recyclerView.setLayoutManager(manager);


                // All three sizes are fractions of the screen width. For example, a width of 1080
                // gives margins of 43 (43.2 truncated) and an item height of 540.
                int margin = (int) (screenWidth * 0.04f);
                int marginBetween = (int) (screenWidth * 0.04f);
                int itemHeight = (int) (screenWidth * 0.5);
                // Merge the loaded items with ad placeholders at the ad positions
                ArrayList<BannerItem> tagsMod = new ArrayList<>();
                // Loops over every loaded item plus adOffset slots. For example, 4 items, adOffset
                // 1 and adPositions {2} give item 0, item 1, ad, item 2, item 3. With adOffset 0
                // and no positions, the list is copied unchanged.
                for (int i = 0, j = 0; i < tagsToPass.size() + adOffset; i++) {
                    BannerItem item = new BannerItem();


                    if (!adPositions.contains(i)) {
                        item = tagsToPass.get(j);
                        j++;
                    } else {

                        try {
                            item.setCategory("ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setBackgroundColor("#606c88");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            item.setTextColor("#3f4c6b");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setDeepLink("facebook");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setType("ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        tagsMod.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Both branches build the adapter with identical arguments; only the layout
                // manager chosen earlier differs between them.
                adapter = new BannerAdapter(tagsMod, itemHeight, screenWidth, margin, marginBetween, adPositions, loadRegularFont(getContext()), loadBlackFont(getContext()), showAds, memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, true, recyclerView);

                // The adapter is attached only after the network check passes, or later from the
                // no-connection dialog.
                setAdapterOrShowDialog(getContext(), recyclerView, adapter);

                // Scrolling toward the end of the list hides voiceFab and scrolling back toward
                // the start shows it again. A dy of 0 changes nothing.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        try {

                            if (dy > 0) {
                                try {
                                    HomeBannerFragment.this.voiceFab.hide();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (dy < 0) {
                                try {
                                    HomeBannerFragment.this.voiceFab.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
            } else {
                GridLayoutManager gridLayoutManager;

                // More than 15 items use the same two-column full, half, half pattern as layout
                // "t"; 15 or fewer show one banner per row.
                if (tagsToPass.size() > 15) {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try {
                                switch (position % 3) {
                                    case 0:
                                        return 2;
                                    default:
                                        return 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 1;
                        }
                    });
                } else {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                }

                recyclerView.setLayoutManager(gridLayoutManager);


                int margin = (int) (screenWidth * 0.04f);
                int marginBetween = (int) (screenWidth * 0.04f);
                int itemHeight = (int) (screenWidth * 0.5);
                // Merge the loaded items with ad placeholders at the ad positions
                ArrayList<BannerItem> tagsMod = new ArrayList<>();
                for (int i = 0, j = 0; i < tagsToPass.size() + adOffset; i++) {
                    BannerItem item = new BannerItem();


                    if (!adPositions.contains(i)) {
                        item = tagsToPass.get(j);
                        j++;
                    } else {

                        try {
                            item.setCategory("ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setBackgroundColor("#606c88");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            item.setTextColor("#3f4c6b");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setDeepLink("facebook");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setType("ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        tagsMod.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Same construction as in the "t" branch, now laid out by whichever grid manager
                // was chosen above.
                adapter = new BannerAdapter(tagsMod, itemHeight, screenWidth, margin, marginBetween, adPositions, loadRegularFont(getContext()), loadBlackFont(getContext()), showAds, memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, true, recyclerView);

                setAdapterOrShowDialog(getContext(), recyclerView, adapter);

                // Same behaviour as the listener in the "t" branch: a positive dy hides voiceFab,
                // a negative dy shows it.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        try {

                            if (dy > 0) {
                                try {
                                    HomeBannerFragment.this.voiceFab.hide();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (dy < 0) {
                                try {
                                    HomeBannerFragment.this.voiceFab.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
            }
            // Hidden as soon as an adapter has been built, even if it is still waiting on the
            // no-connection dialog.
            progressView.setVisibility(View.GONE);
            try {
                ArrayList<String> tagsHint = keywordHints(getActivity());
                // Categories are sorted before the hints are appended, so the hints always stay at
                // the end. For example, "beads", "art" plus hints "yarn", "clay" give art, beads,
                // clay, yarn. Without hints the categories keep their JSON order.
                if (!tagsHint.isEmpty()) {
                    Collections.sort(((MainActivity) getActivity()).pendingLinks);
                    ((MainActivity) getActivity()).pendingLinks.addAll(tagsHint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when the build above threw, so a failed build still counts as loaded for
        // onResume and the failure dialog.
        listLoaded = true;
        try {

            // Merges favourites saved in preferences into favoriteStore, then writes the store's
            // full set back. This keeps "favslist" matching what favoriteStore.getAll() returns.
            ArrayList<BannerItem> localItems = dataManager.favoriteStore.getAll();
            ArrayList<BannerItem> favItems = getFavourites();
            if (favItems != null && favItems.size() > 0) {
                try {
                    for (int i = 0; i < favItems.size(); i++) {
                        // Membership uses BannerItem's equals. Matching saved favourites are
                        // removed so only new ones are considered below.
                        if (localItems.contains(favItems.get(i))) {
                            favItems.remove(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    for (BannerItem item : favItems) {
                        // Keys are upper-cased both for the lookup and for the put, so keys
                        // differing only in case map to one entry, and an existing entry is never
                        // overwritten.
                        if (!dataManager.favoriteStore.contains(item.getKey().toUpperCase())) {
                            dataManager.favoriteStore.put(item.getKey().toUpperCase(), item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Log.d("thelistis", dataManager.favoriteStore.getAll() != null ? "top " + dataManager.favoriteStore.getAll() : "null value ");

            // The store's full list replaces "favslist", including any items that were already in
            // the store.
            saveFavourites(dataManager.favoriteStore.getAll());

            Log.d("thelistis", "bottom ");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Hides four toolbar actions on this screen. findItem returns null for an item not in
            // the menu, and the catch then leaves that item and the ones after it unchanged.
            MenuItem next = menu.findItem(R.id.action_next);
            next.setVisible(false);

            MenuItem off = menu.findItem(R.id.turn_off);
            off.setVisible(false);

            MenuItem share = menu.findItem(R.id.share_menu);
            share.setVisible(false);

            MenuItem settings = menu.findItem(R.id.settings_menu);
            settings.setVisible(false);

        } catch (Exception e) {
            e.printStackTrace();

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is built once and kept. Later calls return the same rootView and skip all
        // setup, including the reload.
        if (rootView == null) {


            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            LinearLayout linearLayout;
            try {
                linearLayout = (LinearLayout) rootView.findViewById(R.id.slidingLinear);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle bundle = new Bundle();

                SharedPreferences languagePrefs;
                languagePrefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                // Reads the saved language, defaulting to "en", and logs it with the
                // homePageLoaded analytics event.
                final String language = languagePrefs.getString("languageset", "en");
                bundle.putString("language", language);
                FirebaseAnalytics.getInstance(getActivity()).logEvent("homePageLoaded", bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Uses the activity's shared AppConfig when there is one. Otherwise it creates a
                // new one, which also covers a host that is not a MainActivity.
                dataManager = ((MainActivity) getActivity()).appTools;
                if (dataManager == null) {
                    dataManager = new AppConfig(getActivity(), null, null);
                }
            } catch (Exception e) {

                dataManager = new AppConfig(getActivity(), null, null);
            }
            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // An empty click listener makes the progress view clickable, so while it is
                // visible, taps are consumed instead of reaching the grid beneath.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                voiceFab = rootView.findViewById(R.id.main_fab_voice);

                // voiceFab is hidden for packages whose name contains "kids" and shown for all
                // others.
                if (getActivity().getPackageName().contains("kids")) {
                    voiceFab.hide();
                } else {
                    voiceFab.show();
                }

                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens SecondMainActivity with the searchFragment extra set to true.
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

            try {
                recyclerView = rootView.findViewById(R.id.recyclerView);
                // Initial two-column layout with the full, half, half pattern. buildBannerList
                // replaces it when it builds the grid.
                final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            switch (position % 3) {
                                case 0:
                                    return 2;
                                default:
                                    return 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });

                recyclerView.setLayoutManager(manager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BannerItem banner = (BannerItem) getArguments().getSerializable("effectObject");
            } catch (Exception e) {
            }

            try {
                // With adOffset 0 and no ad positions, the merge in buildBannerList adds no
                // placeholder slots. Only the showAds flag reaches the adapter.
                showAds = AppConfig.isAdEnabled(getActivity(), true);
                adOffset = 0;
                adPositions = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                DisplayMetrics display = new DisplayMetrics();
                // getRealMetrics, available from API 17, reports the full display including system
                // bars; older versions fall back to getMetrics. screenWidth stays 0 if this
                // throws, which makes every margin and item height 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(display);
                } else {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
                }
                screenWidth = display.widthPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                memoryClass = activityManager.getMemoryClass();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Order matters: the progress view is shown, the cached JSON builds a grid at once
                // and hides it, and only then is the network request started.
                progressView.setVisibility(View.VISIBLE);
                String homeUrl = getString(R.string.homeurl);
                JSONArray lastJsonArray = null;
                try {
                    lastJson = dataManager.favoriteStore.load();
                    // An empty or missing cache fails to parse here. lastJsonArray then stays
                    // null, and the grid waits for the network reply.
                    lastJsonArray = new JSONArray(lastJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lastJsonArray != null) {
                    buildBannerList(lastJsonArray, "category");
                }
                // The version code and the text from dataManager.buildQuery are appended to the
                // home URL. A non-forced load applies the skip rules in loadHomeData.
                loadHomeData(homeUrl + "?versionCode=" + AppConfig.versionCode + dataManager.buildQuery(getActivity()), false);

                try {
                    // Analytics calls sit in their own try blocks, so a tracking failure cannot
                    // stop the screen from loading.
                    AppConfig.trackEvent("Home page", "Loaded", AppConfig.analyticsScreen, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AppConfig.trackEvent("Sliding page", "created", AppConfig.analyticsScreen, true);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return rootView;
    }


}
