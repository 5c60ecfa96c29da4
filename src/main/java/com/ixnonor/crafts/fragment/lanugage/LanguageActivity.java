/*
 * Lists the languages the app offers, each under its own name, and makes the chosen one the app
 * language. The codes come from the "appLanguages" JSON saved earlier; a tap saves the code in
 * both preference stores and restarts the main screen from a fresh task. If that JSON is missing
 * or malformed, the list is simply empty.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixnonor.crafts.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import speak.learn.french.apps.R;

/**
 * Lists the app's languages that MainActivity saved in "appLanguages" ({"languages":[code...]}).
 * The chosen code is saved as "languageset" in the package-named preferences, which the screens
 * read, and in the default preferences, which MainActivity.attachBaseContext reads; then the main
 * screen starts again in that language.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // Parallel lists: the row at a given position shows names.get(i), and a tap on it saves
        // codes.get(i).
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            // A missing "appLanguages" value gives an empty string, which fails to parse. The
            // catch then leaves both lists empty, or holding only the entries read before an
            // error.
            JSONArray languages = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE)
                    .getString("appLanguages", "")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                Locale locale = Locale.forLanguageTag(languages.getString(i));
                codes.add(languages.getString(i));
                // Each name is shown in its own language, so "fr" appears as "français" whatever
                // the current locale.
                names.add(locale.getDisplayName(locale));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ListView list = findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String code = codes.get(position);
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("languageset", code).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("languageset", code).apply();
            Intent intent = new Intent(this, MainActivity.class);
            // Clearing the task drops every open screen, so nothing stays up in the old language.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
