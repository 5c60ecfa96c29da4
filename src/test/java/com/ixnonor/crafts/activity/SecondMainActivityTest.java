/*
 * Drives SecondMainActivity through Robolectric and picks the screen it shows by a boolean extra
 * in the start intent: "videofragment", "playercategoryfragment", "playerfragment" or
 * "searchFragment". Each test waits for the asynchronous feed load with the AppTest helpers. It
 * then checks the rows, the favourites kept by FavoriteStore, the "recentVideo" preference and the
 * intents the screen starts. The assertions assume a feed in which Greetings has two videos, the
 * "beginner" tag has three, and greetings-1 has a known title, channel, video file and category
 * image.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.others.BannerItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

import config.FavoriteStore;
import speak.learn.french.apps.R;
import testsupport.AppTest;

/** The video list, player and search screens, started with the extras their callers give SecondMainActivity. */
public class SecondMainActivityTest extends AppTest {

    /**
     * setup() runs create, start, resume and visible, so the views exist before the test looks
     * them up.
     */
    SecondMainActivity start(Intent intent) {
        return Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
    }

    /** MainActivity.openVideo's intent. */
    Intent videos(String code, boolean fromTag) {
        // "sliding" is passed as the string "true", not a boolean, and "name" repeats the code.
        // "tag" is the only extra that differs between the two routes the last assertion of the
        // first test compares.
        return new Intent(app, SecondMainActivity.class).putExtra("videofragment", true).putExtra("code", code)
                .putExtra("name", code).putExtra("sliding", "true").putExtra("tag", fromTag);
    }

    /**
     * The adapter is set only once the feed has loaded, so it serves as the signal that loading is
     * done. The short idle afterwards lets the rows be laid out, so
     * findViewHolderForAdapterPosition returns a holder instead of null.
     */
    RecyclerView loadedList(SecondMainActivity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.videoRecyclerView);
        waitFor(() -> list.getAdapter() != null, 5);
        idle(50);
        return list;
    }

    @Test
    public void categoryVideosListTheFeedAndTheCategoryCanBeFavourited() throws Exception {
        SecondMainActivity screen = start(videos("Greetings", false));
        RecyclerView list = loadedList(screen);
        // Greetings yields exactly two rows, and row 0 is the video whose code later turns out to
        // be greetings-1.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView firstTitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemTitle);
        assertEquals("Saying bonjour and bonsoir", firstTitle.getText().toString());

        // The same view toggles. The first click stores the whole category, including its image,
        // and relabels the view to remove_favourite. The second click deletes the entry again.
        // get(0) relies on the store starting empty in each test.
        TextView favourite = screen.findViewById(R.id.videoFavourite);
        favourite.performClick();
        FavoriteStore store = new FavoriteStore(app);
        BannerItem saved = store.getFavorites().get(0);
        assertEquals("Greetings", saved.getCategory());
        assertEquals("https://media.example/images/cat-greetings.png", saved.getImageUrl());
        assertEquals(screen.getString(R.string.remove_favourite), favourite.getText().toString());
        favourite.performClick();
        assertTrue(store.getFavorites().isEmpty());

        // Tapping a row starts the player screen carrying that row's code and channel, not the
        // category.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = nextStarted();
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("greetings-1", player.getStringExtra("code"));
        assertEquals("French with Claire", player.getStringExtra("channel"));

        // The same category route with the tag flag set loads a different list, three rows for
        // "beginner".
        assertEquals(3, loadedList(start(videos("beginner", true))).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithoutVideosShowsTheEmptyStateAndOfflineTheRetryDialog() throws Exception {
        // An unknown category still produces an adapter, but with zero rows, and the empty-state
        // text becomes visible.
        SecondMainActivity plan = start(new Intent(app, SecondMainActivity.class)
                .putExtra("playercategoryfragment", true).putExtra("category", "no such plan"));
        assertEquals(0, loadedList(plan).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.videoEmptyText).getVisibility());

        // With no active network the screen shows a dialog instead of loading. Its negative
        // button, button2, finishes the activity once the posted click work has run.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SecondMainActivity offline = start(videos("Food", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(offline.getString(R.string.no_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button2).performClick();
        idle(10);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void playerPlaysTheFeedVideoRecordsItFirstAndFavouritesIt() throws Exception {
        // Seeds two recent entries, one of which has the same code the player will open but an
        // older title. The player must move that video to the front with its category image,
        // rather than append a third entry. The count therefore stays at 2, with food-1 pushed to
        // second place.
        prefs().edit().putString("recentVideo", "{\"recentVideo\":[{\"Effect_code\":\"food-1\",\"Effect_name\":\"Bakery\"},"
                + "{\"Effect_code\":\"greetings-1\",\"Effect_name\":\"Old title\"}]}").apply();
        SecondMainActivity screen = start(new Intent(app, SecondMainActivity.class).putExtra("playerfragment", true)
                .putExtra("code", "greetings-1").putExtra("title", "Saying bonjour and bonsoir").putExtra("channel", "French with Claire"));
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.playerVideoView));
        // The video URI is set asynchronously after the lookup, so the test waits for it before
        // reading it. START means playback was requested, not merely prepared.
        waitFor(() -> video.getVideoURIString() != null, 5);
        assertEquals("https://media.example/videos/greetings-1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        JSONArray recent = new JSONObject(prefs().getString("recentVideo", "")).getJSONArray("recentVideo");
        assertEquals(2, recent.length());
        assertEquals("greetings-1", recent.getJSONObject(0).getString("Effect_code"));
        assertEquals("https://media.example/images/cat-greetings.png", recent.getJSONObject(0).getString("image_url"));
        assertEquals("food-1", recent.getJSONObject(1).getString("Effect_code"));

        // The player's favourite stores a single video: code, title and channel all come from the
        // start intent's extras.
        screen.findViewById(R.id.playerFavourite).performClick();
        ArrayList<BannerItem> favourites = new FavoriteStore(app).getFavorites();
        assertEquals("greetings-1", favourites.get(0).getCode());
        assertEquals("Saying bonjour and bonsoir", favourites.get(0).getTitle());
        assertEquals("French with Claire", favourites.get(0).getChannel());
    }

    @Test
    public void searchFiltersTheSavedCategoriesAndOpensTheOnePicked() throws Exception {
        // Five categories are saved under "main". Only Food and Travel survive the filtering, so
        // the list shows 2.
        new FavoriteStore(app).save("[{\"category\":\"Greetings\"},{\"category\":\"Food\"},{\"category\":\"premium\"},"
                + "{\"category\":\"Travel\"},{\"category\":\" \"}]", "main");
        SecondMainActivity screen = start(new Intent(app, SecondMainActivity.class).putExtra("searchFragment", true));
        ListView list = screen.findViewById(R.id.searchList);
        assertEquals(2, list.getAdapter().getCount()); // the first entry, "premium" and blanks are left out

        EditText field = screen.findViewById(R.id.searchField);
        // Matching ignores case, so "TRA" keeps only Travel. Picking it opens the category route
        // with "Travel" as its code.
        field.setText("TRA");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent opened = nextStarted();
        assertTrue(opened.getBooleanExtra("videofragment", false));
        assertEquals("Travel", opened.getStringExtra("code"));

        // A text that matches nothing empties the adapter and reveals the search's empty-state
        // text.
        field.setText("zzz");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchEmptyText).getVisibility());
    }
}
