/*
 * Hosts a navigation graph inflated from second_nav and picks its start destination from the
 * launching intent before the graph is set, so the first screen is decided once, in onCreate.
 * Hosted fragments reach its AppConfig and TextToSpeech engine through the public fields. The
 * engine's language comes from the saved "languageset" preference. stopMedia stops the engine and
 * onDestroy shuts it down.
 */
package com.ixnonor.crafts.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Locale;

import config.AppConfig;
import speak.learn.french.apps.R;

/**
 * Second host screen. It shows, in its own NavHostFragment, the fragment that the intent's extras
 * name: "articlefragment" with "id" opens the article reader, and "fragment"="webview" with the
 * "args" bundle (url, title, params, feedback ...) opens the web view; "videofragment",
 * "playercategoryfragment" and "playerYogafragment" open a category's videos, "playerfragment" and
 * "playerLearningfragment" the player, and "searchFragment" the search, each with the intent's extras.
 */
public class SecondMainActivity extends AppCompatActivity {

    public AppConfig appConfig;
    public TextToSpeech speechManager;
    public NavController navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);

        // Assigned before any graph is set, so a start fragment that reads this field finds it
        // non-null instead of falling back to a new AppConfig.
        appConfig = new AppConfig(this, null, null);
        // The init listener can run after onCreate returns. The language is applied only after a
        // successful init, as a language tag read from "languageset" with "en" as the default.
        speechManager = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                speechManager.setLanguage(Locale.forLanguageTag(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en")));
            }
        });

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        navigator = navHostFragment.getNavController();

        // The start destination is changed on the inflated graph before setGraph. Setting the
        // graph first would already have opened the graph's default start screen.
        NavGraph graph = navigator.getNavInflater().inflate(R.xml.second_nav);
        // The checks run in this order, so when several flags are set the first match wins. An
        // intent with none of them leaves the navigator without a graph set here.
        if (getIntent().getBooleanExtra("articlefragment", false)) {
            Bundle args = new Bundle();
            // Only the id is forwarded to the article screen; the intent's other extras are not
            // passed on.
            args.putString("id", getIntent().getStringExtra("id"));
            graph.setStartDestination(R.id.articleSlidingFragment);
            navigator.setGraph(graph, args);
        } else if ("webview".equals(getIntent().getStringExtra("fragment"))) {
            graph.setStartDestination(R.id.cookbookWebViewFragment);
            // The web view gets the nested "args" bundle, not the top-level extras. If that extra
            // is missing, the destination receives null arguments.
            navigator.setGraph(graph, getIntent().getBundleExtra("args"));
        } else if (getIntent().getBooleanExtra("videofragment", false) || getIntent().getBooleanExtra("playercategoryfragment", false)
                || getIntent().getBooleanExtra("playerYogafragment", false)) {
            graph.setStartDestination(R.id.videoListFragment);
            // The whole extras bundle, flags included, becomes the start destination's arguments.
            navigator.setGraph(graph, getIntent().getExtras());
        } else if (getIntent().getBooleanExtra("playerfragment", false) || getIntent().getBooleanExtra("playerLearningfragment", false)) {
            graph.setStartDestination(R.id.playerFragment);
            navigator.setGraph(graph, getIntent().getExtras());
        } else if (getIntent().getBooleanExtra("searchFragment", false)) {
            graph.setStartDestination(R.id.searchFragment);
            navigator.setGraph(graph, getIntent().getExtras());
        }
    }

    /** Stops what the screen is reading aloud. */
    public void stopMedia() {
        speechManager.stop();
    }

    /** Shows the action bar, where the web view sets its title, with an up arrow. */
    public void setupActivityUi() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through the back dispatcher, so it pops the nav stack or closes the screen
        // just as the back button would.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The engine is shut down before super.onDestroy so it is released together with the
        // activity.
        speechManager.shutdown();
        super.onDestroy();
    }
}
