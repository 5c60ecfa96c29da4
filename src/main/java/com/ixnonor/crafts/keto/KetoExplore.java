/*
 * Shows keto diet plans in a list on an activity screen, built from a JSON document that is cached
 * in shared preferences under "ketojsonval". onCreate builds the request URL from the stored "g"
 * and "f" preferences. With a cached document it renders that at once and refetches only to update
 * the cache; otherwise fetchPlans downloads, caches and renders. parsePlans turns the document's
 * plans.all array into Plan objects for a PlanAdapter and also saves a name and category list
 * under "exploreRecipes". On failure, fetchPlans and buildRetryDialog hand control back and forth
 * until a request succeeds or the user cancels, which finishes the activity.
 */
package com.ixnonor.crafts.keto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import speak.learn.french.apps.R;

import com.loopj.android.http.AsyncHttpResponseHandler;
import config.AppConfig;
import cz.msebera.android.httpclient.Header;
import tb.Plan;
import tb.PlanAdapter;

public class KetoExplore extends AppCompatActivity {

    /**
     * Reassigned to a fresh list for every plan in parsePlans, so each Plan gets its own list and
     * the field ends up holding the last plan's days.
     */
    ArrayList<String> days;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt from scratch on every parsePlans call and passed to a new adapter, so a later parse
     * replaces the whole list rather than adding to it.
     */
    ArrayList<Plan> plans;
    /**
     * Set in onCreate before any request starts, because every callback and parsePlans read or
     * write the cache through it.
     */
    SharedPreferences prefs;
    /**
     * Supplies the HTTP client for every request, so it must be created in onCreate before
     * fetchPlans or buildRetryDialog can run.
     */
    AppConfig client;

    /**
     * Builds the dialog but does not show it. Its retry button reissues the GET for url, and its
     * cancel button finishes context as an Activity. Each retry that finds no network or fails
     * builds and shows a fresh dialog, so retrying repeats until a request succeeds or the user
     * cancels. If building throws, it returns null, and the caller's show() then throws into the
     * caller's own catch.
     */
    private AlertDialog buildRetryDialog(final Context context, final String url) {
        AlertDialog retryDialog = null;
        try {
            // Not cancelable, so the back key or a tap outside cannot dismiss it; the user must
            // pick retry or cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            client.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                                    try {
                                                        // Parsing the body before saving means only a body
                                                        // that is a JSON object reaches the cache; any other
                                                        // body throws here, leaving both the cache and the
                                                        // list as they were.
                                                        JSONObject object = new JSONObject(new String(response));
                                                        // The cache is written before rendering, so the next
                                                        // onCreate takes the cached path even if parsePlans
                                                        // then fails on the document's shape.
                                                        prefs.edit().putString("ketojsonval", object+"").apply()   ;
                                                        parsePlans(object + "");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                                                    try {
                                                        // Logs the error message with the status code
                                                        // appended, e.g. "Read timed out" and 0 give "Read
                                                        // timed out0". The dialog comes back, so the user
                                                        // can retry again.
                                                        Log.e("error splash", error.getMessage() + statusCode);
                                                        buildRetryDialog(context, url).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            // The button has already dismissed the tapped dialog,
                                            // so a new one is built to keep offering retry while
                                            // offline.
                                            AlertDialog alertDialog = buildRetryDialog(context, url);
                                            alertDialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cast relies on context being an Activity, which holds in
                                    // onCreate where it is this; a failed cast is only printed,
                                    // leaving the activity open.
                                    try {
                                        ((Activity) context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
            retryDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retryDialog;
    }

    /**
     * Views, prefs and client are set up before the cache check, because parsePlans needs
     * recyclerView and prefs, and fetchPlans needs client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keto_explore);
        recyclerView = (RecyclerView) findViewById(R.id.you_recycler_view);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        client=new AppConfig(this,null,null);
        // With nothing stored, the query becomes g=woman&f=nonveg, then whatever getExtraParams
        // returns, then &appname=keto.weightloss.diet.plan. The values are concatenated without
        // URL encoding.
        String gender = prefs.getString("g", "woman");
        String type = prefs.getString("f", "nonveg");
        String url = "https://plans-api.example/api/keto.php?g="+ gender+"&f="+type+client.getExtraParams(this);

        String appName = "keto.weightloss.diet.plan";
        url = url +  "&appname=" + appName;

        try {
            Log.d("ketoexplore", url);
            // The empty default sends a first launch, or a cleared cache, down the download path
            // below.
            String ketojsonval=prefs.getString("ketojsonval","");
            // Show the cached plans right away and only refresh the cache in the background
            if(ketojsonval!=null && !ketojsonval.trim().equals("")){
                // Runs on the main thread before any network call, so the cached list appears
                // immediately.
                parsePlans(ketojsonval) ;
                if(isNetworkAvailable(this)) {
                    // Fetched here only to refresh the cache. The list on screen is not rebuilt,
                    // so new data shows on the next launch.
                    client.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            try {
                                JSONObject object = new JSONObject(new String(response));
                                // A body that is not a JSON object throws here and leaves the
                                // previous cache in place.
                                prefs.edit().putString("ketojsonval", object + "").apply();
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                            try {
                                // A failed background refresh is only logged; no dialog appears
                                // because the cached list is already showing.
                                Log.e("error splash", error.getMessage() + statusCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            else{
                try {
                    // With no usable cache, fetchPlans downloads, caches and shows the plans, or
                    // shows the retry dialog when offline or when the request fails.
                    fetchPlans(url, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reports a connection when the check itself fails
    public boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline alongside a network that is not connected.
        boolean connected = true;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }


    /**
     * Requests url only when a connection is reported. Otherwise, or when the request fails, it
     * shows the retry dialog, which repeats the same request.
     */
    public void fetchPlans(final String url, final Context context){
        try {
            if (isNetworkAvailable(context)) {
                // The request is asynchronous, so fetchPlans returns at once and the list or the
                // dialog appears only when a callback runs.
                client.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            JSONObject object=new JSONObject(new String(response));
                            // The cache is saved first, so the next launch renders it even if
                            // parsePlans rejects its shape.
                            prefs.edit().putString("ketojsonval", object+"").apply();
                            parsePlans("" + object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                        try {
                            // A failed request offers the same retry as being offline.
                            Log.e("error splash", error.getMessage() + statusCode);
                            buildRetryDialog(context, url).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // If building the dialog failed, show() throws here and the catch below only
                // prints it.
                AlertDialog alertDialog = buildRetryDialog(context, url);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Expects {"plans":{"all":[{"name":..,"days":[..],"cat":..}]}}. A missing plans, all, name or
     * days throws to the outer catch before the adapter is replaced, so the screen keeps its
     * previous list. For example, all = [{"name":"A","days":["d1","d2"],"cat":"c"}] yields
     * Plan("A",[d1,d2],"c") and stores [{"name":"A","category":"c"}] under "exploreRecipes".
     */
    public void parsePlans(String response){
        try {

            JSONObject plansObject = new JSONObject(response).getJSONObject("plans");

            // Names and categories of all plans, stored separately for later lookup
            JSONArray exploreRecipes=new JSONArray();
            JSONArray all = plansObject.getJSONArray("all");
            plans = new ArrayList<Plan>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject planObject = all.getJSONObject(i);
                String name = planObject.getString("name");
                JSONArray daysJsonArray = planObject.getJSONArray("days");
                // Empty when "cat" is absent, and the inner try keeps a bad "cat" from dropping
                // the plan.
                String category="";
                try{
                    if (planObject.has("cat")) {
                        category = planObject.getString("cat");
                    }

                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    // "cat" is saved under the key "category", while "name" keeps its key.
                    JSONObject exploreObj=new JSONObject();
                    if(planObject.has("name")) {
                        exploreObj.put("name",planObject.getString("name"));
                    }
                    if(planObject.has("cat")) {
                        exploreObj.put("category",planObject.getString("cat"));
                    }
                    // Putting at index i keeps each entry at the same position as its plan in
                    // plans.
                    exploreRecipes.put(i,exploreObj);

                }
                catch(Exception e){
                    e.printStackTrace();
                }
                days = new ArrayList<>();
                for (int j = 0; j < daysJsonArray.length(); j++) {
                    days.add(daysJsonArray.getString(j));
                }
                plans.add(new Plan(name, days,category));
            }

            // Written only after every plan has parsed, replacing the previous list as a whole.
            prefs.edit().putString("exploreRecipes", exploreRecipes.toString()).apply();


            // Layout manager and adapter are set again on every parse, so the newly built plans
            // list replaces whatever was shown.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            PlanAdapter adapter = new PlanAdapter(this,this, plans, "all", "Explore", "keto.weightloss.diet.plan", "", "",null);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            Log.d("ioexceptionff", e.getMessage());
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
