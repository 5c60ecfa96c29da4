/*
 * Robolectric tests of MainActivity's start-up decisions and routing. They cover which bottom
 * navigation is shown, how tabs are pruned, where notification links and deep links lead, when the
 * one-time offer and the premium upsell open, billing-based premium status and prices, background
 * work, topic subscription, remote settings, the splash promo, and back navigation. Tests share
 * preferences, static fields and the started-activity queue, so statics are reset before each test
 * and billing data is cleared after it.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import config.AppConfig;
import speak.learn.french.apps.R;
import testsupport.AppTest;

public class MainActivityTest extends AppTest {


    @Before
    public void resetStatics() {
        // Statics outlive a single test in the same JVM. Without this reset, the first test that
        // opens the offer would hide it from later tests, and a stale premium flag or price could
        // make later asserts pass or fail wrongly.
        MainActivity.showOneTimeOffer = true;
        MainActivity.splashShown = false;
        AppConfig.premium = false;
        AppConfig.monthlyPrice = null;
    }

    @After
    public void clearStore() {
        // Purchases and products added to BillingClient in one test would otherwise still be there
        // in the next.
        BillingClient.standInClear();
    }

    private MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // idle(50) lets queued start-up work run, so started activities and saved preferences are
        // in place before the asserts.
        idle(50);
        return main;
    }

    private Intent mainIntent() {
        return new Intent(app, MainActivity.class);
    }

    /** The next started activity of the given class (others are skipped), or null. */
    private Intent started(Class<?> cls) {
        // Matching removes intents from the queue, and so does skipping. A second call for the
        // same class only sees activities started later.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    private Intent startedAction(String action) {
        // The same draining search, matched by action, for intents that have no component, such as
        // VIEW and SEND.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void paidUserGetsTheKetoTabs() {
        // purchased leads to nav_view_keto being the only visible navigation and to premiumTaken
        // being saved.
        prefs().edit().putBoolean("purchased", true).apply();
        MainActivity main = launch(mainIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_view_keto).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_view_premium).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_view).getVisibility());
        assertTrue(prefs().getBoolean("premiumTaken", false));
    }

    @Test
    public void unpaidUserIsDrawnThePremiumTabsWithoutCourseTab() {
        MainActivity main = null;
        // For unpaid users the navigation can differ between launches. The test relaunches up to
        // 12 times until bottomNav is nav_view_premium, and the asserts fail if that never
        // happens.
        for (int k = 0; k < 12 && (main == null || main.bottomNav.getId() != R.id.nav_view_premium); k++) {
            main = launch(mainIntent());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_view_premium).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_view_keto).getVisibility());
        assertNotNull(main.bottomNav.getMenu().findItem(R.id.onBoardingMainActivity));
        // The premium navigation offers the onboarding entry in place of dietListFragment.
        assertNull(main.bottomNav.getMenu().findItem(R.id.dietListFragment));
        assertFalse(prefs().getBoolean("premiumTaken", true));
    }

    @Test
    public void tabsArePrunedByLanguageAndGroupings() {
        // With language ja and no groupingDatas, both the recipe tab and the grouping tab are
        // removed.
        prefs().edit().putBoolean("purchased", true).putString("languageset", "ja").apply();
        MainActivity main = launch(mainIntent());
        assertNull(main.bottomNav.getMenu().findItem(R.id.recipeItem));
        assertNull(main.bottomNav.getMenu().findItem(R.id.groupingFragment));

        // Language fr together with at least one group under home.groups keeps both tabs.
        prefs().edit().putString("languageset", "fr")
                .putString("groupingDatas", "{\"home\":{\"groups\":[{\"name\":\"Apps\"}]}}").apply();
        main = launch(mainIntent());
        assertNotNull(main.bottomNav.getMenu().findItem(R.id.recipeItem));
        assertNotNull(main.bottomNav.getMenu().findItem(R.id.groupingFragment));

        // An empty groups array removes the grouping tab again, so having groupingDatas saved is
        // not enough on its own.
        prefs().edit().putString("groupingDatas", "{\"home\":{\"groups\":[]}}").apply();
        main = launch(mainIntent());
        assertNull(main.bottomNav.getMenu().findItem(R.id.groupingFragment));
    }

    @Test
    public void notificationLinkOpensTheArticle() {
        // An /article/3 link opens the article fragment with id "3", marked as coming from a push.
        launch(mainIntent().putExtra("link", "https://content.example/article/3"));
        Intent article = started(SecondMainActivity.class);
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("3", article.getStringExtra("id"));
        assertTrue(article.getBooleanExtra("push", false));
    }

    @Test
    public void notificationLinksToArticlesCategoryAndPages() {
        launch(mainIntent().putExtra("link", "https://content.example/articles"));
        // /articles has no id segment, so the id extra is the empty string.
        assertEquals("", started(SecondMainActivity.class).getStringExtra("id"));

        // The category is URL-decoded, so Cute%20cats becomes "Cute cats" as the code, and tag is
        // false.
        launch(mainIntent().putExtra("link", "https://deeplink.example/category/Cute%20cats"));
        Intent video = started(SecondMainActivity.class);
        assertTrue(video.getBooleanExtra("videofragment", false));
        assertEquals("Cute cats", video.getStringExtra("code"));
        assertFalse(video.getBooleanExtra("tag", true));

        // Everything after openurl/ is the page URL, including that URL's own scheme.
        launch(mainIntent().putExtra("link", "https://deeplink.example/openurl/https://content.example/page.html"));
        Intent page = started(SecondMainActivity.class);
        assertNotNull("deep link from a notification opens its page", page);
        assertEquals("https://content.example/page.html", page.getBundleExtra("args").getString("url"));

        // An openurl2 link on another host and with the http scheme also opens the web view
        // fragment.
        launch(mainIntent().putExtra("link", "http://recipes.example/openurl2/https://content.example/p2.html"));
        page = started(SecondMainActivity.class);
        assertNotNull("recipes openurl2 link opens its page", page);
        assertEquals("webview", page.getStringExtra("fragment"));
        assertEquals("https://content.example/p2.html", page.getBundleExtra("args").getString("url"));
    }

    @Test
    public void deepLinkOpenUrlOpensTheWebView() {
        MainActivity main = launch(mainIntent());
        // Start-up intents are drained, so started finds only the one produced by handleDeepLink.
        nextStartedDrain();
        main.handleDeepLink("https://deeplink.example/openurl/https://content.example/page.html", "Page", main);
        Intent page = started(SecondMainActivity.class);
        assertEquals("webview", page.getStringExtra("fragment"));
        assertEquals("https://content.example/page.html", page.getBundleExtra("args").getString("url"));
        assertEquals("Page", page.getBundleExtra("args").getString("title"));
        // params is true when the link has no #noparams marker.
        assertTrue(page.getBundleExtra("args").getBoolean("params"));
    }

    @Test
    public void deepLinkRoutes() {
        MainActivity main = launch(mainIntent());
        nextStartedDrain();
        // #noparams turns params off, and the decoded catdisplayname becomes the title in place of
        // the empty title passed in.
        main.handleDeepLink("deeplink://app/openurl/https://content.example/p.html#noparams?catdisplayname=My%20Page", "", main);
        Intent page = started(SecondMainActivity.class);
        assertFalse(page.getBundleExtra("args").getBoolean("params"));
        assertEquals("My Page", page.getBundleExtra("args").getString("title"));

        // Only the first segment after category/ is used: Knitting/x gives "Knitting". In the same
        // way, article/4/x below gives "4", with push false because the link is not from a
        // notification.
        main.handleDeepLink("https://deeplink.example/category/Knitting/x", "", main);
        idle(50);
        assertEquals("Knitting", started(SecondMainActivity.class).getStringExtra("code"));

        main.handleDeepLink("https://deeplink.example/article/4/x", "", main);
        idle(50);
        Intent article = started(SecondMainActivity.class);
        assertEquals("4", article.getStringExtra("id"));
        assertFalse(article.getBooleanExtra("push", true));

        main.handleDeepLink("https://deeplink.example/review", "", main);
        assertEquals("market://details?id=" + app.getPackageName(), startedAction(Intent.ACTION_VIEW).getDataString());

        // The segment after share/ selects the target package, and the rest, spaces included,
        // becomes the shared text.
        main.handleDeepLink("https://deeplink.example/share/whatsapp/Try this app", "", main);
        Intent share = startedAction(Intent.ACTION_SEND);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Try this app", share.getStringExtra(Intent.EXTRA_TEXT));

        main.handleDeepLink("https://deeplink.example/buypremium", "", main);
        assertNotNull(started(OnBoardingMainActivity.class));
    }

    private void nextStartedDrain() {
        idle(50);
        // Each call removes one intent; the empty body loops until the queue is empty.
        while (nextStarted() != null) { }
    }

    @Test
    public void oneTimeOfferOpensWhenAllowed() {
        // With introductoryshow set, the first open raises appOpenedtime to 1, starts the offer,
        // and clears showOneTimeOffer so it is not shown again in this process.
        prefs().edit().putBoolean("introductoryshow", true).apply();
        launch(mainIntent());
        Intent offer = started(PremiumOneTime.class);
        assertEquals("keto.weightloss.diet.plan", offer.getStringExtra("packageId"));
        assertEquals(1, prefs().getInt("appOpenedtime", 0));
        assertFalse(MainActivity.showOneTimeOffer);
    }

    @Test
    public void oneTimeOfferRules() {
        // premiumapp suppresses the offer even though introductoryshow allows it.
        prefs().edit().putBoolean("introductoryshow", true).putBoolean("premiumapp", true).apply();
        launch(mainIntent());
        assertNull("premium users get no offer", started(PremiumOneTime.class));

        // A stored count of 2 means the first two opens are used up. showOneTimeOffer is set again
        // so that only the count can block the offer.
        prefs().edit().putBoolean("premiumapp", false).putInt("appOpenedtime", 2).apply();
        MainActivity.showOneTimeOffer = true;
        launch(mainIntent());
        assertNull("the offer is shown on the first two opens only", started(PremiumOneTime.class));

        prefs().edit().putInt("appOpenedtime", 0).apply();
        // A launch from the offer's notification passes the fromOneTimeNotifiacation extra on to
        // PremiumOneTime.
        launch(mainIntent().putExtra("fromOneTimeNotifiacation", true));
        assertTrue(started(PremiumOneTime.class).getBooleanExtra("fromOneTimeNotifiacation", false));
    }

    @Test
    public void leavingTheOfferUnboughtSchedulesTheReminderAlarm() {
        prefs().edit().putBoolean("introductoryshow", true).apply();
        MainActivity main = launch(mainIntent());
        Intent offer = started(PremiumOneTime.class);
        // The offer screen is run through its full lifecycle. Closing it without buying must leave
        // a daily repeating alarm whose PendingIntent targets the sendNotification receiver.
        ActivityController<PremiumOneTime> screen = Robolectric.buildActivity(PremiumOneTime.class, offer).setup();
        screen.get().findViewById(R.id.one_time_close).performClick();
        screen.pause().stop().destroy();
        android.app.AlarmManager alarms = main.getSystemService(android.app.AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void premiumUpsellOnEveryOtherLaunch() {
        // A stored count of 4 opens the upsell and 3 does not, so it alternates between launches.
        // Its fromCardView extra is one of the three sources.
        prefs().edit().putInt("appOpenedtime", 4).apply();
        launch(mainIntent());
        Intent upsell = started(OnBoardingMainActivity.class);
        assertTrue(Arrays.asList("fromCardRibson", "fromCardNotifyPremium", "fromCardView")
                .contains(upsell.getStringExtra("fromCardView")));
    }

    @Test
    public void premiumUpsellRules() {
        prefs().edit().putInt("appOpenedtime", 3).apply();
        launch(mainIntent());
        assertNull("odd launch", started(OnBoardingMainActivity.class));

        // A launch carrying fromCardNotifyPremium in fromCardView also opens the upsell.
        launch(mainIntent().putExtra("fromCardView", "fromCardNotifyPremium"));
        assertNotNull("opened from the premium notification", started(OnBoardingMainActivity.class));

        // monthlySubscribed blocks the upsell even on a count that would otherwise show it.
        prefs().edit().putInt("appOpenedtime", 4).putBoolean("monthlySubscribed", true).apply();
        launch(mainIntent());
        assertNull("subscribers are not asked", started(OnBoardingMainActivity.class));
    }

    @Test
    public void splashPromoIsShownAndItsClickRemembered() throws Exception {
        // PicassoProvider is registered by hand because Robolectric does not start content
        // providers by itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        // The newHome tab is selected and the activity recreated; the promo dialog is expected on
        // the recreated instance.
        controller.get().bottomNav.setSelectedItemId(R.id.newHome);
        idle(50);
        controller.recreate();
        MainActivity main = controller.get();
        // The dialog appears some time after recreation, so the test polls until it is showing.
        // Showing it also sets showAssistant.
        waitFor(() -> main.splashDialog != null && main.splashDialog.isShowing(), 10);
        TextView text = main.splashDialog.findViewById(R.id.textFlash);
        assertEquals("New lessons every week: read today's article", text.getText().toString());
        assertTrue(prefs().getBoolean("showAssistant", false));
        nextStartedDrain();
        // Clicking appends " | " plus the message to messageSplash, dismisses the dialog and opens
        // the article fragment.
        main.splashDialog.findViewById(R.id.flashButton).performClick();
        idle(50);
        assertTrue(prefs().getString("messageSplash", "").endsWith(" | New lessons every week: read today's article"));
        assertFalse(main.splashDialog.isShowing());
        assertTrue(started(SecondMainActivity.class).getBooleanExtra("articlefragment", false));
    }

    @Test
    public void ownedPremiumPurchaseMakesTheAppPremium() throws Exception {
        // An owned lifetime_premium purchase sets premiumapp and AppConfig.premium once the
        // purchase query completes.
        BillingClient.standInAddOwnedPurchase("lifetime_premium", "token-1");
        launch(mainIntent());
        waitFor(() -> prefs().getBoolean("premiumapp", false), 5);
        assertTrue(AppConfig.premium);
    }

    @Test
    public void withoutPremiumPurchaseTheAppStaysFree() {
        // An owned purchase with any other product id leaves the app free. idle(200) gives the
        // query time to finish before the check.
        BillingClient.standInAddOwnedPurchase("coin_pack", "token-2");
        launch(mainIntent());
        idle(200);
        assertFalse(prefs().getBoolean("premiumapp", false));
        assertFalse(AppConfig.premium);
    }

    @Test
    public void pricesComeFromTheStoreForTheConfiguredProductId() {
        // Both products exist in the store. lifeTime_premiumId selects french_premium, so €9.99
        // and its micros value 9990000 are saved, and the other product's price is ignored.
        BillingClient.standInAddProduct("rstream_premium__iap_ios3", "€4.99", 4990000L);
        BillingClient.standInAddProduct("french_premium", "€9.99", 9990000L);
        prefs().edit().putString("lifeTime_premiumId", "french_premium").apply();
        launch(mainIntent());
        idle(200);
        assertEquals("€9.99", AppConfig.monthlyPrice);
        assertEquals("€9.99", prefs().getString("monthlyPrice", ""));
        assertEquals("9990000", prefs().getString("price_macro", ""));
    }

    @Test
    public void premiumWorkersAreEnqueuedOnce() throws Exception {
        // Two launches must still leave exactly one work item per tag, so the workers are enqueued
        // only once.
        launch(mainIntent());
        launch(mainIntent());
        List<WorkInfo> morning = WorkManager.getInstance(app).getWorkInfosByTag("newPremiumNotify").get();
        List<WorkInfo> evening = WorkManager.getInstance(app).getWorkInfosByTag("premiumNotifyEvening").get();
        assertEquals(1, morning.size());
        assertEquals(1, evening.size());
        assertEquals(WorkInfo.State.ENQUEUED, evening.get(0).getState());
    }

    @Test
    public void subscribesToTopicsOnce() {
        prefs().edit().putString("languageset", "fr").apply();
        launch(mainIntent());
        assertTrue(prefs().getBoolean("subscribed", false));
        // The topic is the package name, "_", and the language from languageset.
        assertEquals(app.getPackageName() + "_fr", prefs().getString("subscribedTopic", ""));
    }

    @Test
    public void remoteLanguagesAndCoursesAreSaved() throws Exception {
        launch(mainIntent());
        // Remote settings arrive some time after launch, so the test waits for both keys before
        // reading them.
        waitFor(() -> prefs().getBoolean("multiplelanguages", false) && prefs().contains("courseVisibility"), 10);
        assertTrue(prefs().getString("appLanguages", "").contains("\"fr\""));
        assertTrue(prefs().getString("courseVisibility", "").contains("keto.weightloss.diet.plan"));
    }

    @Test
    public void backGoesHomeThenAsksToExit() {
        MainActivity main = launch(mainIntent());
        main.bottomNav.setSelectedItemId(R.id.newHome);
        idle(50);
        // From another tab, back returns to newTrackHomeFragment. A second back asks to exit, and
        // the positive button finishes the activity.
        main.onBackPressed();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        main.onBackPressed();
        idle(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sure_to_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(main.isFinishing());
    }
}
