/*
 * Shows the favorites screen by setting the activity layout and placing a new Favorite fragment in
 * its container, which then loads the list itself.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import speak.learn.french.apps.R;

public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Favorite myFav=new Favorite();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs,myFav).commit();
    }
}
