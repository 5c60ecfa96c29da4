/*
 * Hosts the settings screen by inflating a layout and placing a SettingsFragment in its container.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import speak.learn.french.apps.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SettingsFragment fragment = new SettingsFragment();
        // This runs on every onCreate, including recreation, so any restored fragment is replaced
        // by a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_settings, fragment)
                .commit();
    }
}
