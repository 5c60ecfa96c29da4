/*
 * Shows app groups in a vertical list, taken first from a cached JSON response and then from the
 * network. onViewCreated gets the data helper, reads the screen size, creates the name and
 * position lists it shares with a GroupingAdapter, and attaches that adapter while it is still
 * empty. If preferences hold a cached "groupingDatas" string, it is parsed at once; fetchGroupings
 * then requests fresh JSON and stores it under that key. A fetched response is parsed only when
 * nothing was cached, so a user with a cache sees new data the next time the view is created.
 * parseGroupings turns the JSON into AppGroup objects and hands them to the adapter.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import config.AppConfig;

import cz.msebera.android.httpclient.Header;

import groups.AppGroup;
import groups.GroupedApp;
import groups.GroupingAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import speak.learn.french.apps.R;

public class GroupingFragment extends Fragment {

    AppConfig appHelper;
    GroupingAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Both lists are created in onViewCreated, passed to the adapter, and appended to by
     * parseGroupings, which adds one "groupings" label and one index per group.
     */
    ArrayList<String> groupNames;
    ArrayList<Integer> groupPositions;
    SharedPreferences preferences=null;

    public void parseGroupings(String response)
    {
        try{
            // A null response throws into the silent catch below. An empty string is skipped, as
            // is JSON lacking "home" or "home.groups", and in each case the adapter is left
            // unchanged.
            if(!response.equals("")){

                JSONObject wholeJsonObject=new JSONObject(response);
                if(wholeJsonObject.has("home")){

                    JSONObject homeData=wholeJsonObject.getJSONObject("home");
                    if(homeData.has("groups")){

                        // Expected shape:
                        // {"home":{"groups":[{"id","name","shortDescription","imageUrl","apps":[...]}]}};
                        // any missing string field becomes an empty string.
                        JSONArray groupingsArray=homeData.getJSONArray("groups");
                        ArrayList<AppGroup> groupingItems=new ArrayList<>();
                        ArrayList<GroupedApp> itemsInGroup=null;
                        for(int i=0;i<groupingsArray.length();i++){

                            itemsInGroup=null;

                            // For 2 groups this adds "groupings" twice and the positions 0 and 1,
                            // giving one entry per group in the same order as groupingItems.
                            groupNames.add("groupings");
                            groupPositions.add(i);

                            String id=groupingsArray.getJSONObject(i).has("id")
                                    ?groupingsArray.getJSONObject(i).getString("id"):"";

                            String name=groupingsArray.getJSONObject(i).has("name")?
                                    groupingsArray.getJSONObject(i).getString("name"):"";

                            String shortDescription=groupingsArray.getJSONObject(i).has("shortDescription")?
                                    groupingsArray.getJSONObject(i).getString("shortDescription"):"";

                            String imageUrl=groupingsArray.getJSONObject(i).has("imageUrl")?
                                    groupingsArray.getJSONObject(i).getString("imageUrl"):"";

                            // A group without an "apps" array keeps itemsInGroup as null rather
                            // than an empty list, and AppGroup receives that null.
                            if(groupingsArray.getJSONObject(i).has("apps")){

                                itemsInGroup=new ArrayList<>();
                                JSONArray appArrays=groupingsArray.getJSONObject(i).getJSONArray("apps");
                                for(int j=0;j<appArrays.length();j++){

                                    String appId=appArrays.getJSONObject(j).has("id")?
                                            appArrays.getJSONObject(j).getString("id"):"";

                                    String appName=appArrays.getJSONObject(j).has("name")?
                                            appArrays.getJSONObject(j).getString("name"):"";

                                    String packageName=appArrays.getJSONObject(j).has("packageName")?
                                            appArrays.getJSONObject(j).getString("packageName"):"";

                                    String frontImageUrl=appArrays.getJSONObject(j).has("frontImageUrl")?
                                            appArrays.getJSONObject(j).getString("frontImageUrl"):"";

                                    String backImageUrl=appArrays.getJSONObject(j).has("backImageUrl")?
                                            appArrays.getJSONObject(j).getString("backImageUrl"):"";

                                    String primaryColor=appArrays.getJSONObject(j).has("color")?
                                            appArrays.getJSONObject(j).getString("color"):"";

                                    // add(j, …) with j counting up from 0 simply appends, so the
                                    // app order matches the JSON array.
                                    itemsInGroup.add(j,new GroupedApp(appId,appName,packageName,frontImageUrl,backImageUrl,primaryColor));
                                }
                            }

                            groupingItems.add(i,new AppGroup(id,name,shortDescription,imageUrl,itemsInGroup));
                        }
                        // Reached only after every group has been parsed. Any exception, such as
                        // malformed JSON or a group entry that is not an object, ends parsing
                        // silently before this update, though groupNames and groupPositions may
                        // already hold entries.
                        adapter.updateGroupings(groupingItems,groupNames,groupPositions);
                    }
                }
            }
        }
        catch(Exception e){
        }
    }

    public void fetchGroupings()
    {
        try {

            // The request URL is the fixed endpoint followed by the helper's query string for this
            // activity.
            String fetchGroupingsUrl= "https://forking.example/"+
                    "apps-grouping-console/get-apps-api.php"+appHelper.getQueryString(getActivity());
            appHelper.getHttpClient().get(fetchGroupingsUrl, new com.loopj.android.http.AsyncHttpResponseHandler(){
                // A failure changes nothing: any cached groupings already parsed stay on screen
                // and the stored cache is kept.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responseString = new String(responseBody); //get the response string
                        // The cache is checked before it is overwritten. With nothing cached yet,
                        // this response is the first data shown; otherwise it is only saved for
                        // the next view.
                        if(preferences.getString("groupingDatas","").equals("")){

                            //there is nothing in the preferences key
                            parseGroupings(responseString);
                        }
                        // Runs for every successful response, so the key holds the latest body
                        // even when that body was not parsed.
                        preferences.edit().putString("groupingDatas", responseString).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {e.printStackTrace();}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get the app data helper
        try {
            appHelper = ((MainActivity) getActivity()).appTools;
            if (appHelper == null) {
                appHelper = new AppConfig(getActivity(), null, null);
            }
        } catch (Exception e) {
            //fall back to a new helper when the activity does not provide one
            appHelper = new AppConfig(getActivity(), null, null);
        }

        // Must be set before fetchGroupings is called, because its callback reads and writes this
        // preferences object.
        preferences = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // The full display size in pixels is passed to the adapter as the image dimensions.
        int imageHeight = metrics.heightPixels;
        int imageWidth = metrics.widthPixels;

        groupNames=new ArrayList<>();
        groupPositions=new ArrayList<>();

        //now fill the recycler views with groupings
        try{
            recyclerView=(RecyclerView) view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is attached with empty lists before any parsing. If this setup throws,
            // adapter stays null and later parses fail inside their silent catch.
            adapter=new GroupingAdapter(getActivity(),getActivity(),appHelper,groupNames,
                    groupPositions,imageWidth,imageHeight);
            recyclerView.setAdapter(adapter);

        }catch(Exception e){
            e.printStackTrace();
        }

        try{

            if(!preferences.getString("groupingDatas",
                    "").equals("")){

                //show the cached groupings first
                parseGroupings(preferences.getString("groupingDatas",
                        ""));
            }

            //fetch the fresh content in the background
            fetchGroupings();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grouping, container, false);
        return view;
    }
}
