/*
 * Reads a category code, or a tag when the "tag" flag is set, from the arguments and asks the
 * video feed for its videos. The videos show in vertical rows through RecentVideoAdapter, or the
 * empty line shows when nothing came back. The first video's image becomes the image saved with
 * the category favourite. The static helpers (AppConfig lookup, favourite toggling and labelling,
 * and the no-connection dialog) are also used by PlayerFragment and SearchFragment, so those
 * screens behave the same way.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.others.ItemHolder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import config.AppConfig;
import cz.msebera.android.httpclient.Header;
import homeitems.RecentVideo;
import recentvideos.RecentVideoAdapter;
import speak.learn.french.apps.R;

/**
 * A category's (or tag's) videos: SecondMainActivity's videofragment (code, name, tag),
 * playercategoryfragment and playerYogafragment (category). It lists the video feed's reply for the
 * category; a tap plays the video, and the favourite button saves or removes the category.
 */
public class VideoListFragment extends Fragment {

    /** The video feed: ?category=, ?tag= or ?code= (one video), then the app's query parameters. */
    static final String VIDEO_FEED = "https://content.example/otherapps/videoFeeds/video_json.php";

    AppConfig appConfig;
    String category;
    /**
     * Set from the first listed video. Until the feed answers, a saved favourite has an empty
     * image.
     */
    String imageUrl = "";
    RecyclerView recyclerView;
    TextView emptyText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appConfig = appConfig(getActivity());
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // "code" is used when present and "category" otherwise, so both launch forms resolve here.
        // With neither, the value is empty.
        category = args.getString("code", args.getString("category", ""));
        ((TextView) view.findViewById(R.id.videoListTitle)).setText(args.getString("name", category));
        recyclerView = view.findViewById(R.id.videoRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyText = view.findViewById(R.id.videoEmptyText);

        Button favourite = view.findViewById(R.id.videoFavourite);
        showFavourite(favourite, appConfig.favoriteStore.contains(category));
        favourite.setOnClickListener(v -> {
            BannerItem item = new BannerItem();
            item.setCategory(category);
            item.setImageUrl(imageUrl);
            // The same address is saved as both the image and the thumbnail of the item.
            item.setThumbnailUrl(imageUrl);
            toggleFavourite(appConfig, favourite, category, item);
        });

        // The tag flag only changes the query parameter; the value sent is the same string.
        String query = args.getBoolean("tag", false) ? "?tag=" : "?category=";
        // Encoded so the value stays a single query parameter.
        load(VIDEO_FEED + query + Uri.encode(category) + appConfig.getExtraParams(getActivity()));
    }

    /** Lists the feed's videos; a failed request or an empty reply shows the empty state. */
    void load(String url) {
        if (!AppConfig.isNetworkAvailable(getActivity(), true)) {
            noConnectionDialog(getActivity(), () -> load(url)).show();
            return;
        }
        appConfig.getHttpClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Created before parsing, so a reply that fails part-way still shows the videos
                // parsed up to that point.
                ArrayList<RecentVideo> videos = new ArrayList<>();
                try {
                    JSONArray reply = new JSONArray(new String(responseBody));
                    for (int i = 0; i < reply.length(); i++) {
                        JSONObject video = reply.getJSONObject(i);
                        // optString gives an empty string for a missing field instead of failing
                        // the whole entry.
                        videos.add(new RecentVideo(video.optString("channel"), video.optString("Effect_name"),
                                video.optString("Effect_code"), video.optString("image_url")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every successful reply, so an unparsable reply still ends in the empty
                // state.
                show(videos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // A failed request shows the same empty state as an empty reply.
                show(new ArrayList<>());
            }
        });
    }

    void show(ArrayList<RecentVideo> videos) {
        // The reply can land after the fragment is detached; in that case the views are not
        // touched.
        if (getActivity() == null) {
            return;
        }
        if (!videos.isEmpty()) {
            // Only a non-empty reply updates the image, so an earlier value survives an empty
            // reload.
            imageUrl = videos.get(0).getImageUrl();
        }
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        // The recently watched row's adapter (a tap plays the video) with the list's row layout.
        recyclerView.setAdapter(new RecentVideoAdapter(getActivity(), videos) {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return ItemHolder.inflate(parent, R.layout.item_row);
            }
        });
    }

    /** The host's AppConfig, or a new one outside SecondMainActivity. */
    static AppConfig appConfig(Activity activity) {
        // Outside SecondMainActivity, or before its field is assigned, every call builds a
        // separate AppConfig, so those callers do not share one.
        if (activity instanceof SecondMainActivity && ((SecondMainActivity) activity).appConfig != null) {
            return ((SecondMainActivity) activity).appConfig;
        }
        return new AppConfig(activity, null, null);
    }

    /** Removes the favourite saved under the key, or saves the item under it. */
    static void toggleFavourite(AppConfig appConfig, Button button, String key, BannerItem item) {
        // Afterwards the label is taken from the store rather than from the branch taken, so it
        // always matches what contains reports.
        if (appConfig.favoriteStore.contains(key)) {
            appConfig.favoriteStore.remove(key);
        } else {
            appConfig.favoriteStore.put(key, item);
        }
        showFavourite(button, appConfig.favoriteStore.contains(key));
    }

    static void showFavourite(Button button, boolean saved) {
        // Only the label changes; the saved state is kept in the store, not in the button.
        button.setText(saved ? R.string.remove_favourite : R.string.add_favourite);
    }

    /** The feed screens' no-connection dialog: Retry tries again, Cancel closes the screen. */
    static AlertDialog noConnectionDialog(Activity activity, Runnable retry) {
        // Not cancelable, so the only ways out are Retry, which runs the callback, and Cancel,
        // which finishes the whole activity instead of just closing the dialog.
        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.no_connection)
                .setMessage(R.string.no_internet)
                .setPositiveButton(R.string.retry, (dialog, which) -> retry.run())
                .setNegativeButton(R.string.cancel, (dialog, which) -> activity.finish())
                .create();
    }
}
