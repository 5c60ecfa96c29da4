/*
 * Shows the community screen by setting the activity layout and putting a new CommunityFragment
 * into its container; the fragment does all network checks and page loading.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import speak.learn.french.apps.R;

public class CommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        CommunityFragment communityFragment=new CommunityFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_community,communityFragment).commit();
    }
}
