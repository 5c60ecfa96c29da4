/*
 * Hosts the main navigation screen and serves as the app's hub for purchases, deep links, sharing
 * and remote prompts. onCreate runs a long fixed sequence: theme and locale, an update check, work
 * scheduling, and choosing which bottom bar or drawer menu to show by package name, form factor,
 * language and stored flags. It then sets up billing, fetches config and language lists,
 * subscribes push topics, routes any incoming link, and may show the splash and onboarding
 * prompts. Billing results reach AppConfig.premium and the "premiumapp" preference through
 * onPurchasesUpdated or queryPurchases. Static fields (the ad counter and the offer and splash
 * flags) last for the whole process, and almost every step catches its own exceptions so later
 * steps still run.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.aravind.onetimepurchase.OneTimePurchaseManager;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.aravind.onetimepurchase.PurchaseCallback;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import cz.msebera.android.httpclient.Header;

import config.AppConfig;
import helpers.UrlPatterns;
import localization.LocaleWrapper;
import state.AppState;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import speak.learn.french.apps.R;

/**
 * Implements PurchasesUpdatedListener because onCreate passes this instance to the BillingClient
 * through setListener(this), so every purchase flow result for that client arrives in
 * onPurchasesUpdated below.
 */
public class MainActivity extends AppCompatActivity
        implements PurchasesUpdatedListener {

    /**
     * Process-wide flags shared by every instance. adPending records whether the last openArticle
     * or openVideo call landed on a count that is not a multiple of three. showOneTimeOffer starts
     * true so the first MainActivity in a process may show the one-time offer; onCreate clears it
     * once the introduction has been shown, and two launch extras can force it back on.
     */
    public static boolean adPending, showOneTimeOffer = true;
    /**
     * Shared counter for openArticle and openVideo; each call tests count % 3 and then increments.
     * Starting at 2 means the first call sees 2 (not a multiple, so adPending is set), the second
     * sees 3 (a multiple, so adPending is cleared), and the pattern repeats every three calls for
     * the rest of the process.
     */
    public static int interstitialCount = 2;

    /**
     * Static, so the splash request starts at most once per process even when MainActivity is
     * recreated by a relaunch or a restart after purchase.
     */
    static boolean splashShown;
    /**
     * Holds the last Runnable posted by openArticle, openVideo or onBackPressed; each call
     * overwrites it, so only the newest one is reachable through this field.
     */
    Runnable pendingRunnable;
    /**
     * Created inside SplashTask only when a splash is due, so it stays null on most launches;
     * onPause null-checks it before dismissing.
     */
    public Dialog splashDialog;

    /**
     * Public flag that starts true; it is not changed anywhere in this class.
     */
    public boolean active = true;
    public ArrayList<String> pendingLinks = new ArrayList<String>();
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * bottomNav and navigationView are both assigned in onCreate to one of several alternative
     * menu pairs in the layout, chosen by purchase flags, package name and a random draw. Back
     * handling, onResume and the splash checks read both fields and assume they are set.
     */
    BottomNavigationView bottomNav;
    private NavigationView navigationView;
    private FirebaseAnalytics analytics;
    /**
     * Assigned from the nav host in onCreate. setupNavigation reads the controller straight from
     * the NavHostFragment, but onBackPressed, onResume and the start-tab code navigate through
     * this field, so it must be set before those run.
     */
    public NavController navController;

    /**
     * Created once in onCreate after analytics are ready. fetchAppLanguages, fetchCourses,
     * fetchLanguages, SplashTask and onDestroy all use it, so those must run after it is assigned.
     */
    public AppConfig appTools = null;


    /**
     * Deep link taken from the launching intent's "link" extra. It stays empty when the extra is
     * absent, drives the link routing near the end of onCreate, and a non-empty value stops the
     * splash from starting.
     */
    public String link = "";
    /**
     * The package-named preferences file, assigned partway through onCreate. Billing, network and
     * SplashTask callbacks read it; the earlier steps of onCreate call getSharedPreferences
     * directly because this field is still null at that point.
     */
    SharedPreferences prefs;
    /**
     * Last "unlimited" value read from a splash payload. Anything other than "true" lets a splash
     * whose message is already in the history be skipped.
     */
    String unlimitedFlag = "false";
    /**
     * Read from the is_phone resource: true uses the bottom navigation bar, false uses the side
     * drawer. It is read again in onConfigurationChanged and onResume.
     */
    boolean isPhone = true;

    /**
     * Built in onCreate; every billing call in this class goes through it, and loadPrices skips
     * its query while it is null.
     */
    private BillingClient billingClient = null;

    /**
     * The acknowledgement result is ignored; handlePurchase only needs the acknowledge call to be
     * made.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };

    /**
     * Set in onPause and cleared in onResume. The splash image callback checks it so the dialog is
     * not shown while the activity is in the background.
     */
    private boolean paused = false;
    /**
     * Created only when the stored "updateVersionCode" differs from the installed version code.
     * onResume skips its resume check while this stays null.
     */
    private AppUpdateManager updateManager = null;

    /**
     * Activity result launchers must be registered before the activity is started, which is why
     * this happens in the constructor. The returned launcher is not stored, and the result is
     * passed to ignoreResult.
     */
    public MainActivity() {
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> ignoreResult(result));
    }

    /**
     * Restores premium status on each launch by listing owned in-app purchases. Any PURCHASED item
     * whose first product id contains "premium" sets AppConfig.premium and the "premiumapp"
     * preference. A welcome-back dialog that relaunches SplashScreen appears only when premium was
     * not yet set in memory and "premiumrestart" is already true. Called from
     * onBillingSetupFinished and once more directly at the end of onCreate's billing steps.
     */
    private void queryPurchases() {
        try {
            // One-element array so the anonymous listener can write to it, because a captured
            // local must be effectively final.
            final boolean[] gotSubscription = new boolean[]{false};

            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType("inapp")
                    .build();
            // Asynchronous; the listener runs later, after onCreate has returned, so prefs has
            // already been assigned by then.
            billingClient.queryPurchasesAsync(
                    queryPurchasesParams,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                            for (Purchase purchase : purchases) {
                                // Only the first product of each purchase is checked; a purchase
                                // that carries several products is judged by that one id.
                                String id = (String) purchase.getProducts().get(0);
                                // PENDING purchases fall through here and grant nothing;
                                // handlePurchase shows the pending notice when such a purchase
                                // arrives through onPurchasesUpdated.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                                        id != null && !id.isEmpty() && id.contains("premium")) {
                                    try {
                                        gotSubscription[0] = true;
                                        prefs.edit()
                                                .putBoolean("premiumapp", true)
                                                .apply();
                                        // The dialog path runs only on the change from non-premium
                                        // to premium within this process, so it appears at most
                                        // once even when several premium purchases are returned.
                                        if (!AppConfig.premium) {
                                            AppConfig.premium = true;
                                            if (prefs.getBoolean("premiumrestart", false)) {
                                                try {
                                                    prefs.edit().putBoolean("premiumrestart", true).apply();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                                        .setCancelable(true).setTitle(R.string.welcome_premium_back)
                                                        .setMessage(R.string.welcome_premium_message)
                                                        .setPositiveButton(getString(R.string.ok_button), new Dialog.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    // finish() is called before startActivity, so this
                                                                    // instance leaves the back stack while the cleared
                                                                    // new task starts from SplashScreen.
                                                                    Intent i = new Intent(MainActivity.this, SplashScreen.class);
                                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    i.putExtra("target", "none");
                                                                    finish();
                                                                    startActivity(i);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                builder.create().show();
                                            }
                                        }
                                        AppConfig.premium = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    // Sits inside the loop but outside the state check, so one
                                    // event is sent for each returned purchase whatever its state
                                    // or product; an empty list sends nothing.
                                    AppConfig.trackEvent("Premium user open the app", AppConfig.deviceId,
                                            "PREMIUM", false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers two notification channels on Android 8.0 and later, where every notification needs
     * a channel; on older versions the guards skip all the work. Creating a channel whose id
     * already exists only updates its name and description, so repeating this on every launch does
     * not create duplicates.
     */
    private void createNotificationChannels() {
        NotificationChannel myChannel;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // A notification posted with either id is grouped under that channel in system
                // settings; changing an id later would create a new channel rather than rename the
                // existing one.
                myChannel = new NotificationChannel("BeautyTips", "Tips and Suggestions", NotificationManager.IMPORTANCE_DEFAULT);
                myChannel.setDescription("Weekely Tips");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(myChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try block means a failure creating the first channel does not stop the second
        // from being created.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                myChannel = new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT);
                myChannel.setDescription("All other notifications");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(myChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a language list for a fixed app id rather than this package and stores the raw
     * JSON array under "aerobicLangs" only when it holds more than one entry; a single-entry or
     * missing list leaves the earlier value in place. onCreate calls it only for one specific
     * package and only when a network is available.
     */
    private void fetchLanguages() {
        try {
            String url = getString(R.string.language_url) + "aerobics.workout.weightloss";
            Log.d("thelangval","success url: "+url);
            // Uses appTools' shared HTTP client, whose requests onDestroy cancels, so appTools
            // must be created before this runs.
            appTools.getHttpClient().get(this,url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String val = new String(responseBody);
                                Log.d("thelangval","success val: "+val);

                                JSONObject json = new JSONObject(val);
                                if (json.has("languages")) {
                                    JSONArray languages = json.getJSONArray("languages");
                                    if (languages.length() > 1) {
                                        Log.d("thelangval","success languages: "+ languages.toString());
                                        prefs.edit().putString("aerobicLangs", languages.toString()).apply();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches this package's language list through Ion and caches the whole JSON under
     * "appLanguages"; when its "languages" array has more than one entry it also sets
     * "multiplelanguages" to true. Four fixed package names are excluded from caching. The flag is
     * only ever set here, never cleared, so a later shorter list does not reset it.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url) + getPackageName() + appTools.getUrlParams(this);
            Builders.Any.B request = Ion.with(this).load(url);
            request.asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                // A null result means the request failed (the exception in e is
                                // not inspected), so nothing is written.
                                if (result != null && !getPackageName().equals("academy.learn.piano") &&
                                        !getPackageName().equals("learn.crafts.diy.arts") &&
                                        !getPackageName().equals("meditate.sleep.relax.app") &&
                                        !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                                    prefs.edit().putString("appLanguages", result.toString()).apply();
                                    // Re-parsed with org.json from the Gson object's text. A
                                    // missing "languages" key throws after "appLanguages" has
                                    // already been stored, which leaves "multiplelanguages"
                                    // unchanged.
                                    JSONObject json = new JSONObject(result.toString());
                                    JSONArray languages = json.getJSONArray("languages");
                                    if (languages.length() > 1) {
                                        prefs.edit().putBoolean("multiplelanguages", true).apply();
                                    }
                                }
                            } catch (Exception e1) {
                                try {
                                    e1.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result callback for the permission launcher registered in the constructor; the granted flag
     * is not acted on.
     */
    private static void ignoreResult(Boolean result) {
        result.booleanValue();
    }



    /**
     * Called from the update-info task started in onCreate. When an update is available, it starts
     * the immediate (blocking) update flow with request code 167 and stores versionCode, the
     * installed version, under "updateVersionCode". Example: installed code 42 and stored 0
     * triggers the check; once an update is found, 42 is stored and the next launch sees 42 == 42
     * and skips the check. With no update available nothing is stored, so the check repeats next
     * launch.
     */
    private void onUpdateAvailable(int versionCode, AppUpdateInfo result) {
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                updateManager.startUpdateFlowForResult(
                        result,
                        AppUpdateType.IMMEDIATE,
                        MainActivity.this,
                        167);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Reads the package-named file directly instead of through the prefs field; both
                // refer to the same preferences.
                SharedPreferences prefs = getSharedPreferences(getPackageName(), android.content.Context.MODE_PRIVATE);
                prefs.edit().putInt("updateVersionCode", versionCode).apply();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Called from onResume. If an immediate update this app started is still in progress, for
     * example after the user left and came back, the flow is started again with the same request
     * code 167 so the update continues.
     */
    private void onUpdateDownloaded(AppUpdateInfo result) {
        try {
            if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updateManager.startUpdateFlowForResult(
                        result,
                        AppUpdateType.IMMEDIATE,
                        MainActivity.this,
                        167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enqueues a one-off WmPremiumNewNotify job for the next 10:00 local time, once per install.
     * The "newPremiumNotify" flag defaults to true and is set to false just before the enqueue, so
     * the job is scheduled on the first launch only and never rescheduled here.
     */
    private void scheduleNewPremiumNotify() {
        Calendar todayAtTen = Calendar.getInstance();
        todayAtTen.set(Calendar.HOUR_OF_DAY, 10);
        todayAtTen.set(Calendar.MINUTE, 0);
        todayAtTen.set(Calendar.SECOND, 0);

        Calendar tomorrowAtTen = Calendar.getInstance();
        tomorrowAtTen.set(Calendar.HOUR_OF_DAY, 10);
        tomorrowAtTen.set(Calendar.MINUTE, 0);
        tomorrowAtTen.set(Calendar.SECOND, 0);
        tomorrowAtTen.add(Calendar.DAY_OF_MONTH, 1);

        // Zero or negative when 10:00 today has already passed, which selects tomorrow's 10:00
        // instead.
        long inBetween = todayAtTen.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        Calendar nextRun;
        if (inBetween <= 0) {
            nextRun = tomorrowAtTen;
        } else {
            nextRun = todayAtTen;
        }

        long nowMillis = Calendar.getInstance().getTimeInMillis();
        long nextRunMillis = nextRun.getTimeInMillis();
        // Whole minutes, truncated by integer division. Example: at 08:30:40 the target is
        // 10:00:00 today, 5360 seconds away, giving 89 minutes; at 14:00 the target is 10:00
        // tomorrow, giving 1200 minutes.
        long delayMinutes = (nextRunMillis - nowMillis) / 1000 / 60;


        if (getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                    .putBoolean("newPremiumNotify", false).apply();
            // Constraints.NONE lets the job run without network or charging requirements; the tag
            // lets other code find or cancel this job by name.
            OneTimeWorkRequest newPremiumNotifyRequest = new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                    .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                    .setConstraints(Constraints.NONE)
                    .addTag("newPremiumNotify")
                    .build();
            WorkManager.getInstance(this).enqueue(newPremiumNotifyRequest);
        }
    }

    public static void openUrlExternally(String url, Context context) {
        if (!url.contains("deeplink://app")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enqueues a periodic WmPremiumlNotify job with a 3-day period, first run no sooner than 2
     * days from now, once per install. The "premiumNotifyEvening" flag is cleared before the
     * enqueue, so later launches do not add more copies.
     */
    private void schedulePremiumEvening() {
        try {
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE)
                    .getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                        .putBoolean("premiumNotifyEvening", false).apply();
                PeriodicWorkRequest premiumNotify = new PeriodicWorkRequest.Builder
                        (WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                        .setInitialDelay(2, TimeUnit.DAYS)
                        .setConstraints(Constraints.NONE)
                        .addTag("premiumNotifyEvening")
                        .build();
                WorkManager.getInstance(this).enqueue(premiumNotify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares msg as plain text. The value "share" opens the system chooser; any other value is
     * taken as a package name and the intent goes only to that app. If that app is not installed,
     * ActivityNotFoundException is caught and nothing is shown, with no fallback to the chooser.
     */
    public static void shareToPackage(Context context, String pack, String msg) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, msg);
            share.setType("text/plain");
            try {
                if (pack.equals("share")) {
                    context.startActivity(Intent.createChooser(share, "Share Lune"));
                } else {
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setPackage(pack);
                    context.startActivity(share);

                }
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom share chooser. It lists every activity that accepts text/plain ACTION_SEND,
     * drops packages whose names contain any of three excluded substrings, and wraps each
     * remaining handler in a LabeledIntent that targets it explicitly. The first list entry
     * becomes the chooser's main intent and the rest go in EXTRA_INITIAL_INTENTS. If no handler
     * survives the filter, get(0) throws and the outer catch swallows it, so nothing is shown.
     */
    public static void shareWithChooser(Context context, String msg) {
        try {
            final Resources resources = context.getResources();

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");


            final PackageManager pm = context.getPackageManager();
            // Flag 0 returns every matching activity, not only those in the default category, so
            // an app with several share targets contributes several entries.
            final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

            Intent chooserIntent;

            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < matches.size(); i++) {
                final ResolveInfo info = matches.get(i);
                String packageName = info.activityInfo.packageName;

                // Packages whose names contain any of these three substrings are left out of the
                // chooser entirely.
                if (!packageName.contains("riatech")
                        && !packageName.contains("translate") && !packageName.contains("nfc") ) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    // Explicit components still need a type and the text. Mail handlers matched by
                    // the next branch's two substrings get type message/rfc822 and a subject line;
                    // every other handler gets plain text only.
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this app");
                        intent.setType("message/rfc822");
                    } else {
                        try {
                            intent.setType("text/plain");
                        } catch (Exception e) {
                            intent.setType("text/plain");
                            e.printStackTrace();
                        }

                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                    }

                    // Bluetooth goes first, messaging apps right after the first entry
                    if (packageName.contains("bluetooth")) {
                        // Example: handlers arriving as mail, a bluetooth app, then a messaging
                        // app build [mail], then [bluetooth, mail], then [bluetooth, messaging,
                        // mail]; the chooser targets bluetooth and offers the other two as extra
                        // entries.
                        intentList.add(0, new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon));
                    } else if (intentList.size() > 0 && (packageName.contains("messaging")
                            || packageName.contains("whatsapp") || packageName.contains("android.talk")
                            || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger")
                            || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip")
                            || packageName.contains("com.tencent.mm") || packageName.contains("line.android")
                            || packageName.contains(".android.talk"))) {
                        intentList.add(1, new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon));
                    }
                }
            }

            // The chooser's own target is taken from the front of the list and then removed, so it
            // is not offered twice.
            chooserIntent = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_with_friends));
            intentList.remove(0);

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a short app key from a share deep link to one fixed package and delegates to
     * shareToPackage. Keys match case-sensitively, so a known key written in a different case
     * falls to the default branch, which opens the custom chooser. The referral event is logged
     * for every key, whether or not the target app is installed. A null key makes the string
     * switch throw, and the outer catch then skips both the share and the event.
     */
    public static void shareToApp(Context context, String app, String msg) {
        try {
            switch (app) {
                case "whatsapp":
                    shareToPackage(context, "com.whatsapp", msg);
                    break;
                case "facebook":
                    shareToPackage(context, "com.facebook.katana", msg);
                    break;
                case "instagram":
                    shareToPackage(context, "com.instagram.android", msg);
                    break;
                case "messenger":
                    shareToPackage(context, "com.facebook.orca", msg);
                    break;
                case "line":
                    shareToPackage(context, "jp.naver.line.android", msg);
                    break;
                case "wechat":
                    shareToPackage(context, "com.tencent.mm", msg);
                    break;
                case "telegram":
                    shareToPackage(context, "org.telegram.messenger", msg);
                    break;
                case "viber":
                    shareToPackage(context, "com.viber.voip", msg);
                    break;
                case "imo":
                    shareToPackage(context, "com.imo.android.imoim", msg);
                    break;
                case "snapchat":
                    shareToPackage(context, "com.snapchat.android", msg);
                    break;
                case "hangout":
                    shareToPackage(context, "com.google.android.talk", msg);
                    break;
                case "skype":
                    shareToPackage(context, "com.skype.raider", msg);
                    break;
                case "BBM":
                    shareToPackage(context, "com.bbm", msg);
                    break;
                case "tumbler":
                    shareToPackage(context, "com.tumblr", msg);
                    break;
                case "twitter":
                    shareToPackage(context, "com.twitter.android", msg);
                    break;
                case "kick":
                    shareToPackage(context, "kik.android", msg);
                    break;
                case "pinterest":
                    shareToPackage(context, "com.pinterest", msg);
                    break;
                case "vk":
                    shareToPackage(context, "com.vkontakte.android", msg);
                    break;
                case "flicker":
                    shareToPackage(context, "com.yahoo.mobile.client.android.flickr", msg);
                    break;
                case "plus":
                    shareToPackage(context, "com.google.android.apps.plus", msg);
                    break;
                case "gmail":
                    shareToPackage(context, "com.google.android.gm", msg);
                    break;
                default:
                    shareWithChooser(context, msg);
                    break;
            }
            try {
                AppConfig.trackEvent("Referral", "User shared referal url", app, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies locale to context's resources, but only when the current configuration locale is
     * English and differs from locale; from any other starting language it does nothing. Example:
     * configuration en-US with target fr switches the default locale and the resources to fr,
     * while configuration de with target fr leaves both unchanged. onCreate calls it before
     * super.onCreate and only for a non-English saved language.
     */
    public void updateLocale(Context context, Locale locale) {
        try {
            final Resources res = context.getResources();
            final Configuration config = res.getConfiguration();
            Locale oldLocale = getConfigLocale(config);
            if (oldLocale != null && !oldLocale.equals(locale)) {
                // Compares languages only, so en-US and en-GB both count as English here.
                if (oldLocale.getLanguage().equals((new Locale("en")).getLanguage())) {
                    Locale.setDefault(locale);
                    Configuration newConfig = new Configuration(config);
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                        newConfig.setLocale(locale);
                    }
                    // Changes the configuration of the Resources object that context shares, so
                    // strings loaded after this point use the new locale.
                    res.updateConfiguration(newConfig, res.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the one-time product id stored under "lifeTime_premiumId" (falling back to a built-in
     * id), publishes it as AppConfig.pendingProductId, and asks the billing library for its
     * details. On success the formatted price and the micro amount are kept in AppConfig and in
     * the "monthlyPrice" and "price_macro" preferences. It needs a connected client, so
     * onBillingSetupFinished is its only caller here.
     */
    public void loadPrices() {

        try {
            AppConfig.pendingProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");
            ImmutableList<QueryProductDetailsParams.Product> productList =
                    ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(AppConfig.pendingProductId)
                                    .setProductType("inapp")
                                    .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            // A null client skips the query silently, leaving any previously stored price in
            // place.
            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        // Any non-OK response leaves the stored prices untouched, so the last
                        // known price stays on display.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails productDetails : productDetailsList) {
                                // Only one-time products carry these offer details, so a
                                // subscription id would be skipped here.
                                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                    String id = productDetails.getProductId();
                                    String formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    // Micros are the price multiplied by 1,000,000 as a whole
                                    // number, for example a price of 4.99 gives "4990000".
                                    String microValue = String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                                    // The response is matched against the current
                                    // pendingProductId; if that static changed before the callback
                                    // arrived, nothing is stored.
                                    if (id.equals(AppConfig.pendingProductId)) {
                                        AppConfig.monthlyPrice = formattedPrice;
                                        prefs.edit().putString("monthlyPrice", formattedPrice).apply();

                                        AppConfig.priceMacro = microValue;
                                        prefs.edit().putString("price_macro", microValue).apply();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the course list for the current app and stores the raw response body, unparsed,
     * under "courseVisibility". onCreate calls it at most once per calendar day once a value
     * exists, and on every networked launch while none does. Failures are ignored, so the last
     * stored value stays.
     */
    public void fetchCourses() {
        try {
            String url = "https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list"
                    + appTools.getCourseParams(this);
            url += "&appname=list";
            Log.d("afwefawe", "courses: " + url);
            appTools.getHttpClient().get(this, url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {

                                String stringResponse = new String(responseBody);
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                        .putString("courseVisibility", stringResponse).apply();
                                Log.d("afwefawe", "data is: " + stringResponse);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Processes one purchase from onPurchasesUpdated. A PURCHASED item is acknowledged if it is
     * not already, and it always marks the user premium in AppConfig and "premiumapp", whatever
     * its product id. A product id containing "premium" also shows a non-cancellable welcome
     * dialog, but only on the first change to premium in this process. A PENDING item only shows
     * an explanatory dialog and grants nothing; any other state is ignored.
     */
    void handlePurchase(Purchase purchase) {


        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Acknowledging keeps a completed purchase from being refunded automatically by
                // the billing service; items that are already acknowledged skip the call.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                }
                String id = (String) purchase.getProducts().get(0);
                if (id != null && !id.isEmpty() && id.contains("premium")) {
                    try {

                        if (!AppConfig.premium) {
                            // Set before the dialog is built, so a second premium purchase in the
                            // same batch does not stack another dialog.
                            AppConfig.premium = true;
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false).setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button), new Dialog.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                AppConfig.premium = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                // The new MainActivity reads "premiumapp" at the top
                                                // of onCreate and applies the premium theme; calling
                                                // finish() before startActivity removes this
                                                // instance from the back stack.
                                                Intent i = new Intent(MainActivity.this, MainActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.putExtra("target", "none");
                                                finish();
                                                startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            builder.create().show();
                        }
                        AppConfig.premium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Repeats the grant for every PURCHASED item, including items whose id does not
                // contain "premium".
                try {
                    AppConfig.premium = true;
                    prefs.edit().putBoolean("premiumapp", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AppConfig.trackEvent("Premium purchased", AppConfig.deviceId, "PREMIUM", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setCancelable(false).setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button), new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether an active network is connected. If the lookup throws, it returns true, so
     * network-gated steps in onCreate run instead of being skipped.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Routes an in-app link. Two older link forms are first rewritten to the deeplink.example
     * host, a "catdisplayname=" query overrides title, and the link is logged. Links on that host
     * are then matched by path substring. Referral and open-url paths open SecondMainActivity's
     * webview; share goes to shareToApp; category and article paths open content; premium opens
     * onboarding; review opens the store page; feedback opens a feedback webview; goback presses
     * back; anything else is passed outside. A route whose split fails throws, and the outer catch
     * ends handling silently.
     */
    public void handleDeepLink(String url, String title, Context context) {
        try {
            Log.d("shareitems", url + " -url " + title);
            Log.d("clickedurl", url + " -url " + title);
            // Rewrites the older host to deeplink.example/ so notification links in that form take
            // the same routes as current links.
            if (url.contains("http://recipes.example/")) {
                url = url.replace("http://recipes.example/", "deeplink.example/");
            }
            if (url.contains("deeplink://app")) {
                url = url.replace("deeplink://app", "deeplink.example");
            }
            try {
                // Everything after the first "catdisplayname=" is URL-decoded into the title, e.g.
                // "...?catdisplayname=Easy%20Knots" gives "Easy Knots"; if a second marker
                // follows, only the text between the two is used.
                if (url.contains("catdisplayname=")) {
                    String[] res = url.split("catdisplayname=");
                    title = URLDecoder.decode(res[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Every routed link is logged with the device id before dispatch, including links
                // that later fail to match a route.
                AppConfig.trackEvent("Deeplink", url, AppConfig.deviceId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only links whose text contains the host reach the route table; every other link goes
            // straight to openUrlExternally.
            if (url.contains("deeplink.example")) {
                if (url.contains("deeplink.example/referralurl/")) {
                    // UrlPatterns.referralUrl splits the link and the second piece becomes the
                    // page address; fewer than two pieces throws to abort routing.
                    String[] mSplitString = UrlPatterns.referralUrl.split(url);
                    if (mSplitString != null && mSplitString.length > 1) {
                        String url1 = mSplitString[1];
                        Intent newIntent = new Intent(context, SecondMainActivity.class);
                        newIntent.putExtra("fragment", "webview");

                        Bundle args = new Bundle();
                        args.putString("url", url1);
                        try {
                            args.putString("title", context.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A "#noparams" marker anywhere in the target sets "params" to false; any
                        // other target sets it to true.
                        if (mSplitString[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        args.putBoolean("referal", true);

                        // This second "title" entry replaces the referFriendsTitle one put above,
                        // so the page carries the caller's title, or AppConfig.defaultTitle when
                        // the title is null or empty.
                        title = (title == null || title.isEmpty()) ? AppConfig.defaultTitle : title;
                        args.putString("title", title);
                        newIntent.putExtra("args", args);
                        context.startActivity(newIntent);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/share/")) {
                    String[] mSplitString = UrlPatterns.share.split(url);
                    if (mSplitString != null && mSplitString.length > 1) {
                        // The remainder is read as app-key/message. Example: a remainder of
                        // "foo/Hello there" gives key "foo" and message "Hello there", which
                        // shareToApp sends through the chooser because "foo" is not a known key. A
                        // remainder without a slash gives one piece and is ignored silently rather
                        // than thrown.
                        String[] mSplitString1 = mSplitString[1].split("/");
                        if (mSplitString1 != null && mSplitString1.length > 1) {
                            String message = mSplitString[1].replace(mSplitString1[0] + "/", "");
                            shareToApp(context, mSplitString1[0], message);
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/category/")) {
                    String[] mSplitString = UrlPatterns.category.split(url);
                    if (mSplitString != null && mSplitString.length > 1) {
                        // Only the first path segment is used, as both code and name; a remainder
                        // with no slash after it gives one piece and opens nothing.
                        String[] mSplitString1 = mSplitString[1].split("/");
                        if (mSplitString1 != null && mSplitString1.length > 1) {
                            String category = mSplitString1[0];
                            openVideo(category, category, false, true);
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/article/")) {
                    String[] mSplitString = UrlPatterns.article.split(url);
                    if (mSplitString != null && mSplitString.length > 1) {
                        String[] mSplitString1 = mSplitString[1].split("/");
                        // Needs a slash after the id, as in "123/", otherwise the split has one
                        // piece and no article opens.
                        if (mSplitString1 != null && mSplitString1.length > 1) {
                            String id = mSplitString1[0];
                            openArticle(id, false);
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/articles")) {
                    try {
                        // Opens the article screen with an empty id; this still advances the
                        // shared ad counter like any other opening.
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("deeplink.example/buypremium") || url.contains("deeplink.example/premium")) {
                    try {
                        openPremiumOnboarding(AppConfig.pendingProductId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("deeplink.example/openurl/")) {
                    String[] mSplitString = UrlPatterns.openUrl.split(url);
                    if (mSplitString != null && mSplitString.length > 1) {
                        Intent newIntent = new Intent(context, SecondMainActivity.class);
                        newIntent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mSplitString[1]);
                        // Same webview launch as the referral branch, without the referral flag
                        // and without the referFriendsTitle default.
                        args.putBoolean("params", !mSplitString[1].contains("#noparams"));
                        title = (title == null || title.isEmpty()) ? AppConfig.defaultTitle : title;
                        args.putString("title", title);
                        newIntent.putExtra("args", args);
                        context.startActivity(newIntent);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/openurl2/")) {
                    String[] mSplitString = UrlPatterns.openUrl2.split(url);
                    if (mSplitString != null && mSplitString.length > 1) {
                        Log.d("shareitems", " mSplitString: " + mSplitString[1]);
                        Intent newIntent = new Intent(context, SecondMainActivity.class);
                        newIntent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mSplitString[1]);
                        args.putBoolean("params", !mSplitString[1].contains("#noparams"));
                        title = (title == null || title.isEmpty()) ? AppConfig.defaultTitle : title;
                        args.putString("title", title);
                        newIntent.putExtra("args", args);
                        context.startActivity(newIntent);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/openurlexternally/")) {
                    // Opens the remainder with the system's default viewer instead of the in-app
                    // webview.
                    String[] mSplitString = UrlPatterns.openUrlExternally.split(url);
                    if (mSplitString != null && mSplitString.length > 1) {
                        openUrlExternally(mSplitString[1], context);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/review")) {
                    // The toast asking for a review is shown before the store page opens. If
                    // building the intent or showing the toast fails, the method returns without
                    // opening anything; a missing store app is ignored silently.
                    Intent goToMarket;
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast msg = Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG);
                        msg.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(goToMarket);
                    } catch (Exception e) {
                    }
                } else if (url.contains("deeplink.example/feedback")) {
                    // Feedback is a webview with an empty url and the "feedback" flag set; its
                    // title is the fixed English text "Feedback".
                    Intent newIntent = new Intent(context, SecondMainActivity.class);
                    newIntent.putExtra("fragment", "webview");
                    Bundle args = new Bundle();
                    args.putBoolean("feedback", true);
                    args.putString("url", "");
                    args.putString("title", "Feedback");
                    newIntent.putExtra("args", args);
                    context.startActivity(newIntent);
                } else if (url.contains("deeplink.example/goback")) {
                    // Works only when context is an Activity; otherwise the cast throws and is
                    // logged. Called on a MainActivity, this runs its custom back handling, which
                    // may show the exit dialog.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other path on the host is passed unchanged to openUrlExternally.
                    openUrlExternally(url, context);
                }
            } else {
                openUrlExternally(url, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the article screen in SecondMainActivity after a 10 ms post to the main looper,
     * passing id (empty from the generic routes) and whether the call came from a notification. It
     * also advances the shared interstitial counter: non-premium calls from a notification, or on
     * a count not divisible by 3, set adPending, and counts divisible by 3 clear it. Premium users
     * still advance the count but never change adPending. Every call logs an analytics event with
     * id.
     */
    public void openArticle(String id, boolean fromNotification) {
        boolean skipAd;
        try {
            if (!AppConfig.premium) {
                // Example from the starting count of 2: the first call sees 2, sets adPending and
                // moves to 3; the second sees 3, clears adPending and moves to 4; the third sees 4
                // and sets it again. A notification call always sets it.
                if (fromNotification || interstitialCount % 3 != 0) {
                    try {
                        adPending = true;
                        new Random();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    skipAd = true;
                } else {
                    adPending = false;
                    skipAd = false;
                }
            } else {
                skipAd = true;
            }
            // Incremented on every call, premium or not, so the position in the three-step cycle
            // depends on every opening in the process.
            interstitialCount++;
        } catch (Exception e) {
            e.printStackTrace();
            skipAd = true;
        }
        try {
            // new Handler() binds to the calling thread's looper, so this must be called from the
            // main thread, as onCreate and the link routes do.
            Handler handler = new Handler();
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent i = new Intent(MainActivity.this, SecondMainActivity.class);
                        i.putExtra("articlefragment", true);
                        i.putExtra("id", id);
                        // "push" tells the article screen the opening came from a notification;
                        // onCreate passes true for every notification link.
                        i.putExtra("push", fromNotification);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // No interstitial is shown when skipAd is false, so the screen opens either way.
            handler.postDelayed(pendingRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppConfig.trackEvent("Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleVideoEvent(String code, String name, BannerItem data) {
    }

    /**
     * Opens the video list for code in SecondMainActivity after a 10 ms post, with effect_name as
     * the display name and fromTag marking tag links. It shares interstitialCount and adPending
     * with openArticle under the same every-third-call rule, but with no premium or notification
     * exception, so premium users also move the counter and may have adPending set.
     */
    public void openVideo(String code, String effect_name, boolean fromTag, boolean slidingEnabled) {
        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + effect_name);
            boolean skipAd;
            try {
                // Because the counter is shared, an article opening followed by two video openings
                // continues one sequence: counts 2, 3 and 4 set, clear and set adPending,
                // whichever screen each call opens.
                if (interstitialCount % 3 != 0) {
                    try {
                        adPending = true;
                        new Random();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    skipAd = true;
                } else {
                    adPending = false;
                    skipAd = false;
                }
                interstitialCount++;
            } catch (Exception e) {
                skipAd = true;
                e.printStackTrace();
            }


            Handler handler = new Handler();
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent i = new Intent(MainActivity.this, SecondMainActivity.class);
                        i.putExtra("videofragment", true);
                        i.putExtra("code", code);
                        i.putExtra("name", effect_name);
                        i.putExtra("sliding", "true");
                        i.putExtra("tag", fromTag);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // No interstitial is shown when skipAd is false, so the screen opens either way.
            handler.postDelayed(pendingRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the bundled Roboto asset again on every call; a missing asset throws and the caller's
     * catch handles it.
     */
    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }


    /**
     * Returns the primary locale: the first entry of the configuration's list on Android 7.0 and
     * later, the single legacy field before that. It returns null only when the lookup throws, and
     * updateLocale then does nothing.
     */
    private Locale getConfigLocale(final Configuration config) {
        final Locale locale;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }
            return locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Binds whichever bottom bar and drawer onCreate picked to the nav host's controller, so
     * selecting a menu item navigates to the destination with the same id. Both views are bound,
     * but only the one matching the form factor stays visible. It must run after bottomNav and
     * navigationView are assigned; if bottomNav is null, the first call throws and the drawer is
     * not bound either.
     */
    public void setupNavigation() {
        try {
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);

            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());

            // On phones the drawer is hidden and on tablets the bottom bar is hidden, so exactly
            // one of the two bound views remains visible.
            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea","set up navigation");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-cancellable exit prompt. Exit closes every activity sharing this task's
     * affinity, and falls back to finishing only this one if that throws; Cancel just closes the
     * dialog. It is reached from onBackPressed on the home tab.
     */
    public void confirmExit() {

        try {


            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finishAffinity();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context with the saved language before any resources load, so strings appear
     * in that language from the first inflate. It reads "languageset" from the default preferences
     * file, while onCreate and the rest of this class read the same key from the package-named
     * file; these are two separate files.
     */
    @Override
    protected void attachBaseContext(Context context) {
        try {
            String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("languageset", "en");
            Locale locale = new Locale(lang);
            super.attachBaseContext(LocaleWrapper.wrap(context, locale));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Set on the first back press on the home tab. Later back presses on home go straight to
     * confirmExit without the short post, and nothing resets the flag for this instance.
     */
    boolean exitAttempted = false;

    /**
     * Maps back presses onto the tab bar instead of the fragment back stack. For four fixed
     * package names the home tab is dietListFragment; for all others it is newTrackHomeFragment.
     * On home, back asks to exit; on one of the known top-level tabs, it switches to home in both
     * the bar and the drawer and navigates there; any other destination gets the default back
     * behaviour. Both views are consulted because only one is visible on a given form factor.
     */
    @Override
    public void onBackPressed() {
        try {

            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);
            if (getPackageName().equals("academy.learn.piano") ||
                    getPackageName().equals("learn.crafts.diy.arts") ||
                    getPackageName().equals("meditate.sleep.relax.app")
                    || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // A tab counts as current when it is selected in the bottom bar or checked in the
                // drawer; the first back on home defers confirmExit by 1 ms through the main
                // looper.
                if ((bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())
                        && !exitAttempted) {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                confirmExit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bottomNav.getSelectedItemId() == R.id.articleRead || bottomNav.getSelectedItemId() == R.id.newHome ||
                        bottomNav.getSelectedItemId() == R.id.settingsFragment2
                        || navigationView.getMenu().findItem(R.id.articleRead).isChecked()
                        || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        || navigationView.getMenu().findItem(R.id.settingsFragment2).isChecked()) {
                    Log.d("backitem", "inside second");
                    // The bar and the drawer are separate views, so both are set, keeping them on
                    // the same tab as the controller.
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside fourth");
                    try {
                        confirmExit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                }
            } else {
                if ((bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment
                        || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked())
                        && !exitAttempted) {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                confirmExit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getPackageName().equals("baby.led.weaning.cookbook")
                        && (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || bottomNav.getSelectedItemId() == R.id.babyLed
                        || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()
                        || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                    Log.d("backitem", "inside second baby");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null &&
                        (bottomNav.getSelectedItemId() == R.id.newHome
                                || bottomNav.getSelectedItemId() == R.id.dietListFragment
                                || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity
                                || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                                || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()
                                || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment
                        && !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                } else {
                    Log.d("backitem", "inside fourth");
                    try {
                        confirmExit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("backitem", "inside catch: " + e.getMessage());
            super.onBackPressed();
        }
    }

    /**
     * Re-inflates the main layout and re-reads the form factor when a configuration change that
     * the activity handles itself arrives, instead of the activity being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setContentView(R.layout.activity_main_fragmented);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the startup sequence in a fixed order, each step inside its own catch so one failure
     * does not stop the rest. Later steps depend on earlier ones: prefs must be set before the
     * billing callbacks, appTools before the language, course and splash requests, and the
     * navigation views before the link routing and splash checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Theme and locale must be applied before super.onCreate and setContentView so that
            // the first inflated views use them.
            boolean premiumTheme = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false);
            if(premiumTheme){
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String lang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(lang);
            // English is skipped because updateLocale only changes configurations that start in
            // English, and an English target would change nothing.
            if (!lang.equals("en")) {
                updateLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragmented);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // versionCode is the installed build number; comparing it with the stored
            // "updateVersionCode" limits the update check to launches of a version that has not
            // yet found an update.
            int code = pInfo.versionCode;
            int prevVersionCode = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                    .getInt("updateVersionCode", 0);
            if (prevVersionCode != code) {
                updateManager = AppUpdateManagerFactory.create(this);
                Task<AppUpdateInfo> task = updateManager.getAppUpdateInfo();
                // The listener runs after the lookup completes, so onUpdateAvailable may start the
                // update flow once the activity is already on screen.
                task.addOnSuccessListener(result -> onUpdateAvailable(code, result));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                    .putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }




        try {
            // Starts ads SDK initialisation; the completion callback is empty, so nothing here
            // waits for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String notifyReceive = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                    .getString("notifyreceive", "abc");
            Log.d("notifyreceive", notifyReceive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Both schedulers guard themselves with one-shot preference flags, so calling them on
            // every launch enqueues each job only once per install.
            scheduleNewPremiumNotify();
            schedulePremiumEvening();

            // "premiumTaken" summarises the three purchase flags: true when any of them is set,
            // false otherwise, rewritten on every launch.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE)
                    .getBoolean("purchased", false) ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                        .putBoolean("premiumTaken", true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                        .putBoolean("premiumTaken", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Marks the app as opened when this launch came from the free onboarding flow.
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                        .putBoolean("appOpened", true).apply();
            }
            // These two extras mark launches from premium reminder notifications; each logs the
            // same event with a different source value.
            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {
                try {
                    Bundle params = new Bundle();
                    params.putString("language", Locale.getDefault().getLanguage());
                    params.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }

            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {

                try {
                    Bundle params = new Bundle();
                    params.putString("language", Locale.getDefault().getLanguage());
                    params.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("enterintroPage", "fromEnterPremiumHome");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Cancels three tagged reminder jobs on every open, so reminders scheduled under those
            // tags fire only if the app is not reopened first.
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Finds the controller for the nav host in the layout just set; the navigation calls
            // later in onCreate depend on it.
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));

        // The drawer toggle is wired only on larger screens, where the side drawer replaces the
        // bottom bar.
        if (!isPhone) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }
        // Picks which menu pair drives navigation. For five fixed packages ketoProgram is 0; for
        // all others it is drawn uniformly from 0, 1 or 2, so a user with none of the purchase
        // flags sees the premium menus on about two launches in three and the regular menus
        // otherwise. Users with a purchase flag never get the premium menus.
        try {
            int ketoProgram;
            if (getPackageName().equals("academy.learn.piano") ||
                    getPackageName().equals("learn.crafts.diy.arts") ||
                    getPackageName().equals("meditate.sleep.relax.app")
                    || getPackageName().equals("animedrawing.tutorial.stepbystep")
                    || getPackageName().equals("baby.led.weaning.cookbook")
                    ) {
                ketoProgram = 0;
            } else {
                Random rand = new Random();
                ketoProgram = rand.nextInt(3);
            }
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) &&
                    !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                    !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) &&
                    ketoProgram != 0) {
                bottomNav = findViewById(R.id.nav_view_premium);
                navigationView = findViewById(R.id.navigation_view_premium);
                Log.d("fwefwea","when premium isPhone: "+isPhone);
                if (isPhone) {
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    navigationView.setVisibility(View.VISIBLE);
                }

                try {
                    // Hides the other menu pairs in the layout so only the premium one is visible;
                    // on tablets the matching drawers are hidden instead.
                    if (isPhone) {
                        ((BottomNavigationView) findViewById(R.id.nav_view_keto)).setVisibility(View.GONE);
                        ((BottomNavigationView) findViewById(R.id.nav_view)).setVisibility(View.GONE);
                    } else {
                        ((NavigationView) findViewById(R.id.navigation_view_keto)).setVisibility(View.GONE);
                        ((NavigationView) findViewById(R.id.navigation_view)).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Regular menus: four packages share one menu pair, one package has its own, and
                // every other package uses the keto pair.
                if (getPackageName().equals("academy.learn.piano") ||
                        getPackageName().equals("learn.crafts.diy.arts") ||
                        getPackageName().equals("meditate.sleep.relax.app") ||
                        getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    try {
                        bottomNav = findViewById(R.id.nav_view_athul);
                        navigationView = findViewById(R.id.navigation_view_athul);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                    bottomNav = findViewById(R.id.nav_view_baby);
                    navigationView = findViewById(R.id.navigation_view_baby);
                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }
                    // The babyLed tab is dropped for every language except English.
                    if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).
                            getString("languageset", "en").equals("en")) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.babyLed);
                        } else {
                            navigationView.getMenu().removeItem(R.id.babyLed);
                        }
                    }
                    Log.d("fwefwea","babyled view");
                } else {
                    bottomNav = findViewById(R.id.nav_view_keto);
                    navigationView = findViewById(R.id.navigation_view_keto);
                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }
                    Log.d("fwefwea","keto view");
                }


                // The base menu pair from the layout is hidden so it does not show alongside the
                // pair chosen above.
                try {
                    if (isPhone) {
                        ((BottomNavigationView) findViewById(R.id.nav_view)).setVisibility(View.GONE);
                    } else {
                        ((NavigationView) findViewById(R.id.navigation_view)).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The recipe tab is only kept for these languages
                String lang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                // Example: "de" keeps the recipe tab and "ja" removes it. Only the visible view's
                // menu is changed, so the hidden view keeps its item.
                if (!lang.equals("en") && !lang.equals("de") && !lang.equals("ar") && !lang.equals("fr")
                        && !lang.equals("es") && !lang.equals("nl") && !lang.equals("it") && !lang.equals("ru")
                        && !lang.equals("pl") && !lang.equals("fi") && !lang.equals("ro")) {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.recipeItem);
                    } else {
                        navigationView.getMenu().removeItem(R.id.recipeItem);
                    }
                }
            }

            // Runs after the menus are chosen and trimmed, so the controller binds the final set
            // of items.
            setupNavigation();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Search is kept for only three package names; every other package loses the search
            // tab here.
            if (!getPackageName().equals("com.ixnonor.beautyvideos") &&
                    !getPackageName().equals("com.ixnonor.crafts") &&
                    !getPackageName().equals("com.ixnonor.hairstyles")
            ) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Start tab: the four packages open on dietListFragment and drop the newTrackHomeFragment
        // item; the baby package opens on babyLed; all others keep the default start destination
        // but lose the course tab when the saved language is not found in "courseLangs".
        if (getPackageName().equals("academy.learn.piano") ||
                getPackageName().equals("learn.crafts.diy.arts") ||
                getPackageName().equals("meditate.sleep.relax.app")
                || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
            try {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                } else {
                    navigationView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }
                navController.navigate(R.id.dietListFragment, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
            try {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navController.navigate(R.id.babyLed, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A plain substring test: with "courseLangs" of "fr,de", a saved language of "en"
                // removes the tab and "de" keeps it; an empty stored value removes it for every
                // language.
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "")
                        .contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.dietListFragment);
                    } else {
                        navigationView.getMenu().removeItem(R.id.dietListFragment);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A non-English language, or any of the listed package names, removes search and usually
        // the article tab. For two package names the article tab is kept in a few languages;
        // neither name is in this list, so those two reach the switch only when the language is
        // not English.
        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") ||
                getPackageName().equals("com.recipes.cookingvideos") ||
                getPackageName().equals("learn.instruments.free") ||
                getPackageName().equals("rstream.scarf.hijabs") ||
                getPackageName().equals("learn.languages.free") ||
                getPackageName().equals("songs.music.videos.stream") ||
                getPackageName().equals("live.stream.games.esports") ||
                getPackageName().equals("gameplay.guides.reviews.tips") ||
                getPackageName().equals("comics.manga.reviews.toon") ||
                getPackageName().equals("manga.comics.music.toon") ||
                getPackageName().equals("speak.spanish.learning.apps") ||
                getPackageName().equals("learn.drawing.tattoos") ||
                getPackageName().equals("outfit.planner.ideas.fashion") ||
                getPackageName().equals("short.hairstyles.steps") ||
                getPackageName().equals("diy.recycled.craft.ideas") ||
                getPackageName().equals("cocktails.mixed.drinks") ||
                getPackageName().equals("com.ixnonor.travel") ||
                getPackageName().equals("watch.memes.funny.videos") ||
                getPackageName().equals("book.summaries.read.novel") ||
                getPackageName().equals("draw.anime.girl.ideas") ||
                getPackageName().equals("car.racing.videos.bike") ||
                getPackageName().equals("learn.draw.princess.step") ||
                getPackageName().equals("speak.learn.french.apps") ||
                getPackageName().equals("guided.meditation.for.work") ||
                getPackageName().equals("app.guided.meditation.focus") ||
                getPackageName().equals("com.ixnonor.booksummaries") ||
                getPackageName().equals("speak.learn.korean.apps") ||
                getPackageName().equals("ketorecipes.vegetarian") ||
                getPackageName().equals("learn.magic.tricks") ||
                getPackageName().equals("learn.japanese.language.speak") ||
                getPackageName().equals("salad.recipes.weightloss") ||
                getPackageName().equals("yoga.weightloss.workout") ||
                getPackageName().equals("funny.animal.videos") ||
                getPackageName().equals("healthy.recipes.mealplans") ||
                getPackageName().equals("jump.rope.training") ||
                getPackageName().equals("kitty.funny.cat.videos") ||
                getPackageName().equals("dance.weightloss.workout") ||
                getPackageName().equals("learn.english.speaking.today") ||
                getPackageName().equals("tasty.cake.recipe.book") ||
                getPackageName().equals("dance.workouts.cardio.aerobic") ||
                getPackageName().equals("low.carb.weightloss.plan") ||
                getPackageName().equals("aerobics.workout.weightloss") ||
                getPackageName().equals("workout.for.women.female.fitness") ||
                getPackageName().equals("com.ixnonor.crockpotrecipes") ||
                getPackageName().equals("home.diy.idea") ||
                getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") ||
                getPackageName().equals("learning.guitar.chords") ||
                getPackageName().equals("summaries.self.help.books") ||
                getPackageName().equals("comics.toon.superheros.daily") ||
                getPackageName().equals("draw.glow.mandalas") ||
                getPackageName().equals("learn.crafts.diy.arts") ||
                getPackageName().equals("com.ixnonor.lifehacks")
        ) {

            try {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        // Example: for this package, language "fr" keeps the article tab and "de"
                        // removes it.
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    case "learn.all.anime.drawing":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    default:
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The grouping tab stays only when the stored "groupingDatas" JSON has a non-empty
            // home.groups array. Example: {"home":{"groups":[{...}]}} keeps it; an empty string,
            // {"home":{}} or {"home":{"groups":[]}} removes it; unparseable text is logged and
            // leaves the tab in place.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                } else {
                    navigationView.getMenu().removeItem(R.id.groupingFragment);
                }
            } else {
                try {
                    JSONObject pref = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                    if (pref.has("home")) {
                        JSONObject home = pref.getJSONObject("home");
                        if (home.has("groups")) {
                            JSONArray groups = home.getJSONArray("groups");
                            if (groups.length() <= 0) {
                                if (isPhone) {
                                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                                } else {
                                    navigationView.getMenu().removeItem(R.id.groupingFragment);
                                }
                            }
                        } else {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            } else {
                                navigationView.getMenu().removeItem(R.id.groupingFragment);
                            }
                        }
                    } else {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        } else {
                            navigationView.getMenu().removeItem(R.id.groupingFragment);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A launch from course selection jumps to the course tab, selecting it in both views and
        // navigating the controller there.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);
            navController.navigate(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navController.navigate(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");
        }

        try {
            // Either extra forces the one-time offer on, even after the flag was cleared earlier
            // in this process.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                showOneTimeOffer = true;
            }
            if(getIntent().getBooleanExtra("fromOneTimeArticle", false)){
                showOneTimeOffer = true;
            }
            // The offer needs a network, a shown introduction ("introductoryshow") and no premium.
            // Each qualifying launch increments "appOpenedtime" before the check, and the offer
            // screen opens while the count is below 3, so it appears on the first and second
            // qualifying launches only.
            if (showOneTimeOffer) {
                if (isNetworkAvailable(this)) {
                    if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                            int test = getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime",0);
                            test+=1;
                            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt("appOpenedtime",test).apply();

                            Log.d("calendartime","morning data is "+ getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime",0) +" the data : " +getString(R.string.premium_discount));


                            // When the offer screen reports a completed purchase, a new
                            // MainActivity is started and this one is always finished in the
                            // finally block, so the next instance reads the premium state again.
                            PurchaseCallback callback = new PurchaseCallback() {
                                @Override
                                public void onPurchaseCompleted(Context context) {
                                    try {
                                        Intent intent =new Intent(context,MainActivity.class);
                                        startActivity(intent);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finally {
                                        finish();
                                    }

                                }
                            };

                            // Called through the one-time purchase manager to schedule reminders.
                            // Only when notification permission is not granted, a daily repeating
                            // broadcast to sendNotification is set to start now, using request
                            // code 106. Calling it again replaces that alarm rather than adding
                            // another, because an identical PendingIntent refers to the same
                            // alarm.
                            PremiumOneTime.OneTimeNotificationListener listener = new PremiumOneTime.OneTimeNotificationListener() {
                                @Override
                                public void onScheduleNotification() {
                                    try {
                                        Log.d("calendartime","sendOneTimeNotification is inside listener ");
                                        if(ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                            Calendar calendar = Calendar.getInstance();
                                            Log.d("calendartime","morning "+ calendar.getTimeInMillis() +" , "+ calendar.getTime());

                                            final Intent intent1 = new Intent(MainActivity.this,sendNotification.class);
                                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            final PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                            final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntent);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            // Example: the first qualifying launch stores 1 and shows the offer;
                            // the second stores 2 and shows it; the third stores 3 and skips it.
                            // The count of 2 also stops the splash below.
                            if(getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime",0)<3){
                                Intent mainactivity = new Intent(this,MainActivity.class);

                                new OneTimePurchaseManager().registerCallbacks(getPackageName(), listener, MainActivity.this, callback);
                                Intent intent1 = new Intent(MainActivity.this,PremiumOneTime.class);
                                intent1.putExtra("packageId","keto.weightloss.diet.plan");
                                if(getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)){
                                    intent1.putExtra("fromOneTimeNotifiacation", true);
                                }
                                if(getIntent().getBooleanExtra("fromOneTimeArticle", false)){
                                    intent1.putExtra("fromOneTimeArticle", true);
                                }
                                // The two forcing extras are passed on, so the offer screen knows
                                // whether it was opened from the notification or the article path.
                                startActivity(intent1);

                                try {
                                    Bundle params = new Bundle();
                                    params.putString("language",
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                                    mFirebaseAnalytics.logEvent("oneTimeNotificationOpened", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Once the introduction has been shown, the static flag is cleared, so later
            // MainActivity instances in this process skip the offer unless launched with one of
            // the two forcing extras.
            if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                showOneTimeOffer = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getPackageName();


        try {
            // getStringExtra can still return null when the extra is present with no value, which
            // is why the routing below tests link for null.
            if (getIntent().hasExtra("link")) {
                link = getIntent().getStringExtra("link");
            }
            Log.d("shareitems", link + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tag = "";
        try {
            if (getIntent().hasExtra("tag")) {
                tag = getIntent().getStringExtra("tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }






        // prefs is assigned only here, so every earlier step reads preferences directly, and every
        // callback registered after this point can use the field.
        try {
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The billing library requires enablePendingPurchases before a client can be built;
            // setListener(this) routes purchase results to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(MainActivity.this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Connection is asynchronous; purchases and prices are queried only after setup
            // reports OK. A disconnect is not retried here, so those queries wait for the next
            // launch.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        try {
                            queryPurchases();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            loadPrices();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // tracker stays null if the application is not an AnalyticsApplication; AppConfig is built
        // with whatever was obtained.
        Tracker tracker = null;
        try {
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            tracker = application.getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            analytics = FirebaseAnalytics.getInstance(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // appTools must exist before the language, course and splash requests below, all of
            // which read its client or URL parameters.
            if (appTools == null) {
                appTools = new AppConfig(this, tracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appTools.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Course list refresh, throttled by date. With a stored list it refetches only when
        // "CourseVisibleSeed" differs from today's date formatted as day-month-year in the device
        // locale, then stores today's string. With no stored list it fetches on every networked
        // launch. The seed is written before the request, so a failed fetch is not retried the
        // same day.
        try {
            if (isNetworkAvailable(this)) {
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE)
                        .getString("courseVisibility", "").equals("")) {
                    Date currDate = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String dateString = sdf.format(currDate);
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE)
                            .getString("CourseVisibleSeed", "").equals(dateString)) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString("CourseVisibleSeed", dateString).apply();
                        fetchCourses();
                    }
                } else {
                    fetchCourses();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only one package also fetches the separate language list.
            if (isNetworkAvailable(this) && getPackageName().equals("learn.dance.move.step")) {
                fetchLanguages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Push topics are set up once per install: the general and promotion topics, one for
            // this package plus the saved language, one for the device id and one for
            // AppConfig.topicId, while the plain package topic is dropped. The package-language
            // topic name is also stored under "subscribedTopic".
            if (!prefs.getBoolean("subscribed", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance()
                        .subscribeToTopic(getPackageName() + "_" +
                                prefs.getString("languageset", "en"));
                prefs.edit()
                        .putString("subscribedTopic",
                                getPackageName() + "_" +
                                        prefs.getString("languageset", "en"))
                        .apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());

                String simTopic = "sim_" + AppConfig.deviceId;
                FirebaseMessaging.getInstance().subscribeToTopic(simTopic);

                SharedPreferences.Editor editor = prefs.edit();
                // The "subscribed" flag is written once the topic calls are made, so later
                // launches skip this whole block even if the saved language changes.
                editor.putBoolean("subscribed", true);
                editor.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(AppConfig.topicId));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Called here as well as in onBillingSetupFinished; any exception from this call is
            // logged.
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppConfig.trackEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String home = "";

        try {
            home = getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the screen named by the notification link
        try {
            // Notification links are matched in order. Example: ".../article/123" gives id "123";
            // ".../article/" splits into one piece, the index throws, the catch sets an empty id,
            // and openArticle receives "".
            if (link != null && link.contains("/articles")) {
                openArticle("", true);
                try {
                    Bundle params = new Bundle();
                    params.putString("language",
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("notificationArticlesOpened", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (link != null && link.contains("/article/")) {
                String target = link;
                String id;
                try {
                    id = target.split("article/")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    id = "";
                }
                if (id != null && !id.isEmpty()) {
                    openArticle(id, true);
                } else {
                    openArticle("", true);
                }
                try {
                    Bundle params = new Bundle();
                    params.putString("language",
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("notificationArticleOpened", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (link != null && !link.isEmpty() && link.contains("deeplink.example")) {
                // Paths on the host are checked for /tags, /category and /video before falling
                // back to handleDeepLink. The part after "/tags/" or "/category/" is URL-decoded
                // and used as both code and name, e.g. ".../tags/easy%20knits" opens the tag "easy
                // knits".
                if (link.contains("/tags")) {
                    String tagName = URLDecoder.decode(link.split("/tags/")[1]);
                    openVideo(tagName, tagName, true, true);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language",
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("notificationTagsOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.contains("/category")) {
                    String tagName = URLDecoder.decode(link.split("/category/")[1]);
                    openVideo(tagName, tagName, false, true);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language",
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("notificationCategoryOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.contains("/video")) {
                    // The decoded remainder is parsed into a BannerItem whose code, title and
                    // channel open the player screen directly, without touching the ad counter.
                    String tagName = URLDecoder.decode(link.split("/video/")[1]);
                    BannerItem banner = new BannerItem();
                    banner.parse(tagName);
                    Intent i = new Intent(MainActivity.this, SecondMainActivity.class);
                    i.putExtra("playerfragment", true);
                    i.putExtra("code", banner.getCode());
                    i.putExtra("title", banner.getTitle());
                    i.putExtra("channel", banner.getChannel());
                    startActivity(i);
                } else {
                    handleDeepLink(link, "push", MainActivity.this);

                    try {
                        Bundle params = new Bundle();
                        params.putString("language",
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("notificationDeeplinkOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (link != null && link.contains("http://recipes.example/openurl2/")) {
                handleDeepLink(link,"",MainActivity.this);

                try {
                    Bundle params = new Bundle();
                    params.putString("language",
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("notificationDeeplinkOpened", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The splash dialog is shown once per process, only on the home tabs and without a pending link
        try {
            // Example: a launch carrying a link, the second qualifying offer launch (count 2) or a
            // one-time-notification launch never starts SplashTask.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) == 2
                    || (link != null && !link.isEmpty())) {
                Log.d("notshowingsplash",
                        "true " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            } else {
                switch (getPackageName()) {
                    case "baby.led.weaning.cookbook":
                        // Besides splashShown, the splash only starts when the launch lands on one
                        // of the package's home tabs; the same check is repeated when the image
                        // arrives.
                        if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome
                                || bottomNav.getSelectedItemId() == R.id.babyLed
                                || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                                || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                            new SplashTask().execute();
                            splashShown = true;
                        }
                        break;
                    case "academy.learn.piano":
                    case "learn.crafts.diy.arts":
                    case "meditate.sleep.relax.app":
                    case "animedrawing.tutorial.stepbystep":
                        if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome
                                || bottomNav.getSelectedItemId() == R.id.dietListFragment
                                || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                                || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                            new SplashTask().execute();
                            splashShown = true;
                        }
                        break;
                    default:
                        if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome
                                || navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                            new SplashTask().execute();
                            splashShown = true;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String fromCardView = "";
            if (getIntent().getStringExtra("fromCardView") != null) {
                fromCardView = getIntent().getStringExtra("fromCardView");
            }
            // Parsed as (count > 2 and even) or the card extra. Example: counts 4 and 6 open
            // onboarding while 3 and 5 do not; the extra opens it at any count, but only for users
            // with none of the three purchase flags.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) > 2
                    && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0
                    || fromCardView.equals("fromCardNotifyPremium")) {
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) ||
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                } else {
                    int fromCardViewVal;
                    Random rand = new Random();
                    // Uniform draw among three onboarding variants, each passed as a different
                    // "fromCardView" value.
                    fromCardViewVal = rand.nextInt(3);
                    Intent i = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                    if (fromCardViewVal == 0) {
                        i.putExtra("fromCardView", "fromCardRibson");
                    } else if (fromCardViewVal == 1) {
                        i.putExtra("fromCardView", "fromCardNotifyPremium");
                    } else {
                        i.putExtra("fromCardView", "fromCardView");
                    }
                    startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels in-flight requests on the shared HTTP client, whose callbacks refer to this
     * activity, and sets AppState.status to 1 before the framework tears the activity down.
     */
    @Override
    protected void onDestroy() {
        try {
            appTools.client.cancelAllRequests(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppState.status = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Marks the activity paused so a splash image that finishes loading later does not show the
     * dialog, and dismisses a splash that is showing; it is not shown again unless a new
     * SplashTask runs.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (splashDialog != null) {
                if (splashDialog.isShowing()) {
                    splashDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its work before super.onResume. If the onboarding entry is current, the selection moves
     * to newHome in both views and the controller navigates there. A pending "showPremium" request
     * is consumed once and opens onboarding. paused is cleared so splash images may show again,
     * and an update flow in progress is resumed.
     */
    @Override
    protected void onResume() {

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null &&
                    (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity
                            || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(R.id.newHome);
                navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                navController.navigate(R.id.newHome, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // One-shot request: the flag is cleared before onboarding opens, so returning to this
            // screen does not open it again.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openPremiumOnboarding(AppConfig.pendingProductId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();


        try {
            if (updateManager!=null){
                updateManager.getAppUpdateInfo().addOnSuccessListener(result -> onUpdateDownloaded(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives purchase updates for this client. Only an OK result with a non-null list is
     * processed, each purchase through handlePurchase; cancellations and errors are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and shows the remote splash dialog. doInBackground only builds the request URL off
     * the main thread; onPostExecute, on the main thread, sends it with Ion, and its callback
     * picks a splash, stores remote flags, builds the dialog and shows it once the image loads. A
     * splash's message joins the "messageSplash" history only when its button or image is tapped.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {

        String message = "", type = "", inAppFragment = "", url = "", imageUrl = "", buttonText = "",
                splashDefault, splashUrl;
        Boolean showSplash = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                splashUrl = "https://splash.example/splash.php" + appTools.getUrlParams(getApplicationContext());
                splashUrl += "&apppage=home";

                // "&pass=1" is added on the very first launch only; the flag is cleared at once,
                // even if the request then fails.
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl += "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Builders.Any.B request = Ion.with(getApplicationContext())
                        .load(splashUrl)
                        .setTimeout(60000)
                        .setHeader("bolton", getString(R.string.colour));
                request.asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try {
                                    Log.e("splash_url", "result : " + result);

                                    // First splash not shown yet, or marked unlimited
                                    JsonObject splash = null;
                                    try {
                                        // Picks the first entry whose message is not yet in the
                                        // history or whose "unlimited" is "true". The history
                                        // check is a substring test on the joined text: with
                                        // history "empty | Sale", an entry with message "Sale"
                                        // counts as seen. If the array is missing, the catch falls
                                        // back to a single "splash" object.
                                        JsonArray array = result.getAsJsonArray("splashes");
                                        for (int i = 0; i < array.size(); i++) {
                                            String mess = null;
                                            try {
                                                mess = array.get(i).getAsJsonObject().get("message").getAsString();
                                            } catch (Exception ee) {
                                                ee.printStackTrace();
                                            }

                                            String unlimitedVal = null;
                                            try {
                                                unlimitedVal = array.get(i).getAsJsonObject().get("unlimited").getAsString();
                                            } catch (Exception ee) {

                                            }

                                            if (!prefs.getString("messageSplash", "empty").contains(mess) ||
                                                    (unlimitedVal != null && unlimitedVal.equals("true"))) {
                                                splash = array.get(i).getAsJsonObject();
                                                break;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        splash = result.getAsJsonObject("splash");
                                    }
                                    try {
                                        if (splash != null) {
                                            message = splash.get("message").getAsString();
                                            imageUrl = splash.get("image").getAsString();
                                            buttonText = splash.get("button").getAsString();
                                            splashDefault = "0";
                                            type = splash.get("type").getAsString();

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showAds = false;
                                                // Remote switches default to false when the key is
                                                // absent, so each fetch that yields a splash
                                                // overwrites the previous values.
                                                if (jsonObject.has("showAds")) {
                                                    showAds = jsonObject.getBoolean("showAds");
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();
                                                Log.d("remoteCon", "3 showads: " + showAds);
                                            } catch (Exception ee) {
                                                ee.printStackTrace();
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showAssistant = false;
                                                if (jsonObject.has("showAssistant")) {
                                                    showAssistant = jsonObject.getBoolean("showAssistant");
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                                Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                            } catch (Exception ee) {
                                                ee.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }

                                    try {
                                        // An older link form in type is rewritten to the
                                        // deeplink.example host, the same way handleDeepLink does
                                        // it.
                                        if (type.contains("http://recipes.example/")) {
                                            type = type.replace("http://recipes.example/", "deeplink.example");
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                    // type selects the click action: "url" reads a link, "inapp"
                                    // reads a fragment link, and any other value, such as
                                    // "display", only closes the dialog when tapped. Comparisons
                                    // ignore case.
                                    if (type != null && !type.equals("null") && !type.isEmpty()) {
                                        if (type.toLowerCase().equals("url")) {
                                            url = splash.get("url").getAsString();
                                        } else if (type.toLowerCase().equals("inapp")) {
                                            inAppFragment = splash.get("fragment").getAsString();
                                        }

                                        try {
                                            unlimitedFlag = splash.get("unlimited").getAsString();
                                        } catch (Exception ee) {
                                            try {
                                                unlimitedFlag = "false";
                                            } catch (Exception eee) {
                                                eee.printStackTrace();
                                            }
                                        }
                                    }
                                    try {
                                        // The final decision mirrors the selection: a new message
                                        // always shows, and a seen one shows only when marked
                                        // unlimited.
                                        if (prefs.getString("messageSplash", "empty").contains(message)) {
                                            if (unlimitedFlag != null && unlimitedFlag.equals("true")) {
                                                showSplash = true;
                                            }
                                        } else {
                                            showSplash = true;
                                        }
                                    } catch (Exception eee) {
                                        eee.printStackTrace();
                                    }

                                    try {
                                        if (showSplash) {
                                            splashDialog = new Dialog(MainActivity.this);
                                            try {
                                                // A transparent window background and no title let
                                                // the custom layout draw the whole card.
                                                splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            } catch (Exception ee) {
                                                ee.printStackTrace();
                                            }
                                            splashDialog.setCancelable(true);
                                            try {
                                                splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            } catch (Exception eee) {
                                                eee.printStackTrace();
                                            }
                                            splashDialog.setContentView(R.layout.flash_dialog_new);

                                            final ImageView flashButton = splashDialog.findViewById(R.id.flashButton);

                                            final ImageView imageFlash = splashDialog.findViewById(R.id.imageFlash);
                                            final TextView textFlash = splashDialog.findViewById(R.id.textFlash);
                                            final TextView buttonTextView = splashDialog.findViewById(R.id.buttonText);
                                            final ImageView flashClose = splashDialog.findViewById(R.id.flashClose);

                                            Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                                            textFlash.setTypeface(typeface);
                                            textFlash.setText(message);
                                            buttonTextView.setText(buttonText);

                                            try {
                                                buttonTextView.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                                textFlash.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                            } catch (Exception ee) {
                                                ee.printStackTrace();
                                            }

                                            try {
                                                imageFlash.setClipToOutline(true);
                                            } catch (Exception ee) {
                                                ee.printStackTrace();
                                            }

                                            Log.e("splash_url", "resourse start image: " + imageUrl);
                                            // The dialog is shown from Picasso's success callback,
                                            // so it never appears if the image fails to load.
                                            Picasso.get().load(imageUrl)
                                                    .into(imageFlash, new Callback() {
                                                        @Override
                                                        public void onError(Exception e) {
                                                            Log.e("splash_url", "resourse failed");
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                Log.e("splash_url", "resourse ready");
                                                                if ((getPackageName().equals("academy.learn.piano") ||
                                                                        getPackageName().equals("learn.crafts.diy.arts") ||
                                                                        getPackageName().equals("meditate.sleep.relax.app") ||
                                                                        getPackageName().equals("animedrawing.tutorial.stepbystep"))) {

                                                                    if ((bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || bottomNav.getSelectedItemId() == R.id.dietListFragment
                                                                            || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                                                                            || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                                                        // Not shown while paused; a splash that loads after
                                                                        // the user leaves is dropped, and splashShown keeps
                                                                        // another SplashTask from starting in this process.
                                                                        if (!paused) {
                                                                            splashDialog.show();
                                                                        }
                                                                    }
                                                                }
                                                                if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                                    if ((bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || bottomNav.getSelectedItemId() == R.id.babyLed
                                                                            || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                                                                            || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {

                                                                        if (!paused) {
                                                                            splashDialog.show();
                                                                        }
                                                                    }
                                                                } else if ((bottomNav.getSelectedItemId() == R.id.newHome
                                                                        || navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                                                                    if (!paused) {
                                                                        splashDialog.show();
                                                                    }
                                                                }
                                                            } catch (Exception ee) {
                                                                ee.printStackTrace();
                                                            }

                                                            // Logged whenever the image loads, even when the tab
                                                            // or paused check kept the dialog hidden.
                                                            try {
                                                                AppConfig.trackEvent("Splash dialog shown", message, "AppVersion: " + appTools.appVersion, false);
                                                            } catch (Exception ee) {
                                                                ee.printStackTrace();
                                                            }
                                                        }
                                                    });


                                            Log.e("splash_url", "resourse end after image ");

                                            // Closing with the X does not add the message to the
                                            // history, so the same splash can be chosen again on a
                                            // later run.
                                            flashClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        splashDialog.cancel();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        AppConfig.trackEvent("Splash dialog Cancelled", message, "AppVersion: " + appTools.appVersion, false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            View.OnClickListener clickListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        // Appends " | message" to the history, e.g. "empty"
                                                        // becomes "empty | Sale"; from then on this message
                                                        // only shows if marked unlimited.
                                                        prefs.edit()
                                                                .putString("messageSplash",
                                                                        prefs.getString("messageSplash", "empty") + " | " + message)
                                                                .apply();
                                                    } catch (Exception ee) {
                                                        ee.printStackTrace();
                                                    }

                                                    try {
                                                        try {
                                                            AppConfig.trackEvent("Splash dialog clicked", message, "AppVersion: " + appTools.appVersion, false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (type != null && !type.equals("null") && !type.isEmpty()) {
                                                            if (type.toLowerCase().equals("display")) {
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if (type.toLowerCase().equals("url")) {
                                                                // A link on the deeplink.example host is routed
                                                                // in-app first; any non-empty url is then also
                                                                // passed to ACTION_VIEW.
                                                                if (url != null && url.contains("deeplink.example")) {
                                                                    handleDeepLink(url, "", MainActivity.this);
                                                                }
                                                                if (url != null && !url.isEmpty()) {
                                                                    try {
                                                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                                                        i.setData(Uri.parse(url));
                                                                        startActivity(i);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                splashDialog.cancel();

                                                            } else if (type.toLowerCase().equals("inapp")) {
                                                                if (inAppFragment != null && !inAppFragment.isEmpty()) {
                                                                    // The instacam scheme is rewritten to the
                                                                    // deeplink.example host before routing; fragment
                                                                    // links not on that host are not acted on, and the
                                                                    // dialog just closes.
                                                                    if (inAppFragment.contains("instacam://app")) {
                                                                        inAppFragment = inAppFragment.replace("instacam://app", "deeplink.example");
                                                                    }
                                                                    if (inAppFragment.contains("deeplink.example")) {
                                                                        handleDeepLink(inAppFragment, "", MainActivity.this);
                                                                    }
                                                                    try {
                                                                        splashDialog.cancel();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    try {
                                                                        splashDialog.cancel();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                            // The button and the image share one listener, so
                                            // tapping either records the message and runs the same
                                            // action.
                                            flashButton.setOnClickListener(clickListener);
                                            imageFlash.setOnClickListener(clickListener);

                                        }
                                    } catch (Exception ee) {
                                        Log.e("splash_url", "resourse error: " + ee.getMessage());
                                        ee.printStackTrace();
                                    }


                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens onboarding with the "fromCardView" variant, the same value onCreate's random picker
     * uses for its third case; the screen opened is the same for every productId.
     */
    void openPremiumOnboarding(String productId) {
        try {

            Intent i = new Intent(MainActivity.this, OnBoardingMainActivity.class);
            i.putExtra("fromCardView", "fromCardView");
            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
