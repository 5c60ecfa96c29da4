/*
 * Puts a KetoFragment into fragment_container_host so the diet list can open as its own screen.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.keto.KetoFragment;

import speak.learn.french.apps.R;

/** The diet plans list (KetoFragment, the main screen's diet list tab) as a screen of its own. */
public class DietListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // KetoFragment, and replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_host, new KetoFragment()).commit();
        }
    }
}
