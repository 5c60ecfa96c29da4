/*
 * Builds a name list each time the view is created, then filters it into an ArrayAdapter as the
 * user types. The adapter always holds the names that match the current text, and the empty line
 * shows when there are none. The names are the saved categories' "category" values that
 * HomeBannerFragment.isSearchName accepts, followed by the keyword hints. A tapped name goes to
 * AppConfig.openCategory.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;

import config.AppConfig;
import speak.learn.french.apps.R;

/**
 * SecondMainActivity's searchFragment: a field over the names that HomeBannerFragment collects in
 * MainActivity.pendingLinks (the saved home categories, then the package's keyword hints). Typing
 * filters the list; a pick opens that category's videos.
 */
public class SearchFragment extends Fragment {

    /**
     * The full, unfiltered list; the adapter holds only the current matches.
     */
    final ArrayList<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView emptyText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared because the fragment instance, and so this field, outlives a recreated view.
        // Without this, the names would be added a second time.
        names.clear();
        try {
            JSONArray categories = new JSONArray(VideoListFragment.appConfig(getActivity()).favoriteStore.getCategoriesJson());
            for (int i = 0; i < categories.length(); i++) {
                String category = categories.getJSONObject(i).optString("category");
                if (HomeBannerFragment.isSearchName(i, category)) {
                    names.add(category);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> tagsHint = HomeBannerFragment.keywordHints(getActivity());
        // Sorting happens only when hints exist, and before they are appended: the categories come
        // first in alphabetical order, then the hints in their given order. Without hints the
        // categories keep their saved order.
        if (!tagsHint.isEmpty()) {
            Collections.sort(names);
            names.addAll(tagsHint);
        }

        emptyText = view.findViewById(R.id.searchEmptyText);
        // The adapter gets its own empty list, so the clear and add calls in filter never change
        // names.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.searchList);
        list.setAdapter(adapter);
        // The name comes from the adapter, whose positions match the filtered rows, not from
        // names.
        list.setOnItemClickListener((parent, item, position, id) -> AppConfig.openCategory(getActivity(), adapter.getItem(position)));
        ((EditText) view.findViewById(R.id.searchField)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // An empty filter lists every name, since every string contains the empty string.
        filter("");
    }

    /** Lists the names that contain the text (ignoring case), or the "no results" line. */
    void filter(String text) {
        adapter.clear();
        for (String name : names) {
            // The typed text is trimmed and lower-cased before matching, so " Yo " matches both
            // "Yoga" and "yoga".
            if (name.toLowerCase().contains(text.trim().toLowerCase())) {
                adapter.add(name);
            }
        }
        emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
