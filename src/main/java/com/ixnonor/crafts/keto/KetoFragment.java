/*
 * Shows keto diet plans in a list inside a fragment, with a progress bar that is visible only
 * while the first download is pending. onCreateView builds the request URL from the stored "g" and
 * "f" preferences. It renders a cached "ketojsonval" document at once and refreshes only the
 * cache, or it shows the bar and calls fetchPlans. parsePlans hides the bar, builds Plan objects
 * for a PlanAdapter and saves names and categories under "exploreRecipes". Failed requests lead to
 * buildRetryDialog, whose retry loops back through the same request and whose cancel finishes the
 * host activity. The preference file and keys are the same ones KetoExplore uses, so either screen
 * can render a cache the other wrote.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import config.AppConfig;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import speak.learn.french.apps.R;

import tb.Plan;
import tb.PlanAdapter;

public class KetoFragment extends Fragment {

    /**
     * Replaced by a fresh list for every plan in parsePlans, so plans do not share day lists.
     */
    ArrayList<String> days;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt on every parsePlans call and handed to a new adapter.
     */
    ArrayList<Plan> plans;
    /**
     * Kept from onCreateView, which looks up the list and progress bar in it and returns it.
     */
    View rootView;
    SharedPreferences prefs;
    /**
     * Hidden by parsePlans or by the cached path, and shown only before a download with no cache.
     */
    ProgressBar progressBar;
    /**
     * Created in onCreateView, so fetchPlans and buildRetryDialog need the view created first.
     */
    AppConfig client;

    /**
     * Builds, without showing, a dialog that cannot be cancelled by back or an outside tap. Retry
     * repeats the GET for url and cancel finishes context as an Activity, which here is the host
     * activity, so the whole screen closes. getString needs the fragment to be attached. If
     * building throws, the method returns null and the caller's show() fails inside its own catch.
     */
    private AlertDialog buildRetryDialog(final Context context, final String url) {
        AlertDialog retryDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    try {
                                        // Checked again on each tap, so a retry while still
                                        // offline only builds another dialog.
                                        if (isNetworkAvailable(context)) {
                                            client.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                                    try {
                                                        // A body that is not a JSON object throws here,
                                                        // leaving the cache and the list unchanged.
                                                        JSONObject object = new JSONObject(new String(response));
                                                        // Saved before parsing so the next onCreateView uses
                                                        // it even if parsePlans rejects its shape.
                                                        prefs.edit().putString("ketojsonval", object + "").apply();
                                                        parsePlans("" + object);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                                                    try {
                                                        // Message and status code are joined with no
                                                        // separator. The dialog comes back, so the
                                                        // user can retry again.
                                                        Log.e("error splash", error.getMessage() + statusCode);
                                                        // The dialog is rebuilt because the tapped one has
                                                        // already been dismissed by its button.
                                                        buildRetryDialog(context, url).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            // A new dialog is needed because the tapped one has
                                            // already closed.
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
                                    // The cast holds when context is getActivity(), as every
                                    // caller passes; a failed cast is only printed.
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

    // Reports a connection when the check itself fails
    public boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when no default network exists, which counts as offline.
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
     * Requests only when a connection is reported. Otherwise, or when the request fails, it shows
     * the retry dialog, which repeats this request.
     */
    public void fetchPlans(final String url, final Context context){
        try {
            if (isNetworkAvailable(context)) {
                // Asynchronous; the progress bar stays visible until parsePlans hides it on
                // success.
                client.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            JSONObject object=new JSONObject(new String(response));
                            // Cache is updated before rendering, matching the retry path.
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
                            // The progress bar is not hidden here, so it stays visible behind the
                            // dialog.
                            buildRetryDialog(context, url).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Offline from the start: the dialog appears immediately and no request is made.
                AlertDialog alertDialog = buildRetryDialog(context, url);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Parses the plans document and rebuilds the list, with the same shape rules as in
     * KetoExplore. The progress bar is hidden before "all" is read, so a document with "plans" but
     * a bad "all" still hides it. If "plans" itself is missing, the method throws before that step
     * and the bar stays as it was.
     */
    public void parsePlans(String response){
        try {

            JSONObject plansObject = new JSONObject(response).getJSONObject("plans");

            // Names and categories of all plans, stored separately for later lookup
            JSONArray exploreRecipes=new JSONArray();
            // Wrapped separately so that a failure to hide the bar cannot stop the plans from
            // being parsed.
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray all = plansObject.getJSONArray("all");
            plans = new ArrayList<Plan>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject planObject = all.getJSONObject(i);
                // A plan without "name" or "days" throws out of the loop and no adapter is set.
                String name = planObject.getString("name");
                JSONArray daysJsonArray = planObject.getJSONArray("days");
                // Stays empty when "cat" is absent; a failure reading it is printed and the plan
                // is still kept.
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
                    // Stores "cat" under the key "category" and adds only the keys that are
                    // present.
                    JSONObject exploreObj=new JSONObject();
                    if(planObject.has("name")) {
                        exploreObj.put("name",planObject.getString("name"));
                    }
                    if(planObject.has("cat")) {
                        exploreObj.put("category",planObject.getString("cat"));
                    }
                    // Index i keeps this entry lined up with the matching plan in plans.
                    exploreRecipes.put(i,exploreObj);

                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // A fresh list for each plan, since the field is reused across iterations.
                days = new ArrayList<>();
                for (int j = 0; j < daysJsonArray.length(); j++) {
                    days.add(daysJsonArray.getString(j));
                }
                plans.add(new Plan(name, days,category));
            }

            // Saved only after every plan has parsed, replacing any earlier list.
            prefs.edit().putString("exploreRecipes", exploreRecipes.toString()).apply();


            // Layout manager and adapter are set anew on each parse, so a retry's result replaces
            // the list.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // getActivity() is read when the callback runs, which can be long after the request
            // was made.
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            PlanAdapter adapter = new PlanAdapter(getActivity(),getActivity(), plans, "all", "Explore", "keto.weightloss.diet.plan", "", "",null);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            Log.d("ioexceptionff", e.getMessage());
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but call super; all setup is in onCreateView, so it runs again whenever the
     * view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views come first, then prefs and client, because the cached path calls parsePlans and
     * fetchPlans before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_keto, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.you_recycler_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ketoLoading);
        // The same file name and mode as KetoExplore, so both read and write the same
        // "ketojsonval" cache.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        client=new AppConfig(getActivity(),null,null);

        // The defaults woman and nonveg apply when no choice is stored. Values are joined into the
        // query without encoding.
        String gender = prefs.getString("g", "woman");
        String type = prefs.getString("f", "nonveg");
        String url = "https://plans-api.example/api/keto.php?g="+ gender+"&f="+type+client.getExtraParams(getActivity());

        String appName = "keto.weightloss.diet.plan";
        url = url +  "&appname=" + appName;
        try {
            Log.d("ketojson",url);
            // An empty default means a missing cache takes the download branch.
            String ketojsonval=prefs.getString("ketojsonval","");
            // Show the cached plans right away and only refresh the cache in the background
            if(ketojsonval!=null && !ketojsonval.trim().equals("")){
                // Hidden at once because cached data renders without waiting on the network.
                progressBar.setVisibility(View.GONE);
                parsePlans(ketojsonval) ;
                // The response below only refreshes the cache; the visible list changes on the
                // next view creation.
                if(isNetworkAvailable(getActivity())) {
                    client.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            try {
                                JSONObject object = new JSONObject(new String(response));
                                // A non-object body throws and keeps the old cache.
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
                                // Only logged, because the cached list is already showing.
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
                    // Shown before the request and left visible if it fails; only a successful
                    // parsePlans hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    fetchPlans(url, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even if setup threw, so the fragment still gets a view, possibly with an empty
        // list.
        return rootView;
    }
}
