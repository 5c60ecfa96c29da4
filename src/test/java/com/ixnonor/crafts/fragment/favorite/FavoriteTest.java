/*
 * Tests FavoriteActivity, which lists the categories saved under favslist. With entries the grid
 * is visible in two columns and the empty layout is gone; with no key the empty layout shows
 * instead. Offline, the adapter is held back until the dialog's retry runs with the network
 * restored.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class FavoriteTest extends AppTest {
    /**
     * Three saved categories, each with only a category key, so the item count and first title can
     * be checked.
     */
    static final String SAVED = "[{\"category\":\"Food\"},{\"category\":\"Travel\"},{\"category\":\"Verbs\"}]";

    @Test
    public void savedFavouritesAreListedInTwoColumns() {
        prefs().edit().putString("favslist", SAVED).apply();
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Holders are bound on layout, so the test idles before reading the first title.
        idle(50);
        assertEquals("Food", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemTitle)).getText().toString());
    }

    @Test
    public void noFavouritesShowsTheEmptyState() {
        // No favslist key at all is treated as no favourites.
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.favoriteRecyclerView).getVisibility());
    }

    @Test
    public void offlineHoldsTheListBackUntilRetrySucceeds() {
        prefs().edit().putString("favslist", SAVED).apply();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.favoriteRecyclerView);
        // Offline the adapter is never set, so it is null rather than an empty list.
        assertNull(list.getAdapter());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        // The network is restored before retry; the retry then sets the adapter with all three
        // saved items.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
