/*
 * Lists the user's saved favorites, or shows an empty-state layout when there are none.
 * onViewCreated gets the data helper from the host MainActivity, or makes a new AppConfig, and
 * reads its favorite store. A non-empty list makes the RecyclerView visible and goes to showItems.
 * showItems picks a one-column or two-column layout and builds a FavoriteAdapter, which
 * setAdapterIfOnline attaches only when a network is connected. When offline, a non-cancelable
 * dialog lets the user retry, which checks again and attaches the same adapter, or cancel, which
 * finishes the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.BannerItem;

import config.AppConfig;
import favorites.FavoriteAdapter;

import java.util.ArrayList;

import speak.learn.french.apps.R;

public class Favorite extends Fragment {

    /**
     * Shown instead of the list when the store returns null or no favorites.
     */
    private ConstraintLayout emptyLayout;
    AppConfig appHelper;
    private RecyclerView recyclerView;

    //custom popup constructor
    private android.app.AlertDialog buildNoConnectionDialog(Context context,RecyclerView recyclerView,FavoriteAdapter adapter)
    {
        // Stays null if building throws; setAdapterIfOnline then fails on the show call, its catch
        // swallows the error, and the list is left without an adapter.
        android.app.AlertDialog dialog=null;
        try {
            dialog=new android.app.AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try
                            {
                                //check connection again
                                if(isNetworkAvailable(context))
                                {
                                    // Attaches the adapter that showItems built and this listener
                                    // captured, so a retry needs no rebuild.
                                    recyclerView.setAdapter(adapter);
                                }
                                else
                                {
                                    buildNoConnectionDialog(context,recyclerView,adapter).show();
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
                            // Cancel closes the whole host activity; if the context is not an
                            // Activity, the cast fails and the error is only logged.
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

    /**
     * This method detects active network connection
     */
    public boolean isNetworkAvailable(Context context) {
        // A missing active network gives false; if the check throws, true is returned so the
        // adapter is attached anyway.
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
     * The list shows nothing until the adapter is attached, so while offline the user sees an
     * empty list behind the dialog.
     */
    public void setAdapterIfOnline(Context context, RecyclerView recyclerView,FavoriteAdapter adapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                android.app.AlertDialog dialog = buildNoConnectionDialog(context,recyclerView,adapter);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only with a non-empty list from onViewCreated, so size() <= 1 means exactly one
     * favorite. One item gets a single full-width column, while 3 items get a 2-column grid with
     * rows of 2 and 1.
     */
    public void showItems(ArrayList<BannerItem> bannerItems)
    {
        // Keeps up to 20 off-screen item views for direct reuse before they go back to the
        // recycled view pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        if(bannerItems.size()<=1)
        {
            recyclerView.setLayoutManager(layoutManager);
        }
        else
        {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        }
        FavoriteAdapter favoriteAdapter=new FavoriteAdapter(getContext(),bannerItems);
        setAdapterIfOnline(getContext(),recyclerView,favoriteAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyLayout=(ConstraintLayout)view.findViewById(R.id.noDataLayout);
        recyclerView=(RecyclerView) view.findViewById(R.id.favoriteRecyclerView);

        //get the app data helper
        try
        {
            // Throws ClassCastException when hosted by FavoriteActivity, which is not
            // MainActivity, so the catch below builds a new helper.
            appHelper=((MainActivity) getActivity()).appTools;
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

        try {
            // A null favoriteStore or a failing read throws here; the catch logs it and leaves
            // both views with the visibility the layout gave them.
            ArrayList<BannerItem> favItems = appHelper.favoriteStore.getFavorites();
            if (favItems != null && favItems.size() > 0) {
                //there are favorites to show in the list
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                showItems(favItems);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e) {
            Log.d("thearticleadapter","from error "+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Kept in a field, while onViewCreated looks up its views from the view it is given.
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        return rootView;
    }
}
