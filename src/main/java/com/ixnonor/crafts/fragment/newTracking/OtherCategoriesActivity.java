/*
 * Shows one entry from another app, with its name, description and image taken from the launching
 * intent's extras. Its button passes that app's package name on to OtherAppsActivity.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import speak.learn.french.apps.R;

/**
 * One plan or section of another app, from the extras name, package_name, image and desc. Its
 * button opens that app's page in OtherAppsActivity.
 */
public class OtherCategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_categories);

        String name = getIntent().getStringExtra("name");
        // The package name is read once here and captured by the button's listener.
        String packageName = getIntent().getStringExtra("package_name");
        setTitle(name);
        ((TextView) findViewById(R.id.otherCategoryName)).setText(name);
        ((TextView) findViewById(R.id.otherCategoryDesc)).setText(getIntent().getStringExtra("desc"));
        // The placeholder tile shows while the image loads, and stays when the "image" extra is
        // absent or fails to load.
        Glide.with(this).load(getIntent().getStringExtra("image")).placeholder(R.drawable.tile_default_diet)
                .into((ImageView) findViewById(R.id.otherCategoryImage));

        findViewById(R.id.otherCategoryOpen).setOnClickListener(v -> {
            Intent intent = new Intent(this, OtherAppsActivity.class);
            // OtherAppsActivity receives the package name under the key "appName", not
            // "package_name".
            intent.putExtra("appName", packageName);
            startActivity(intent);
        });
    }
}
