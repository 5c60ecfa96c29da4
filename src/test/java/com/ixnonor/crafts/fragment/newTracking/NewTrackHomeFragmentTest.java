/*
 * Tests the sectioned RecyclerView of NewTrackHomeFragment, MainActivity's start screen. startHome
 * builds MainActivity and takes the primary navigation fragment as home; row maps a section key
 * through home.sectionKeys to its adapter position and returns the bound row view, while count and
 * firstTitle read the nested lists inside a row. Preferences seeded before startHome decide what
 * each row shows; after a preference changes, notifyDataSetChanged rebinds the rows. FakeAd is
 * injected through setInterstitialAd to watch the counter that shows an ad on every fourth tap.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import config.AppConfig;
import speak.learn.french.apps.R;
import testsupport.AppTest;

public class NewTrackHomeFragmentTest extends AppTest {
    /**
     * Course list for courseVisibility with two apps, the first being this app's own package, so
     * the diet card's condition on listed apps holds.
     */
    static final String COURSES = "{\"apps\":[{\"package_name\":\"speak.learn.french.apps\",\"name\":\"Learn French\"},"
            + "{\"package_name\":\"keto.weightloss.diet.plan\",\"name\":\"Keto diet plan\"}]}";

    MainActivity main;
    NewTrackHomeFragment home;
    RecyclerView rows;

    void startHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start destination is shown on setup, so after the idle the primary navigation
        // fragment is the home fragment.
        idle(100);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        home = (NewTrackHomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        rows = home.getView().findViewById(R.id.homeRecyclerView);
    }

    View row(String key) {
        // sectionKeys is in adapter order, so a key's index is its row position; a missing key
        // gives -1.
        int pos = home.sectionKeys.indexOf(key);
        rows.scrollToPosition(pos);
        idle(50);
        return rows.findViewHolderForAdapterPosition(pos).itemView;
    }

    int count(View row, int recycler) {
        RecyclerView rv = row.findViewById(recycler);
        // A nested list with no adapter yet counts as zero.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    String firstTitle(View row, int recycler) {
        RecyclerView rv = row.findViewById(recycler);
        idle(50);
        return ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemTitle)).getText().toString();
    }

    Intent started(Class<? extends Activity> expected) {
        // Takes the next started intent off the queue and checks which activity it targets.
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void savedVideosFavouritesFetchedArticlesAndPlansFillTheirRows() throws Exception {
        prefs().edit()
                .putString("recentVideo", "{\"recentVideo\":[{\"Effect_code\":\"v1\",\"Effect_name\":\"Bonjour\",\"image_url\":\"\",\"channel\":\"c\"},"
                        + "{\"Effect_code\":\"v2\",\"Effect_name\":\"Merci\",\"image_url\":\"\",\"channel\":\"c\"}]}")
                .putString("favslist", "[{\"category\":\"Food\"},{\"category\":\"Travel\"}]")
                .putString("dietListJson", "{\"home\":{\"plans\":[{\"name\":\"P1\"},{\"name\":\"P2\"},{\"name\":\"P3\"},{\"name\":\"P4\"}]}}")
                .apply();
        startHome();
        // jsonval appears once the fetched articles are stored; the idle then lets the rows
        // rebind.
        waitFor(() -> prefs().contains("jsonval"), 5);
        idle(50);

        assertEquals(0, row("currentCourseLayout").getHeight()); // no current course: the hidden row takes no height
        View videos = row("recentVideoLayout");
        assertEquals(2, count(videos, R.id.recentVideoRv));
        assertEquals("Bonjour", firstTitle(videos, R.id.recentVideoRv));
        View favs = row("favVideoLayout");
        assertEquals(2, count(favs, R.id.recentFavRv));
        View articles = row("articlesLayout");
        // Three of the fetched articles are shown.
        assertEquals(3, count(articles, R.id.articleRv));
        // the content stand-in's four articles: the three around the middle
        assertEquals("Ordering in a café", firstTitle(articles, R.id.articleRv));
        View plans = row("coursesLayout");
        assertEquals(View.VISIBLE, plans.findViewById(R.id.recentPlansLayout).getVisibility());
        // Four saved plans, but the row shows three.
        assertEquals(3, count(plans, R.id.recentPlanRv));
        TextView favCount = row("homePremiumLayout").findViewById(R.id.favCountText);
        // The count comes from the two favslist entries: "2 " followed by the fav_tiles string.
        assertEquals("2 " + main.getString(R.string.fav_tiles), favCount.getText().toString());
    }

    @Test
    public void recommendedRowShowsThreeHomeCategoriesAndOpensTheRecipesTab() throws Exception {
        startHome();
        waitFor(() -> prefs().contains("json_main"), 5);
        idle(50);
        View recommended = row("recommendedLayout");
        assertEquals(3, count(recommended, R.id.recipeHomeRv));
        // The recipe layout moves to the newHome tab and does not add to adShowCounter.
        recommended.findViewById(R.id.recipeLayout).performClick();
        idle(50);
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        assertEquals(0, prefs().getInt("adShowCounter", 0));
    }

    @Test
    public void otherCategoriesRowListsTheOtherAppsAndOpensOne() throws Exception {
        startHome();
        // The otherCategories key is added only once the courses reply arrives and the rows are
        // rebuilt.
        waitFor(() -> home.sectionKeys.contains("otherCategories"), 5);

        View other = row("otherCategories");
        assertEquals(main.getString(R.string.other_categories), ((TextView) other.findViewById(R.id.category_name)).getText().toString());
        assertEquals(2, count(other, R.id.superCatRV));
        assertEquals("Keto diet plan", firstTitle(other, R.id.superCatRV));
        RecyclerView tiles = other.findViewById(R.id.superCatRV);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = started(OtherCategoriesActivity.class);
        assertEquals("keto.weightloss.diet.plan", open.getStringExtra("package_name"));
        assertEquals("Keto diet plan", open.getStringExtra("name"));
        // A tile tap adds one to adShowCounter and passes package_name and name;
        // OtherCategoriesActivity shows the name, and its open button starts OtherAppsActivity
        // with the package as appName.
        assertEquals(1, prefs().getInt("adShowCounter", 0));

        OtherCategoriesActivity screen = Robolectric.buildActivity(OtherCategoriesActivity.class, open).setup().get();
        assertEquals("Keto diet plan", ((TextView) screen.findViewById(R.id.otherCategoryName)).getText().toString());
        screen.findViewById(R.id.otherCategoryOpen).performClick();
        assertEquals("keto.weightloss.diet.plan", started(OtherAppsActivity.class).getStringExtra("appName"));
    }

    @Test
    public void reorderedRowsKeepTheirOwnKind() throws Exception {
        startHome();
        waitFor(() -> home.sectionKeys.contains("otherCategories"), 5); // the courses list rebuilds the rows once
        // Both lists are reversed together so each key stays paired with its index; rows must
        // still inflate the layout of their key, not the one for their old position.
        Collections.reverse(home.sectionKeys);
        Collections.reverse(home.sectionIndexes);
        home.adapter.updateStories(null, home.sectionKeys, home.sectionIndexes);
        assertNotNull(row("SettingsLayout").findViewById(R.id.settingsCard));
        assertNotNull(row("homePremiumLayout").findViewById(R.id.storiesCard));
    }

    @Test
    public void premiumCardOpensTheOfferUnlessPurchased() {
        startHome();
        View premium = row("homePremiumLayout");
        premium.findViewById(R.id.homePremiumLayout).performClick();
        // Without a purchase, the premium card opens the onboarding offer and leaves adShowCounter
        // alone; once purchased is set, the card is gone.
        assertEquals("fromCardNotifyPremium", started(OnBoardingMainActivity.class).getStringExtra("fromCardView"));
        assertEquals(0, prefs().getInt("adShowCounter", 0));

        prefs().edit().putBoolean("purchased", true).apply();
        home.adapter.notifyDataSetChanged();
        assertEquals(View.GONE, row("homePremiumLayout").findViewById(R.id.homePremiumLayout).getVisibility());
    }

    @Test
    public void shortcutCardsOpenTheirScreensAndEveryFourthTapShowsTheAd() {
        startHome();
        // With showAds on, the stories, community and recipe cards each add one, so the counter is
        // 3 after three taps.
        prefs().edit().putBoolean("showAds", true).apply();
        View cards = row("homePremiumLayout");
        cards.findViewById(R.id.storiesCard).performClick();
        started(FavoriteActivity.class);
        cards.findViewById(R.id.communityCard).performClick();
        started(CommunityActivity.class);
        cards.findViewById(R.id.recipeCard).performClick();
        idle(50);
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        assertEquals(3, prefs().getInt("adShowCounter", 0));

        FakeAd ad = new FakeAd();
        home.adapter.setInterstitialAd(ad);
        // The fourth tap shows the ad, wraps the counter from 3 to 1, and holds the screen back.
        cards.findViewById(R.id.storiesCard).performClick();
        assertTrue(ad.shown);
        assertEquals(1, prefs().getInt("adShowCounter", 0));
        assertNull(nextStarted());
        // The screen starts only from the dismissal callback that FakeAd captured.
        ad.callback.onAdDismissedFullScreenContent();
        started(FavoriteActivity.class);
    }

    @Test
    public void premiumUserSkipsTheAdAndTheCounterWrapsToOne() {
        // The counter starts at 3, so the next tap would show the ad, but the subscription skips
        // it: the counter still wraps to 1 and the screen starts at once.
        prefs().edit().putInt("adShowCounter", 3).putBoolean("showAds", true).putBoolean("monthlySubscribed", true).apply();
        startHome();
        FakeAd ad = new FakeAd();
        home.adapter.setInterstitialAd(ad);
        row("homePremiumLayout").findViewById(R.id.communityCard).performClick();
        assertFalse(ad.shown);
        started(CommunityActivity.class);
        assertEquals(1, prefs().getInt("adShowCounter", 0));
    }

    @Test
    public void dietCardShowsOnlyForEnglishListedAppsWithoutAPlan() {
        prefs().edit().putString("courseVisibility", COURSES).apply();
        startHome();
        // The diet card shows while the app is listed, no diet plan is saved and the language is
        // English; setting a plan or switching to "fr" hides it.
        assertEquals(View.VISIBLE, row("homePremiumLayout").findViewById(R.id.dietDefaultCard).getVisibility());

        prefs().edit().putString("currentDietPlan", "keto").apply();
        home.adapter.notifyDataSetChanged();
        assertEquals(View.GONE, row("homePremiumLayout").findViewById(R.id.dietDefaultCard).getVisibility());

        prefs().edit().putString("currentDietPlan", "").putString("languageset", "fr").apply();
        home.adapter.notifyDataSetChanged();
        assertEquals(View.GONE, row("homePremiumLayout").findViewById(R.id.dietDefaultCard).getVisibility());
    }

    @Test
    public void currentCourseRowResumesTheSavedLesson() {
        // The saved chapter order gives the video position: "v2" is at index 1 of
        // chapterListArray.
        prefs().edit().putString("currentPlanName", "Basics").putString("currentVideoId", "v2").putString("currentVideoTitle", "Merci")
                .putString("chapterListArray", "[{\"video\":\"v1\"},{\"video\":\"v2\"}]").apply();
        startHome();
        View course = row("currentCourseLayout");
        assertEquals(View.VISIBLE, course.findViewById(R.id.exercise_layout).getVisibility());
        assertEquals("Basics", ((TextView) course.findViewById(R.id.exerciseNameText)).getText().toString());
        course.findViewById(R.id.todaysWalking).performClick();
        Intent lesson = started(SecondMainActivity.class);
        assertTrue(lesson.getBooleanExtra("playerLearningfragment", false));
        assertEquals("v2", lesson.getStringExtra("code"));
        // Resuming passes the saved video id as code and its chapter index as videoPos.
        assertEquals(1, lesson.getIntExtra("videoPos", -1));
    }

    @Test
    public void settingsRowOpensSettingsAndSearchOnlyInEnglish() {
        startHome();
        View settings = row("SettingsLayout");
        settings.findViewById(R.id.settingsCard).performClick();
        started(SettingsActivity.class);
        settings.findViewById(R.id.searchCard).performClick();
        assertTrue(started(SecondMainActivity.class).getBooleanExtra("searchFragment", false));

        prefs().edit().putString("languageset", "fr").apply();
        home.adapter.notifyDataSetChanged();
        // Settings opens from any language, but the search card is hidden once languageset is
        // "fr".
        assertEquals(View.GONE, row("SettingsLayout").findViewById(R.id.searchCard).getVisibility());
    }

    @Test
    public void festivalCardTakesTheCommunitySpotAndOpensItsSection() {
        // The festival card takes the community card's place; its name " Keto " is trimmed to
        // "Keto", and the missing desc is passed as an empty string.
        prefs().edit().putBoolean("festivalCardShow", true).putString("festivalCardHeadText", "Fete")
                .putString("festivalCardOpenType", "subSections")
                .putString("festivalCardData", "{\"name\":\" Keto \",\"package_name\":\"keto.weightloss.diet.plan\"}").apply();
        startHome();
        View header = row("homePremiumLayout");
        assertEquals(View.GONE, header.findViewById(R.id.communityCard).getVisibility());
        assertEquals("Fete", ((TextView) header.findViewById(R.id.festivalCardHead)).getText().toString());
        header.findViewById(R.id.festivalCard).performClick();
        Intent open = started(OtherCategoriesActivity.class);
        assertEquals("Keto", open.getStringExtra("name"));
        assertEquals("keto.weightloss.diet.plan", open.getStringExtra("package_name"));
        assertEquals("", open.getStringExtra("desc"));
    }

    /**
     * Ad subclass that only records the callback and whether show was called; it never calls the
     * callback itself, so a test decides when the ad is dismissed.
     */
    static class FakeAd extends InterstitialAd {
        FullScreenContentCallback callback;
        boolean shown;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shown = true;
        }
    }
}
