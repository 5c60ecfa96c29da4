/*
 * Reads code, title and channel from the arguments, shows them at once, and asks the video feed
 * for that single code. The reply fills in a missing title or channel, supplies the image and
 * media address, starts playback, and then records the video in the recently watched list. The
 * favourite button builds a BannerItem from the current fields, so the image address is only
 * filled in after the feed has answered. The AppConfig comes from VideoListFragment.appConfig,
 * which shares SecondMainActivity's instance when hosted there.
 */
package com.ixnonor.crafts.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.others.BannerItem;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import cz.msebera.android.httpclient.Header;
import speak.learn.french.apps.R;

/**
 * One video: SecondMainActivity's playerfragment (code, title, channel) and playerLearningfragment
 * (code, title, videoPos). It asks the video feed for the code and plays the media address it gives,
 * records the video at the front of "recentVideo" (the home tab's recently watched row), and its
 * favourite button saves or removes the video.
 */
public class PlayerFragment extends Fragment {

    AppConfig appConfig;
    String code;
    String title;
    String channel;
    /**
     * Empty until the feed replies, so a favourite saved before then stores an empty image
     * address.
     */
    String imageUrl = "";
    TextView titleText;
    TextView channelText;
    VideoView videoView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appConfig = VideoListFragment.appConfig(getActivity());
        // Missing arguments act as an empty bundle, so every value below falls back to an empty
        // string.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        code = args.getString("code", "");
        title = args.getString("title", "");
        channel = args.getString("channel", "");
        titleText = view.findViewById(R.id.playerTitle);
        channelText = view.findViewById(R.id.playerChannel);
        titleText.setText(title);
        channelText.setText(channel);
        videoView = view.findViewById(R.id.playerVideoView);
        videoView.setMediaController(new MediaController(getActivity()));

        Button favourite = view.findViewById(R.id.playerFavourite);
        // The saved state is keyed by the video code, the same key toggleFavourite uses.
        VideoListFragment.showFavourite(favourite, appConfig.favoriteStore.contains(code));
        favourite.setOnClickListener(v -> {
            BannerItem item = new BannerItem();
            item.setCode(code);
            item.setTitle(title);
            item.setChannel(channel);
            item.setImageUrl(imageUrl);
            VideoListFragment.toggleFavourite(appConfig, favourite, code, item);
        });

        // The code is URL-encoded so characters such as & or spaces stay inside the code
        // parameter.
        load(VideoListFragment.VIDEO_FEED + "?code=" + Uri.encode(code) + appConfig.getExtraParams(getActivity()));
    }

    /** Plays the video that the feed gives for the code; the extras' title and channel come first. */
    void load(String url) {
        if (!AppConfig.isNetworkAvailable(getActivity(), true)) {
            // Retry calls load again with the same address, so the network is checked again and
            // the dialog can reappear.
            VideoListFragment.noConnectionDialog(getActivity(), () -> load(url)).show();
            return;
        }
        appConfig.getHttpClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // avoids touching views or preferences without one.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // Only the first element of the reply array is used. An empty array throws
                    // JSONException, and then nothing plays.
                    JSONObject video = new JSONArray(new String(responseBody)).getJSONObject(0);
                    // Values from the arguments take precedence; the feed fills in only the empty
                    // ones.
                    title = title.isEmpty() ? video.optString("Effect_name") : title;
                    channel = channel.isEmpty() ? video.optString("channel") : channel;
                    imageUrl = video.optString("image_url");
                    titleText.setText(title);
                    channelText.setText(channel);
                    // Unlike the optString calls, getString throws when video_url is missing. That
                    // stops the method before playback and before the video is recorded.
                    videoView.setVideoURI(Uri.parse(video.getString("video_url")));
                    videoView.start();
                    // Runs only after playback was requested and after title, channel and imageUrl
                    // were updated, so the saved entry holds the feed's values.
                    recordRecent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /** Puts this video first in "recentVideo" ({"recentVideo":[...]}), dropping an older entry of the same code. */
    void recordRecent() throws JSONException {
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        String saved = prefs.getString("recentVideo", "");
        // An empty preference starts a new list. A saved string of another shape throws, and the
        // caller in onSuccess only logs it.
        JSONArray older = saved.isEmpty() ? new JSONArray() : new JSONObject(saved).getJSONArray("recentVideo");
        // The new entry goes first, followed by the older entries in order, skipping any with the
        // same code. A rewatched video therefore moves to the front instead of appearing twice.
        // Example: saved [B, A, C] and playing A gives [A, B, C].
        JSONArray videos = new JSONArray().put(new JSONObject().put("Effect_code", code).put("Effect_name", title)
                .put("image_url", imageUrl).put("channel", channel));
        for (int i = 0; i < older.length(); i++) {
            if (!code.equals(older.getJSONObject(i).optString("Effect_code"))) {
                videos.put(older.getJSONObject(i));
            }
        }
        // The list is not trimmed, so it grows by one entry for each distinct video played.
        prefs.edit().putString("recentVideo", new JSONObject().put("recentVideo", videos).toString()).apply();
    }
}
