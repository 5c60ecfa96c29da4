/*
 * Persists favourites and the last saved JSON reply in the package-named preferences. Favourites
 * are stored as one Gson-serialized list under "favslist". Every change reads the whole list,
 * edits it in memory and writes it back. Keys are compared ignoring case throughout.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.BannerItem;

import java.util.ArrayList;

/**
 * The saved favourites: BannerItems kept as a Gson list under the preference "favslist" (the entry
 * HomeBannerFragment reads and writes), plus the last home categories JSON saved with save().
 */
public class FavoriteStore {

    private static final String FAVORITES = "favslist";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public FavoriteStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Saves a JSON reply under its key; load() returns the one saved last. */
    public void save(String json, String key) {
        // Both entries go into one apply, so load always follows the latest save. For example,
        // save(s, "home") writes "json_home" and sets "json_last" to "home".
        prefs.edit().putString("json_" + key, json).putString("json_last", key).apply();
    }

    public String load() {
        // With nothing saved, the key falls back to "main", so this returns the "json_main" entry
        // or null.
        return prefs.getString("json_" + prefs.getString("json_last", "main"), null);
    }

    /** The saved home categories JSON, or "" when none is saved. */
    public String getCategoriesJson() {
        String json = load();
        return json == null ? "" : json;
    }

    public ArrayList<BannerItem> getAll() {
        ArrayList<BannerItem> items = null;
        try {
            // An absent entry makes Gson return null, and unreadable JSON throws. Both cases end
            // as an empty list, so callers never get null.
            items = gson.fromJson(prefs.getString(FAVORITES, null), new TypeToken<ArrayList<BannerItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items != null ? items : new ArrayList<>();
    }

    public ArrayList<BannerItem> getFavorites() {
        return getAll();
    }

    /** Whether a favourite with this key (compared ignoring case) is saved. */
    public boolean contains(String key) {
        for (BannerItem item : getAll()) {
            // A null key never matches, since equalsIgnoreCase(null) is false.
            if (item != null && item.getKey() != null && item.getKey().equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /** Saves the item, replacing a favourite saved under the same key. */
    public void put(String key, BannerItem item) {
        ArrayList<BannerItem> items = without(key);
        // The item is appended after the old one is removed, so a replaced favourite moves to the
        // end of the list.
        items.add(item);
        prefs.edit().putString(FAVORITES, gson.toJson(items)).apply();
    }

    /** Removes the favourite saved under this key (compared ignoring case). */
    public void remove(String key) {
        prefs.edit().putString(FAVORITES, gson.toJson(without(key))).apply();
    }

    private ArrayList<BannerItem> without(String key) {
        ArrayList<BannerItem> items = getAll();
        // Walking backwards keeps the unvisited indices valid after remove(i). Every
        // case-insensitive match is removed, not just the first.
        for (int i = items.size() - 1; i >= 0; i--) {
            BannerItem old = items.get(i);
            if (old != null && old.getKey() != null && old.getKey().equalsIgnoreCase(key)) {
                items.remove(i);
            }
        }
        return items;
    }
}
