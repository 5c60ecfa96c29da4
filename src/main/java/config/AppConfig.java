/*
 * Keeps app-wide values in static fields: the premium flag, device id, version, prices, screen
 * label and tracker. Every instance and static helper shares these. The constructor fills the
 * package, device and preference values through refresh. The main screen then calls initialize to
 * register its tracker and load saved prices; only after that does trackEvent send events instead
 * of logging them. params turns the shared values into the query string that the URL helpers
 * prefix with '?' or '&'. The open* methods call MainActivity directly when it is the context, and
 * otherwise start an activity with matching extras.
 */
package config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.loopj.android.http.AsyncHttpClient;

import java.net.URLEncoder;

/**
 * The app's shared helper: the HTTP client, the saved favourites, analytics events, the values
 * read from the package and the preferences, and the query parameters added to server URLs.
 * Preferences live in the file named after the package, like everywhere else in the app.
 */
public class AppConfig {

    public static boolean premium = false;
    public static String deviceId = "";
    public static String pendingProductId;
    public static String monthlyPrice;
    public static String priceMacro;
    public static String defaultTitle;
    public static String topicId;
    public static int versionCode;
    public static String layoutType;
    /** Label sent with the events of the screen that built the helper. */
    public static String analyticsScreen;

    private static Tracker gaTracker;

    public AsyncHttpClient client;
    public FavoriteStore favoriteStore;
    public String appVersion = "";

    private final Context context;
    private final Tracker tracker;

    public AppConfig(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        // Keeping the application context stops the helper from holding the activity it was
        // created from. The given context is kept only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tracker = tracker;
        client = new AsyncHttpClient();
        favoriteStore = new FavoriteStore(this.context);
        // Every construction overwrites this shared label. For example, an AppConfig built from
        // MainActivity sets it to "MainActivity".
        analyticsScreen = context.getClass().getSimpleName();
        refresh(context);
    }

    /** Start-up of the main screen: keeps its tracker for events and loads the saved prices. */
    public void initialize() {
        if (tracker != null) {
            // A null tracker keeps the one registered earlier, so later instances built without
            // one do not switch tracking off.
            gaTracker = tracker;
        }
        SharedPreferences prefs = prefs(context);
        // Each value is read only while it is still null, so a price already set in memory wins
        // over the saved one.
        if (monthlyPrice == null) {
            monthlyPrice = prefs.getString("monthlyPrice", null);
        }
        if (priceMacro == null) {
            priceMacro = prefs.getString("price_macro", null);
        }
        if (pendingProductId == null) {
            pendingProductId = prefs.getString("lifeTime_premiumId", null);
        }
    }

    /** Re-reads the values that come from the installed package, the device and the preferences. */
    public void refresh(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null id leaves deviceId at the last value read.
            if (id != null) {
                deviceId = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // Built after versionCode is read. For package a.b at version code 12 this gives "a.b_12".
        topicId = context.getPackageName() + "_" + versionCode;
        SharedPreferences prefs = prefs(context);
        // premium can only be switched on here, never off, so it stays true for the rest of the
        // process.
        premium = premium || isPremium(prefs);
    }

    public AsyncHttpClient getHttpClient() {
        return client;
    }

    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        // Until initialize registers a tracker, events only go to the log under the tag
        // "AppConfig".
        if (gaTracker == null) {
            Log.i("AppConfig", "event: " + category + " / " + action + " / " + label);
        } else {
            gaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setNonInteraction(nonInteraction)
                    .build());
        }
    }

    /** Returns fallback when the connectivity check itself fails. */
    public static boolean isNetworkAvailable(Context context, boolean fallback) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network yields false. fallback is returned only when the check itself
            // throws.
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /** Ads show unless the user is premium; otherwise the "showAds" preference decides (default given). */
    public static boolean isAdEnabled(Context context, boolean defaultValue) {
        SharedPreferences prefs = prefs(context);
        // Premium always wins over "showAds". Otherwise a user without the preference gets
        // defaultValue.
        if (premium || isPremium(prefs)) {
            return false;
        }
        return prefs.getBoolean("showAds", defaultValue);
    }

    // Query parameters. The '?' forms start a query string, the '&' forms continue one.

    public String getUrlParams(Context context) {
        return "?" + params(context);
    }

    public String getQueryString(Context context) {
        return "?" + params(context);
    }

    public String getQueryParams(Context context) {
        return "?" + params(context);
    }

    public String getDefaultParams(Context context) {
        return "?" + params(context);
    }

    public String getLanguageParam(Context context) {
        // Carries only the language, defaulting to "en", and starts a new query string.
        return "?lang=" + encode(language(context));
    }

    public String getExtraParams(Context context) {
        // These four continue an existing query. For example, "…?id=5" + getExtraParams gives
        // "…?id=5&app_id=…".
        return "&" + params(context);
    }

    public String getDeviceParams(Context context) {
        return "&" + params(context);
    }

    public String buildQuery(Context context) {
        return "&" + params(context);
    }

    public String getCourseParams(Context context) {
        return "&" + params(context);
    }

    /** App, version, language and device of this install, without a leading separator. */
    private String params(Context context) {
        // Every string value is URL-encoded, while versioncode, sdk and premium are numbers.
        // premium comes from the shared flag as 1 or 0 and is not re-read from preferences here.
        return "app_id=" + encode(context.getPackageName())
                + "&appversion=" + encode(appVersion)
                + "&versioncode=" + versionCode
                + "&lang=" + encode(language(context))
                + "&deviceid=" + encode(deviceId)
                + "&os=android&sdk=" + Build.VERSION.SDK_INT
                + "&premium=" + (premium ? 1 : 0);
    }

    private static String language(Context context) {
        // Reads the "languageset" preference and falls back to "en" when it was never saved.
        return prefs(context).getString("languageset", "en");
    }

    private static String encode(String value) {
        try {
            // null becomes "" and spaces become '+', so "pt br" encodes to "pt+br". The catch
            // returns "", so the parameter name is still written.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static boolean isPremium(SharedPreferences prefs) {
        // Any one of the four purchase flags is enough, and each missing flag counts as false.
        return prefs.getBoolean("premiumapp", false) || prefs.getBoolean("purchased", false)
                || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false);
    }

    // Opening what the app's lists show, through MainActivity's own methods when it is the host.

    /** A deep link: MainActivity.handleDeepLink, or MainActivity started with the "link" extra it reads. */
    public static void openDeepLink(Context context, String link, String title) {
        // Inside MainActivity the link is handled in place. Any other context starts MainActivity,
        // and NEW_TASK allows a non-activity context to do so.
        if (context instanceof MainActivity) {
            ((MainActivity) context).handleDeepLink(link, title, context);
        } else {
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("link", link);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * A link tapped in one of the app's web pages: app deep links go to openDeepLink, other
     * schemes than http(s)/file to MainActivity.openUrlExternally; returns false for pages the
     * web view itself should load.
     */
    public static boolean openWebLink(Activity activity, WebView view, String url) {
        // This runs before the scheme test, so an http link to recipes.example still counts as a
        // deep link. The page title goes along as the title, and url must not be null.
        if (url.contains("deeplink.example") || url.contains("deeplink://app") || url.contains("http://recipes.example/")) {
            openDeepLink(activity, url, view.getTitle());
            return true;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:")) {
            MainActivity.openUrlExternally(url, activity);
            return true;
        }
        return false;
    }

    /** The videos of a category: MainActivity.openVideo, or the same SecondMainActivity intent. */
    public static void openCategory(Context context, String category) {
        // In either branch, category serves as both the code and the name.
        if (context instanceof MainActivity) {
            ((MainActivity) context).openVideo(category, category, false, true);
        } else {
            Intent i = new Intent(context, SecondMainActivity.class);
            i.putExtra("videofragment", true);
            i.putExtra("code", category);
            i.putExtra("name", category);
            i.putExtra("sliding", "true");
            i.putExtra("tag", false);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /** An article: MainActivity.openArticle, or the same SecondMainActivity intent. */
    public static void openArticle(Context context, String id) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).openArticle(id, false);
        } else {
            Intent i = new Intent(context, SecondMainActivity.class);
            i.putExtra("articlefragment", true);
            i.putExtra("id", id);
            i.putExtra("push", false);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /** One video in the player, with the extras MainActivity uses for a /video/ link. */
    public static void openVideo(Context context, String code, String title, String channel) {
        // Always starts SecondMainActivity, even from MainActivity, unlike the other open methods.
        Intent i = new Intent(context, SecondMainActivity.class);
        i.putExtra("playerfragment", true);
        i.putExtra("code", code);
        i.putExtra("title", title);
        i.putExtra("channel", channel);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
