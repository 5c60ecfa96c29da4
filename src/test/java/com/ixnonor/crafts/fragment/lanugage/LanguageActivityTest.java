/*
 * Tests LanguageActivity: it lists the codes under appLanguages by their native names, saves the
 * tapped code as languageset, and starts MainActivity, which then runs with that language as its
 * first locale.
 */
package com.ixnonor.crafts.fragment.lanugage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class LanguageActivityTest extends AppTest {


    @Test
    public void chosenLanguageIsSavedAndTheMainScreenUsesIt() {
        prefs().edit().putString("appLanguages", "{\"languages\":[\"en\",\"fr\"]}").apply();
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.languageList);
        // Codes are shown by native name, so "fr" at index 1 appears as "français".
        assertEquals("français", list.getAdapter().getItem(1));
        // No row view is passed; the click gives position 1 and id 1, which select "fr".
        list.performItemClick(null, 1, 1);
        assertEquals("fr", prefs().getString("languageset", ""));
        // getNextStartedActivity takes the intent off the queue, so it can be read only once.
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity built from that intent takes "fr" as its first locale, read from the
        // default preferences.
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(app).getString("languageset", ""));
    }
}
