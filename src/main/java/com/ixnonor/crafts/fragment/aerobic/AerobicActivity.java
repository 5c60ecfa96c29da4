/*
 * Opens the aerobics workouts page by handing its parent activity a web view request. The page's
 * URL, its title and a "params" flag come from string resources and go into the launching intent.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import com.ixnonor.crafts.activity.SecondMainActivity;

import speak.learn.french.apps.R;

/**
 * The aerobics workouts page, shown by the second host's web view. Its URL carries
 * "&aerobicdanceforlearn", for which CookbookWebViewFragment asks for the aerobics app's content.
 */
public class AerobicActivity extends SecondMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle args = new Bundle();
        args.putString("url", getString(R.string.aerobic_url));
        args.putString("title", getString(R.string.aerobic_title));
        args.putBoolean("params", true);
        // The extras go into the intent before super.onCreate, so they are already there when the
        // parent's onCreate reads them under "fragment" and "args".
        getIntent().putExtra("fragment", "webview").putExtra("args", args);
        super.onCreate(savedInstanceState);
    }
}
