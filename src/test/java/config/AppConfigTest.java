package config;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;

import testsupport.AppTest;

public class AppConfigTest extends AppTest {

    @Test
    public void queryBuildersStartOrContinueTheQueryWithEncodedValues() {
        prefs().edit().putString("languageset", "pt BR&x=?").commit();
        AppConfig config = new AppConfig(app, null, null);
        for (String query : new String[]{config.getUrlParams(app), config.getQueryString(app), config.getQueryParams(app),
                config.getDefaultParams(app), config.getLanguageParam(app)}) {
            Uri uri = Uri.parse("https://content.example/feed.php" + query);
            assertEquals(query, "/feed.php", uri.getPath());
            assertEquals(query, "pt BR&x=?", uri.getQueryParameter("lang"));
        }
        for (String query : new String[]{config.getExtraParams(app), config.getDeviceParams(app), config.buildQuery(app),
                config.getCourseParams(app)}) {
            Uri uri = Uri.parse("https://content.example/feed.php?id=1" + query);
            assertEquals(query, "1", uri.getQueryParameter("id"));
            assertEquals(query, "pt BR&x=?", uri.getQueryParameter("lang"));
            assertEquals(query, app.getPackageName(), uri.getQueryParameter("app_id"));
        }
    }
}
