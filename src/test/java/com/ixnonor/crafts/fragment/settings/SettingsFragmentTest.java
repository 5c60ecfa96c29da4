/*
 * Drives the settings screen through Robolectric by clicking each card and checking the intent it
 * starts, the preferences it writes and the labels it shows. open builds and resumes a fresh
 * SettingsActivity into the shared screen field, and click and label both read that field, so
 * every test must call open before either helper. click performs the tap, lets queued work run and
 * returns the next started intent, or null when the tap opened nothing. The After hook restores
 * the process-wide night mode, because the theme test changes it for every test that runs later.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class SettingsFragmentTest extends AppTest {

    /**
     * Set by open and read by click and label; it stays null until open has run in the current
     * test.
     */
    private SettingsActivity screen;

    private SettingsActivity open() {
        // setup takes the activity through create, start and resume, so the cards' click listeners
        // are wired before any tap.
        screen = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        return screen;
    }

    private Intent click(int id) {
        screen.findViewById(id).performClick();
        // Gives work posted by the tap a chance to run before the started intent is collected.
        idle(10);
        // Yields null when the tap started no activity, which unpaidThemeCardOffersPremium relies
        // on.
        return nextStarted();
    }

    private String label(int id) {
        // The cast is unchecked, so the id must belong to a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @After
    public void resetNightMode() {
        // The default night mode held by AppCompatDelegate is static, so without this reset the
        // dark mode set in premiumThemeCardSwitchesNightMode would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void cardsOpenTheirScreens() {
        // The language card shows only with this flag set;
        // missingPermissionShowsNotificationsOffAndLanguageHidden leaves it unset and sees the
        // card gone.
        prefs().edit().putBoolean("multiplelanguages", true).commit();
        open();
        assertEquals(FavoriteActivity.class.getName(), click(R.id.favs).getComponent().getClassName());
        // Each click takes one started intent, so the assertions must follow the tap order
        // exactly.
        assertEquals("privacy", click(R.id.privacyPolicy).getStringExtra("privacy"));
        Intent terms = click(R.id.TermsOfUse);
        assertEquals(PrivacyAndTerms.class.getName(), terms.getComponent().getClassName());
        assertEquals("termsofuse", terms.getStringExtra("termsofuse"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.changelanguage).getVisibility());
        assertEquals(LanguageActivity.class.getName(), click(R.id.changelanguage).getComponent().getClassName());
        assertEquals(SignupActivity.class.getName(), click(R.id.newCategory).getComponent().getClassName());
        Intent premium = click(R.id.RemoveAds);
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
        // The default of true means this passes only if the tap actually wrote false.
        assertFalse(prefs().getBoolean("premiumFromSettings", true));
        Intent prefsScreen = click(R.id.changePrefs);
        assertEquals(OnBoardingMainActivity.class.getName(), prefsScreen.getComponent().getClassName());
        assertEquals("changePrefs", prefsScreen.getStringExtra("changePrefs"));
    }

    @Test
    public void shareAndRateGoToTheStore() {
        open();
        Intent chooser = click(R.id.tellFriendRelative);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the real send intent sits in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = click(R.id.RateApp);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());
        // Rating also shows a toast asking for a store review.
        assertEquals("Please add review in Google Play.", ShadowToast.getTextOfLatestToast());

        // The more-apps card opens the developer's store page by address.
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"), click(R.id.moreappsRelative).getData());
    }

    @Test
    public void rateFallsBackToWebStoreWithoutMarketApp() throws Exception {
        open();
        // With checkActivities on, starting an intent that no registered activity can handle
        // fails, so the market address has no handler and the screen must fall back to the web
        // address.
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Registers a browser activity that accepts https VIEW intents, so the web store address
        // resolves while the market one still does not.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "browser.Main"), web);
        Intent rate = click(R.id.RateApp);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), rate.getData());
    }

    @Test
    public void notificationCardTogglesPreference() {
        // Granting the permission makes the card start On; the next test denies it and sees Off.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open();
        assertEquals("On", label(R.id.autoMayarrow));
        // Each tap flips both the label and the notification preference, so two taps return to the
        // starting state.
        click(R.id.autoMay);
        assertEquals("Off", label(R.id.autoMayarrow));
        assertFalse(prefs().getBoolean("notification", true));
        click(R.id.autoMay);
        assertEquals("On", label(R.id.autoMayarrow));
        assertTrue(prefs().getBoolean("notification", false));
    }

    @Test
    public void missingPermissionShowsNotificationsOffAndLanguageHidden() {
        // With the permission denied, the card reads Off and the preference is false even though
        // nothing was tapped.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open();
        assertEquals("Off", label(R.id.autoMayarrow));
        assertFalse(prefs().getBoolean("notification", true));
        assertEquals(View.GONE, screen.findViewById(R.id.changelanguage).getVisibility());
    }

    @Test
    public void premiumThemeCardSwitchesNightMode() {
        // The purchased flag unlocks the theme card and disables the remove-ads card.
        prefs().edit().putBoolean("purchased", true).commit();
        open();
        assertEquals(getString(R.string.premium_user), label(R.id.RemoveAdsText));
        assertFalse(screen.findViewById(R.id.RemoveAds).isEnabled());
        assertEquals("Auto", label(R.id.darkThemearrow));
        // Clicked directly rather than through click, because this tap starts no activity.
        screen.findViewById(R.id.darkTheme).performClick();
        // Starting from Auto, one tap stores 2, and that value goes with dark night mode and the
        // Dark label.
        assertEquals(2, prefs().getInt("themeOfApp", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", label(R.id.darkThemearrow));
    }

    @Test
    public void unpaidThemeCardOffersPremium() {
        open();
        // Without a purchase the tap starts nothing and raises the premium dialog instead, and the
        // theme stays unset, which the default of -1 shows.
        assertNull(click(R.id.darkTheme));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(getString(R.string.discovered_premium), shadowOf(dialog).getTitle().toString());
        assertEquals(-1, prefs().getInt("themeOfApp", -1));
        // The positive button leads to the premium offer with the same fromCardView extra that the
        // remove-ads card sends.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent offer = nextStarted();
        assertEquals(OnBoardingMainActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("fromCardView", offer.getStringExtra("fromCardView"));
    }

    /**
     * Resolves a string resource against the application context.
     */
    private String getString(int id) {
        return app.getString(id);
    }
}
