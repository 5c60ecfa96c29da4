/*
 * Builds the home screen as a list of sections. Each row is named by a string key in sectionKeys:
 * getItemViewType maps the key to its index in ROW_KINDS, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills the row from SharedPreferences, AppConfig's
 * favorite store or the lists passed in. Several rows host a horizontal RecyclerView whose child
 * adapter is rebuilt on every bind. The latest stories, recommended and super-category adapters
 * are kept in fields so that setInterstitialAd can pass them a new ad. Card taps go through
 * openWithAd, which counts taps in the "adShowCounter" preference and either opens the destination
 * at once or shows the interstitial first. Preferences stamped with the date keep the recommended
 * and course windows stable within a day, and a day-of-month seed does the same for the stories
 * order.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietListActivity;
import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.Article;
import com.ixnonor.crafts.others.BannerItem;

import articlelist.ArticlesAdapter;
import config.AppConfig;
import diet.DietPlan;
import dietplans.DietPlanAdapter;
import favorites.FavoriteVideoAdapter;
import homeitems.HomeCategory;
import homeitems.RecentVideo;
import recentvideos.RecentVideoAdapter;
import recommended.RecommendedCategoryAdapter;
import speak.learn.french.apps.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance works against one Activity and its Context. openSection and the recommended row cast
 * the activity to MainActivity, and the listeners, Glide calls and child adapters all use the
 * context and activity given to the constructor.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until updateStories is first called. bindStories leaves the stories row untouched
     * while this list is null or empty.
     */
    ArrayList<Story> stories = null;
    Context context;
    Activity activity;
    AppConfig dataStore;
    /**
     * Holds one key per adapter position, and the key picks the row kind through ROW_KINDS.
     * getItemCount returns its size, so it must be non-null before the RecyclerView asks for a
     * count.
     */
    ArrayList<String> sectionKeys;
    /**
     * Aligned with sectionKeys by position. Only otherCategories rows read their entry here, using
     * it as an index into superCategories.
     */
    ArrayList<Integer> sectionIndexes;
    /**
     * updateStories does not replace this list, so the indexes it passes in must still fit the
     * list given to the constructor.
     */
    ArrayList<SuperCategory> superCategories;
    /**
     * Each of these three fields holds the child adapter made by the most recent bind of its row
     * kind, and only setInterstitialAd reads them. With several otherCategories rows,
     * coursePlanAdapter refers to whichever of them was bound last.
     */
    StoriesAdapter storiesAdapter = null;
    CoursePlanAdapter coursePlanAdapter = null;
    RecommendedCategoryAdapter recommendedAdapter = null;
    /**
     * Opened with the package name as the file name. The static openWithAd and the analytics code
     * in the click listeners open the same file, so they all share one tap counter and one set of
     * purchase and language flags.
     */
    SharedPreferences preferences;
    /**
     * Passed unchanged to every CoursePlanAdapter that bindSuperCategory creates.
     */
    boolean showCards = true;
    /**
     * gridSpan and gridColumns are not used in this class except to be handed to
     * CoursePlanAdapter.
     */
    int gridSpan;
    int gridColumns;
    /**
     * May be null. openWithAd then always takes the direct path. Every child adapter created in a
     * bind gets the value held at that moment.
     */
    InterstitialAd interstitialAd;
    /**
     * openWithAd calls preloadInterstitialAd on it when the tap counter lands on 2, and the child
     * adapters receive it too.
     */
    NewTrackHomeFragment homeFragment;

    /**
     * Stores the inputs as given. The lists are assigned by reference and not copied here, so
     * changes the caller makes to them show on the next bind.
     */
    public HomeAdapter(Context context, Activity activity,
                       AppConfig dataStore,
                       ArrayList<String> sectionKeys,
                       ArrayList<Integer> sectionIndexes,
                       ArrayList<SuperCategory> superCategories,
                       int gridSpan, int gridColumns,
                       InterstitialAd interstitialAd,
                       NewTrackHomeFragment homeFragment, boolean showCards) {
        this.context = context;
        this.activity = activity;
        this.dataStore = dataStore;
        this.sectionKeys = sectionKeys;
        this.sectionIndexes = sectionIndexes;
        this.superCategories = superCategories;
        this.gridSpan = gridSpan;
        this.gridColumns = gridColumns;
        this.interstitialAd = interstitialAd;
        this.homeFragment = homeFragment;
        this.showCards = showCards;
        // Every read in this class, and every getSharedPreferences call on the same context with
        // this name, goes to the same preferences file.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores the ad for later binds and pushes it into any child adapters that already exist. Each
     * push has its own try/catch, so a failure in one still lets the others receive the ad. A
     * child adapter that is null because its row has not been bound yet is skipped. That row picks
     * up the stored ad when it is first bound.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        try {
            if (storiesAdapter != null) {
                storiesAdapter.setInterstitialAd(interstitialAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (coursePlanAdapter != null) {
                coursePlanAdapter.setInterstitialAd(interstitialAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (recommendedAdapter != null) {
                recommendedAdapter.setInterstitialAd(interstitialAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stories and both row lists together, then redraws every row. If sectionKeys_ is
     * null, the size log throws after the three fields have already been replaced, so the catch
     * skips notifyDataSetChanged.
     */
    public void updateStories(ArrayList<Story> stories_, ArrayList<String> sectionKeys_, ArrayList<Integer> sectionIndexes_) {
        try {
            Log.d("ewafawf", "stories");
            stories = stories_;
            sectionKeys = sectionKeys_;
            sectionIndexes = sectionIndexes_;
            Log.d("ewafawf", "loadOrder: " + sectionKeys.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The row kinds that onCreateViewHolder builds; a row's view type is its kind's index here. */
    static final List<String> ROW_KINDS = Arrays.asList("SettingsLayout", "homePremiumLayout", "LearnStories",
            "recommendedLayout", "coursesLayout", "recentVideoLayout", "favVideoLayout", "articlesLayout",
            "currentCourseLayout", "featureHead", "otherCategories");

    /**
     * An unknown key gives -1 from indexOf, and ROW_KINDS.get(-1) in onCreateViewHolder then
     * throws IndexOutOfBoundsException. A new row kind therefore has to be in ROW_KINDS and in the
     * onCreateViewHolder switch. onBindViewHolder simply does nothing for a key it has no case
     * for.
     */
    @Override
    public int getItemViewType(int position) {
        // The view type names the row's kind, so a holder built for one kind is never handed to a
        // row of another kind, however updateStories orders the keys.
        return ROW_KINDS.indexOf(sectionKeys.get(position));
    }

    /**
     * Maps the section name of a home card to its destination. A name not listed here does
     * nothing. Every branch catches its own exception, so a failed navigation or launch is only
     * logged and the tap then shows no effect.
     */
    public void openSection(String section) {
        if (section.equals("recipeCard")) {
            try {
                // The cast succeeds only when the constructor's activity is a MainActivity.
                // Otherwise the ClassCastException is caught and nothing opens.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.navController.navigate(R.id.newHome, null);
                // Setting the selected item keeps the highlighted bottom bar tab in step with the
                // destination that was just navigated to.
                BottomNavigationView bottomNavigationView = mainActivity.findViewById(R.id.nav_view_keto);
                bottomNavigationView.setSelectedItemId(R.id.newHome);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (section.equals("storiesCard")) {
            try {
                // This branch launches through the activity, while the remaining branches launch
                // through context.
                Intent i = new Intent(activity, FavoriteActivity.class);
                activity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (section.equals("dietDefaultCard")) {
            try {
                Intent i = new Intent(context, DietListActivity.class);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (section.equals("communityCard")) {
            try {
                Intent i = new Intent(context, CommunityActivity.class);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (section.equals("settings")) {
            try {
                Intent i = new Intent(context, SettingsActivity.class);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (section.equals("search")) {
            try {
                Intent i = new Intent(context, SecondMainActivity.class);
                // The boolean extra "searchFragment" marks this launch. Other SecondMainActivity
                // launches in this class set different extras.
                i.putExtra("searchFragment", true);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts home card taps in the "adShowCounter" preference and opens the section either
     * directly or through the interstitial. From a fresh install, taps 1 to 3 move the counter
     * 0→1→2→3 and open directly. Tap 4 finds 3, resets to 1 and takes the ad path. After that the
     * cycle is 1→2→3, then ad. The ad path also needs a non-null interstitialAd, "showAds" set to
     * true and none of the three purchase flags. The home's other rows open their items through
     * the same gate with the static form.
     */
    public void openWithAd(String section) {
        // Binds the static gate to this adapter's activity, ad and fragment. openSection is
        // deferred until the gate decides to open.
        openWithAd(activity, interstitialAd, homeFragment, () -> openSection(section));
    }

    /**
     * The caller's Runnable is the only step that opens the destination. It runs immediately on
     * the direct path, or from one of the ad callbacks on the ad path. The ad path needs all six
     * conditions to hold. A user without "showAds", or with any purchase flag, still moves the
     * counter on every tap.
     */
    public static void openWithAd(Activity activity, InterstitialAd interstitialAd, NewTrackHomeFragment homeFragment, Runnable open) {
        // Opens the same preferences file as the instance field, so every caller of this gate
        // shares one counter, whichever adapter it comes from.
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        Log.d("learnads", "adShowCounter: " + preferences.getInt("adShowCounter", 0));
        Log.d("learnads", "mInterstitialAd: " + interstitialAd);
        Log.d("learnads", "premium: " + (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false)));
        // Shows an interstitial once the tap counter reaches three, unless the user is premium
        if (preferences.getInt("adShowCounter", 0) >= 3 && interstitialAd != null && preferences.getBoolean("showAds", false) && !preferences.getBoolean("purchased", false)
                && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false)) {
            // Both overridden methods open the destination, whichever of the two is invoked. On this branch the section is not opened directly.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    open.run();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    open.run();
                }
            });
            // The reset is to 1, not 0, so two plain taps follow each ad before the counter is
            // back at 3. It is written before interstitialAd.show is called, so the cycle restarts
            // even if that call throws.
            preferences.edit().putInt("adShowCounter", 1).apply();
            interstitialAd.show(activity);
        } else {
            // This is the direct path: the tap is counted, then the destination opens. A counter
            // of 3 reaches this branch only when one of the ad conditions fails, and it becomes 4
            // here.
            int i_count = preferences.getInt("adShowCounter", 0);
            i_count++;
            preferences.edit().putInt("adShowCounter", i_count).apply();
            open.run();
        }
        // SharedPreferences.apply updates the in-memory value at once, so these reads see what was
        // written above. The counter can land on 2 only on the direct path, stepping up from 1.
        // The next ad is therefore requested one tap before the counter reaches 3. homeFragment
        // must be non-null at that point, because it is used without a check.
        if (preferences.getInt("adShowCounter", 0) == 2) {
            homeFragment.preloadInterstitialAd();
        }
        // Reached only from the direct path with a counter that was 3: it became 4 and is set back
        // to 1. For a user who never sees ads the counter cycles 1, 2, 3, 4 and back to 1, and the
        // preload still happens each time the counter hits 2.
        if (preferences.getInt("adShowCounter", 0) >= 4) {
            preferences.edit().putInt("adShowCounter", 1).apply();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Stays null only if no case matches. That does not happen for a valid view type, because
        // every entry of ROW_KINDS has a case below.
        RecyclerView.ViewHolder viewHolder = null;
        // viewType indexes ROW_KINDS (see getItemViewType), so this is the kind of the row being
        // created. Every key placed in sectionKeys has to be one of the cases below for a holder
        // to be built.
        switch (ROW_KINDS.get(viewType)) {
            case "SettingsLayout":
                // Each layout is inflated with attachToRoot set to false, because the RecyclerView
                // attaches the returned view itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_settings_layout, parent, false);
                viewHolder = new SettingsHolder(view);
                break;
            case "homePremiumLayout":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_premiumnew_layout, parent, false);
                viewHolder = new PremiumHolder(view);
                break;
            case "LearnStories":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_stories_home_layout, parent, false);
                viewHolder = new StoriesHolder(view);
                break;
            case "recommendedLayout":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommended_home_layout, parent, false);
                viewHolder = new RecommendedHolder(view);
                break;
            case "coursesLayout":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_home_layout, parent, false);
                viewHolder = new CoursesHolder(view);
                break;
            case "recentVideoLayout":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_video_home_layout, parent, false);
                viewHolder = new RecentVideoHolder(view);
                break;
            case "favVideoLayout":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_video_home_layout, parent, false);
                viewHolder = new FavVideoHolder(view);
                break;
            case "articlesLayout":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.articles_home_layout, parent, false);
                viewHolder = new ArticlesHolder(view);
                break;
            case "currentCourseLayout":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_course_layout, parent, false);
                viewHolder = new CurrentCourseHolder(view);
                break;
            case "featureHead":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feature_head_layout, parent, false);
                viewHolder = new FeatureHeadHolder(view);
                break;
            case "otherCategories":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.super_cat_home_layout, parent, false);
                viewHolder = new SuperCategoryHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the key, not on the holder's class. Each case casts holder to the class
        // built for that key, and the cast matches because the view type came from the same key.
        // Each case has its own try/catch, so a failing row is left as it was and the other rows
        // still bind.
        switch (sectionKeys.get(position)) {
            case "SettingsLayout":
                try {
                    SettingsHolder sth = (SettingsHolder) holder;

                    // Listeners are set anew on every bind. They replace those left by an earlier
                    // row that used this holder.
                    sth.settingsCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWithAd("settings");
                        }
                    });

                    // The default "en" makes a missing language preference count as English, so
                    // the search card shows until another language is stored.
                    if (preferences.getString("languageset", "en").equals("en")) {
                        sth.searchCard.setVisibility(View.VISIBLE);
                    } else {
                        sth.searchCard.setVisibility(View.GONE);
                    }

                    sth.searchCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                // The language is read when the card is tapped rather than when it
                                // is bound, so the event carries the language current at tap time.
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(context).logEvent("searchCardHomeClicked", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            openWithAd("search");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "homePremiumLayout":
                try {
                    PremiumHolder ph = (PremiumHolder) holder;
                    try {
                        // festivalCardShow swaps the community card for the festival card. The
                        // else branch hides only the festival card and leaves communityCard's
                        // visibility as it stands.
                        if (preferences.getBoolean("festivalCardShow", false)) {
                            ph.festivalCard.setVisibility(View.VISIBLE);
                            ph.communityCard.setVisibility(View.GONE);
                            // Glide loads the URLs stored in preferences. An unset key passes the
                            // empty string as the model.
                            Glide.with(context)

                                    .load(preferences.getString("festivalCardBg", ""))

                                    .into(ph.festivalCardBgImage);

                            Glide.with(context)

                                    .load(preferences.getString("festivalCardIv", ""))

                                    .into(ph.festivalCardIcon);
                            ph.festivalCardHead.setText(preferences.getString("festivalCardHeadText", ""));
                            try {
                                ph.festivalCardText.setText(preferences.getString("festivalCardSubText", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The open type and the data are read when the card is tapped, so
                            // values stored after the bind take effect. The two contains checks
                            // are independent: an open type containing both words runs both
                            // branches.
                            ph.festivalCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d("itcamehere", "festivalCardOpenType: " + preferences.getString("festivalCardOpenType", ""));
                                    if (preferences.getString("festivalCardOpenType", "").contains("videoCategory")) {
                                        try {
                                            // An empty or malformed festivalCardData makes the
                                            // JSONObject constructor throw JSONException. The
                                            // outer catch logs it and nothing opens.
                                            JSONObject jsonObject = new JSONObject(preferences.getString("festivalCardData", ""));
                                            if (jsonObject.has("url")) {
                                                String url = jsonObject.getString("url");
                                                // Only URLs containing this fixed prefix are
                                                // handled. A url key holding anything else is
                                                // ignored without opening a screen.
                                                if (url.contains("http://app.example/videoCategory")) {
                                                    try {
                                                        Bundle params = new Bundle();
                                                        params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                                        params.putString("festivalUrl", url);
                                                        FirebaseAnalytics.getInstance(context).logEvent("categoryOpenFestival", params);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // Takes the text after the first "videoCategory/"
                                                        // and URL-decodes it as UTF-8. A tail of
                                                        // "Yoga%20Basics" or "Yoga+Basics" becomes the
                                                        // category "Yoga Basics". With nothing after the
                                                        // marker, split drops the trailing empty string,
                                                        // parts has one element, and nothing opens. With a
                                                        // second marker, only the text between the two
                                                        // markers is used.
                                                        String[] parts = url.split("videoCategory/");
                                                        if (parts.length > 1) {
                                                            Log.d("itcamehere", "item: " + URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()));
                                                            Intent intent = new Intent(context, SecondMainActivity.class);
                                                            intent.putExtra("playercategoryfragment", true);
                                                            intent.putExtra("category", URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()));
                                                            context.startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (preferences.getString("festivalCardOpenType", "").contains("subSections")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(preferences.getString("festivalCardData", ""));
                                            // Each field defaults to "" and is trimmed when
                                            // present. A missing key still opens
                                            // OtherCategoriesActivity, with an empty extra for
                                            // that field.
                                            String name = "";
                                            String image = "";
                                            String short_desc = "";
                                            String pkg = "";
                                            if (jsonObject.has("name")) {
                                                name = jsonObject.getString("name").trim();
                                            }
                                            if (jsonObject.has("image")) {
                                                image = jsonObject.getString("image").trim();
                                            }
                                            if (jsonObject.has("short_description")) {
                                                short_desc = jsonObject.getString("short_description").trim();
                                            }
                                            if (jsonObject.has("package_name")) {
                                                pkg = jsonObject.getString("package_name").trim();
                                            }
                                            Intent intent = new Intent(context, OtherCategoriesActivity.class);
                                            intent.putExtra("name", name);
                                            intent.putExtra("package_name", pkg);
                                            intent.putExtra("image", image);
                                            intent.putExtra("desc", short_desc);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {
                            ph.festivalCard.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any failure while setting up the festival card hides it, so a
                        // half-filled card is never left on screen.
                        ph.festivalCard.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    try {
                        Log.d("itcamehere", "showFestivalData: " + preferences.getBoolean("showFestivalData", false));
                        // showFestivalData switches the premium area to its festival form: three
                        // top images, a bitmap background, and the festival card and layout shown
                        // in place of premiumCard.
                        if (preferences.getBoolean("showFestivalData", false)) {
                            Glide.with(context)
                                    .load(preferences.getString("festivalMainTop", ""))
                                    .into(ph.festivalMainImage);
                            Glide.with(context)
                                    .load(preferences.getString("festivalGradientTop", ""))
                                    .into(ph.festivalGradientImage);
                            Glide.with(context)
                                    .load(preferences.getString("festivalBgTop", ""))
                                    .into(ph.festivalBgImage);
                            try {
                                // The background is loaded as a Bitmap through a CustomTarget
                                // because it is set as a layout background, not into an ImageView.
                                // The loading runs asynchronously, so the card becomes visible
                                // before the background arrives.
                                Glide.with(context)
                                        .asBitmap()
                                        .load(preferences.getString("festivalPremiumBg", ""))
                                        .into(new CustomTarget<Bitmap>() {

                                            @Override
                                            public void onLoadCleared(Drawable drawable) {

                                            }

                                            @Override
                                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                                try {
                                                    // Wrapping the bitmap with the app's resources sets
                                                    // the drawable's density from the screen's display
                                                    // metrics.
                                                    BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                                                    ph.festivalPremiumLayout.setBackground(background);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ph.premiumFestivalCard.setVisibility(View.VISIBLE);
                            ph.festivalLayout.setVisibility(View.VISIBLE);
                            ph.premiumCard.setVisibility(View.GONE);
                            if (preferences.getBoolean("festivalAnimation", false)) {
                                try {
                                    // Bounces the festival image up and down a limited number of times
                                    int[] bounceCount = {1};
                                    // bounceCount is a one-element array so that both anonymous
                                    // listeners can change the same counter. The two animations
                                    // are loaded once per bind and chained through their end
                                    // callbacks.
                                    Animation up = AnimationUtils.loadAnimation(activity, R.anim.up_and_down);
                                    Animation down = AnimationUtils.loadAnimation(activity, R.anim.down_anim);
                                    // The first up animation starts before its listener is
                                    // attached. This works because onAnimationEnd fires only after
                                    // the animation has run, and by then the listener below has
                                    // been set.
                                    ph.festivalMainImage.startAnimation(up);
                                    up.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            Log.d("animend", "bounce end: " + bounceCount[0]);
                                            bounceCount[0]++;
                                            // Every end adds one. Up runs at counts 1, 3, up to
                                            // 59, and down runs at 2, 4, up to 60. After the down
                                            // at 60 the count is 61, which fails the down
                                            // listener's "< 60" test. The image therefore moves 30
                                            // times up and 30 times down, and it stops after a
                                            // down.
                                            if (bounceCount[0] < 61) {
                                                ph.festivalMainImage.startAnimation(down);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    down.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            bounceCount[0]++;
                                            if (bounceCount[0] < 60) {
                                                ph.festivalMainImage.startAnimation(up);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Without showFestivalData, the plain premium card is shown and both
                            // festival views are hidden. The catch below applies the same state if
                            // any festival step throws.
                            ph.premiumCard.setVisibility(View.VISIBLE);
                            ph.premiumFestivalCard.setVisibility(View.GONE);
                            ph.festivalLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ph.premiumCard.setVisibility(View.VISIBLE);
                        ph.premiumFestivalCard.setVisibility(View.GONE);
                        ph.festivalLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    // Any of the three purchase flags hides both premium cards, overriding the
                    // choice made above. festivalLayout keeps whatever visibility it was given.
                    if (preferences.getBoolean("purchased", false)
                            || preferences.getBoolean("monthlySubscribed", false)
                            || preferences.getBoolean("sixMonthSubscribed", false)
                    ) {
                        ph.premiumCard.setVisibility(View.GONE);
                        ph.premiumFestivalCard.setVisibility(View.GONE);
                    }
                    // For English, the headline is set from R.string.thirty_off_premium. Other
                    // languages keep the text from the layout, or from an earlier bind of this
                    // holder.
                    if (preferences.getString("languageset", "en").equals("en")) {
                        ph.premiumHeadText.setText(context.getResources().getString(R.string.thirty_off_premium));
                    }
                    try {
                        // favCountText is set only when there is at least one favorite. With none,
                        // it keeps the text it already had.
                        ArrayList<BannerItem> items = dataStore.favoriteStore.getFavorites();
                        if (items != null && items.size() > 0) {
                            int count = items.size();
                            ph.favCountText.setText(count + " " + context.getResources().getString(R.string.fav_tiles));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The diet card needs three things: English, a "courseVisibility" string
                        // that contains this app's package name (a substring test), and no saved
                        // current diet plan. Any other combination hides it.
                        if (preferences.getString("languageset", "en").equals("en") && preferences.getString("courseVisibility", "").contains(activity.getPackageName())) {
                            if (preferences.getString("currentDietPlan", "").equals("")) {
                                ph.dietDefaultCard.setVisibility(View.VISIBLE);
                            } else {
                                ph.dietDefaultCard.setVisibility(View.GONE);
                            }
                        } else {
                            ph.dietDefaultCard.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The aerobics card can appear in one specific package only. The language
                        // test is a substring check on a comma-separated list, so a code such as
                        // "zh" also matches because "zh-CN" contains it. The default list applies
                        // while "aerobicLangs" is unset.
                        if (activity.getPackageName().equals("learn.dance.move.step")) {
                            if (preferences.getString("aerobicLangs", "tr,it,fr,zh-CN,th,en,de,vi,ja,ar,nl,ru,ko,es,id,pl,pt,ro").contains(preferences.getString("languageset", "en"))) {
                                ph.aerobicsCard.setVisibility(View.VISIBLE);
                            } else {
                                ph.aerobicsCard.setVisibility(View.GONE);
                            }
                        } else {
                            ph.aerobicsCard.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The diet, community, recipe and stories cards go through openWithAd and so
                    // count toward the ad counter. The aerobics card and both premium cards open
                    // their activities directly and leave the counter unchanged.
                    ph.dietDefaultCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("app_id", context.getPackageName());
                                // Each card logs its own event name, with the current language and
                                // the package name as "app_id". Analytics failures are caught, so
                                // the card still opens.
                                FirebaseAnalytics.getInstance(context).logEvent("CourseCardClickedHome", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            openWithAd("dietDefaultCard");
                        }
                    });
                    ph.aerobicsCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("app_id", context.getPackageName());
                                FirebaseAnalytics.getInstance(context).logEvent("AerobicCardClickedHome", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Intent intent = new Intent(activity, AerobicActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ph.communityCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("app_id", context.getPackageName());
                                FirebaseAnalytics.getInstance(context).logEvent("CommunityCardClickedHome", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            openWithAd("communityCard");
                        }
                    });
                    ph.recipeCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("app_id", context.getPackageName());
                                FirebaseAnalytics.getInstance(context).logEvent("NewHomeCardClickedHome", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            openWithAd("recipeCard");
                        }
                    });
                    ph.storiesCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("app_id", context.getPackageName());
                                FirebaseAnalytics.getInstance(context).logEvent("FavoriteCardClickedHome", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            openWithAd("storiesCard");
                        }
                    });
                    ph.premiumCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("app_id", context.getPackageName());
                                FirebaseAnalytics.getInstance(context).logEvent("PremiumCardClickedHome", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Both premium cards send the same "fromCardView" value. Only the
                                // analytics event name tells the two taps apart.
                                Intent i = new Intent(activity, OnBoardingMainActivity.class);
                                i.putExtra("fromCardView", "fromCardNotifyPremium");
                                activity.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ph.premiumFestivalCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("app_id", context.getPackageName());
                                FirebaseAnalytics.getInstance(context).logEvent("PremiumFestivalCardClickedHome", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Intent i = new Intent(activity, OnBoardingMainActivity.class);
                                i.putExtra("fromCardView", "fromCardNotifyPremium");
                                activity.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "LearnStories":
                try {
                    // The whole stories row is filled by bindStories. The cast matches because
                    // this holder was built for the "LearnStories" key.
                    bindStories((StoriesHolder) holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "recommendedLayout":
                try {
                    RecommendedHolder rh = (RecommendedHolder) holder;
                    bindRecommended(rh);
                    // Tapping the row's layout goes straight to the newHome tab, using the same
                    // steps as openSection's "recipeCard" but without the ad gate.
                    rh.recipeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                MainActivity mainActivity = (MainActivity) activity;
                                mainActivity.navController.navigate(R.id.newHome, null);
                                BottomNavigationView bottomNavigationView = mainActivity.findViewById(R.id.nav_view_keto);
                                bottomNavigationView.setSelectedItemId(R.id.newHome);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "coursesLayout":
                try {
                    CoursesHolder ch = (CoursesHolder) holder;
                    // The row is shown only when course JSON is saved and the language is English.
                    // loadCourses may still hide it if parsing that JSON fails.
                    if (!preferences.getString("dietListJson", "").equals("") && preferences.getString("languageset", "en").equals("en")) {
                        ch.recentPlansLayout.setVisibility(View.VISIBLE);
                    } else {
                        ch.recentPlansLayout.setVisibility(View.GONE);
                    }
                    loadCourses(ch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "otherCategories":
                try {
                    SuperCategoryHolder sch = (SuperCategoryHolder) holder;
                    try {
                        if (superCategories != null) {
                            // sectionIndexes is aligned with sectionKeys by position and gives
                            // this row's index into superCategories. A null list, an out-of-range
                            // index or a failing bind hides superCatLayout; the holder may have
                            // been hidden for another such row before.
                            sch.superCatLayout.setVisibility(View.VISIBLE);
                            sch.categoryNameText.setText(superCategories.get(sectionIndexes.get(position)).getName());
                            bindSuperCategory(sch, sectionIndexes.get(position));
                        } else {
                            sch.superCatLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        sch.superCatLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "recentVideoLayout":
                try {
                    RecentVideoHolder rvh = (RecentVideoHolder) holder;
                    loadRecentVideos(rvh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "favVideoLayout":
                try {
                    FavVideoHolder fvh = (FavVideoHolder) holder;
                    bindFavVideos(fvh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "articlesLayout":
                try {
                    ArticlesHolder ah = (ArticlesHolder) holder;
                    bindArticles(ah);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "currentCourseLayout":
                try {
                    CurrentCourseHolder cch = (CurrentCourseHolder) holder;
                    // The exercise layout is shown only when a plan name is saved, the language is
                    // English and the package is not the one singled out below. The texts and
                    // image are filled in even while the layout is hidden.
                    if (!preferences.getString("currentPlanName", "").equals("")
                            && preferences.getString("languageset", "en").equals("en")) {
                        if (!context.getPackageName().equals("learn.all.anime.drawing")) {
                            cch.exerciseLayout.setVisibility(View.VISIBLE);
                        } else {
                            cch.exerciseLayout.setVisibility(View.GONE);
                        }
                    } else {
                        cch.exerciseLayout.setVisibility(View.GONE);
                    }
                    try {
                        cch.workoutAppText.setText(context.getResources().getString(R.string.your_course));
                        cch.exerciseNameText.setText(preferences.getString("currentPlanName", ""));
                        cch.dayWalkTotalTime.setText(preferences.getString("currentVideoTitle", ""));
                        // Falls back to the fixed default image URL while "homeWorkoutTop" is
                        // unset. The placeholder drawable shows while the image loads.
                        Glide.with(context)
                                .load(preferences.getString("homeWorkoutTop", "http://media.example/wellness/Packs/w-keto-diet-p.png"))
                                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                                .into(cch.walkImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cch.todaysWalkingCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // One package opens a different player, with the plan name as the
                                // category. Every other package opens the learning player at the
                                // saved video.
                                if (!context.getPackageName().equals("learn.all.anime.drawing")) {
                                    Intent intent = new Intent(context, SecondMainActivity.class);
                                    intent.putExtra("playerLearningfragment", true);
                                    intent.putExtra("code", preferences.getString("currentVideoId", ""));
                                    intent.putExtra("title", preferences.getString("currentVideoTitle", ""));
                                    try {
                                        // videoPos is the index of the first chapter whose "video"
                                        // equals the saved video id. For chapters whose videos are
                                        // "a" then "b" and a saved id of "b", videoPos is 1. With
                                        // no match, no chapter list or no saved id, videoPos is
                                        // not added. A JSONException here is caught, so the player
                                        // still opens without it.
                                        if (!preferences.getString("chapterListArray", "").equals("")) {
                                            if (!preferences.getString("currentVideoId", "").equals("")) {
                                                JSONArray chapters = new JSONArray(preferences.getString("chapterListArray", ""));
                                                for (int i = 0; i < chapters.length(); i++) {
                                                    if (preferences.getString("currentVideoId", "").equals(chapters.getJSONObject(i).getString("video"))) {
                                                        intent.putExtra("videoPos", i);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    context.startActivity(intent);
                                } else {
                                    Intent i = new Intent(context, SecondMainActivity.class);
                                    i.putExtra("playerYogafragment", true);
                                    i.putExtra("category", preferences.getString("currentPlanName", ""));
                                    context.startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "featureHead":

                try {
                    // Nothing is bound for the feature head. The row shows its layout exactly as
                    // inflated.
                    FeatureHeadHolder fh = (FeatureHeadHolder) holder;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count follows sectionKeys alone. sectionIndexes and superCategories are read only by
        // otherCategories rows.
        return sectionKeys.size();
    }

    public void bindStories(StoriesHolder holder) {
        try {

            // A copy of the stories list from updateStories is shuffled, so every bind of the day
            // shows the same order. The day of the month is the seed, so the same day number in
            // another month gives the same seed. With no stories the row keeps its layout visibility.
            if (stories != null && stories.size() > 0) {
                holder.storiesLayout.setVisibility(View.VISIBLE);
                holder.storiesHeadText.setVisibility(View.VISIBLE);
                // Same order for the whole day
                ArrayList<Story> dayStories = new ArrayList<>(stories);
                Collections.shuffle(dayStories, new Random(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
                // Each bind makes a new layout manager and a new child adapter, so a rebind starts
                // the nested row from scratch. The same view-cache and drawing-cache settings are
                // applied by every bind method that fills a nested list.
                holder.storiesRecycler.setItemViewCacheSize(20);
                holder.storiesRecycler.setDrawingCacheEnabled(true);
                holder.storiesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.storiesRecycler.setLayoutManager(layoutManager);

                // The new adapter replaces storiesAdapter, and setInterstitialAd later updates
                // this one.
                storiesAdapter = new StoriesAdapter(context, dayStories, interstitialAd, homeFragment, activity);
                holder.storiesRecycler.setAdapter(storiesAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up its three views once, when the holder is created. bindStories only shows them and
     * attaches the nested list.
     */
    public static class StoriesHolder extends RecyclerView.ViewHolder {
        RecyclerView storiesRecycler;
        RelativeLayout storiesLayout;
        TextView storiesHeadText;

        StoriesHolder(View itemView) {
            super(itemView);
            storiesLayout = itemView.findViewById(R.id.storiesLayout);
            storiesRecycler = itemView.findViewById(R.id.stories_recycler_view);
            storiesHeadText = itemView.findViewById(R.id.stories_head_text);
        }
    }

    /**
     * Holds every card of the premium row. festivalPremiumLayout is the layout whose background
     * the festival bitmap replaces. It is a separate view from premiumFestivalCard, which is the
     * clickable card.
     */
    public static class PremiumHolder extends RecyclerView.ViewHolder {
        RelativeLayout premiumCard, festivalLayout;
        TextView favCountText, premiumHeadText;
        CardView recipeCard, storiesCard, communityCard;
        CardView dietDefaultCard, aerobicsCard;
        CardView premiumFestivalCard;
        CardView festivalCard;
        TextView festivalCardHead, festivalCardText;
        ImageView festivalCardIcon;
        ImageView festivalCardBgImage;
        ImageView festivalMainImage, festivalGradientImage, festivalBgImage;
        RelativeLayout festivalPremiumLayout;

        PremiumHolder(View itemView) {
            super(itemView);
            premiumHeadText = itemView.findViewById(R.id.mainSetTextViewHead);
            favCountText = itemView.findViewById(R.id.favCountText);
            premiumCard = itemView.findViewById(R.id.homePremiumLayout);
            festivalLayout = itemView.findViewById(R.id.homeFestivalLayout);
            recipeCard = itemView.findViewById(R.id.recipeCard);
            storiesCard = itemView.findViewById(R.id.storiesCard);
            dietDefaultCard = itemView.findViewById(R.id.dietDefaultCard);
            aerobicsCard = itemView.findViewById(R.id.aerobicsCard);
            communityCard = itemView.findViewById(R.id.communityCard);
            premiumFestivalCard = itemView.findViewById(R.id.premiumFestivalCard);
            festivalMainImage = itemView.findViewById(R.id.festival_main);
            festivalCard = itemView.findViewById(R.id.festivalCard);
            festivalCardBgImage = itemView.findViewById(R.id.festivalCardBg);
            festivalCardHead = itemView.findViewById(R.id.festivalCardHead);
            festivalCardText = itemView.findViewById(R.id.festivalCardText);
            festivalCardIcon = itemView.findViewById(R.id.festivalCardIv);
            festivalGradientImage = itemView.findViewById(R.id.festival_gradient_top);
            festivalBgImage = itemView.findViewById(R.id.festival_bg_top);
            festivalPremiumLayout = itemView.findViewById(R.id.festivalPremiumCard);
        }
    }

    /**
     * Holds the recommended row's outer layout, which is also its tap target, and the nested list
     * that bindRecommended fills.
     */
    public static class RecommendedHolder extends RecyclerView.ViewHolder {
        RecyclerView recipeRecycler;
        RelativeLayout recipeLayout;

        RecommendedHolder(View itemView) {
            super(itemView);
            recipeLayout = itemView.findViewById(R.id.recipeLayout);
            recipeRecycler = itemView.findViewById(R.id.recipeHomeRv);
        }
    }

    public void bindRecommended(RecommendedHolder rh) {
        try {
            // An empty categories string leaves the row untouched. Malformed JSON, or any failure
            // outside the inner catches, hides recipeLayout.
            String recommendedJson = dataStore.favoriteStore.getCategoriesJson();
            if (!recommendedJson.equals("")) {
                JSONArray ja = new JSONArray(recommendedJson);

                // A new random start index is stored once per day
                try {
                    // nextInt throws for an empty array. The catch then skips storing, and the
                    // start falls back to the stored value or to half the length.
                    int randomIndex = new Random().nextInt(ja.length());
                    Date now = Calendar.getInstance().getTime();
                    // The date string is formatted with the default locale, so the stored seed
                    // matches only while both the day and the locale are unchanged. A new day
                    // stores a new start index; otherwise the one stored earlier today is kept,
                    // even though a fresh random number is drawn on every bind.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String today = sdf.format(now);
                    if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("categoryHomeSeed", "").equals(today)) {
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("categoryHomeSeed", today).apply();
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("randomCatefory", randomIndex).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Falls back to half the length while nothing has been stored. A start stored for
                // a longer list can lie past the end. For example, a stored 9 with 5 entries gives
                // the window 6..8, and the loop's bound makes that window empty.
                int startIndex = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("randomCatefory", ja.length() / 2);

                int endIndex = 2;
                // Picks three consecutive indexes from the stored start. With 10 entries, start 7
                // gives 7..9, start 8 is above 10-3 and gives 5..7, and start 9 gives 6..8. With 4
                // or fewer entries the window is always 0..2, cut at the array's end. Entries with a
                // blank or missing category or an image URL containing "buypremium" are skipped, so
                // the row can show fewer than three.
                if (ja.length() > 4) {
                    if ((startIndex) > ja.length() - 3) {
                        endIndex = startIndex - 1;
                        startIndex -= 3;
                    } else {
                        endIndex = startIndex + 2;
                    }
                } else {
                    startIndex = 0;
                }

                ArrayList<HomeCategory> homeCategories = new ArrayList<>();
                String category = "";
                String imgUrl = "";

                int count = 0;

                // The "i < ja.length()" bound stops the loop at the array's end, so a short or
                // shifted window yields fewer entries instead of an exception.
                for (int i = startIndex; i <= endIndex && i < ja.length(); i++) {
                    try {
                        category = ja.getJSONObject(i).optString("category");
                        if (category.trim().equals("")) {
                            continue;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        imgUrl = ja.getJSONObject(i).optString("imgurl");
                        if (imgUrl.contains("buypremium")) {
                            continue;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // count equals the list's size at this point, so add(count, ...) appends.
                    homeCategories.add(count, new HomeCategory(category, imgUrl));
                    count++;
                }

                rh.recipeRecycler.setItemViewCacheSize(20);
                rh.recipeRecycler.setDrawingCacheEnabled(true);
                rh.recipeRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                rh.recipeRecycler.setLayoutManager(layoutManager);

                // Replaces recommendedAdapter, so setInterstitialAd reaches the adapter made by
                // the latest recommended bind.
                recommendedAdapter = new RecommendedCategoryAdapter(context, homeCategories, interstitialAd, homeFragment, activity);
                rh.recipeRecycler.setAdapter(recommendedAdapter);
            }
        } catch (Exception e) {
            // Hides the whole recommended row on failure. The holder stays hidden until its view
            // is inflated again, because no path here sets recipeLayout back to visible.
            rh.recipeLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Holds the courses row's layout, whose visibility onBindViewHolder and loadCourses set, and
     * the nested plan list.
     */
    public static class CoursesHolder extends RecyclerView.ViewHolder {
        RecyclerView recentPlansRecycler;
        RelativeLayout recentPlansLayout;

        CoursesHolder(View itemView) {
            super(itemView);
            recentPlansLayout = itemView.findViewById(R.id.recentPlansLayout);
            recentPlansRecycler = itemView.findViewById(R.id.recentPlanRv);
        }
    }

    public void loadCourses(CoursesHolder ch) {
        try {
            // An empty string leaves the row untouched. A missing "home" object or "plans" array
            // throws, and the outer catch hides recentPlansLayout.
            String dietJson = preferences.getString("dietListJson", "");
            if (!dietJson.equals("")) {
                JSONObject object = new JSONObject(dietJson);

                JSONObject homeJson = object.getJSONObject("home");
                JSONArray plans = homeJson.getJSONArray("plans");
                // A new random start index is stored once per day
                try {
                    // Uses the same once-a-day scheme as bindRecommended, with its own keys
                    // "categoryPlanSeed" and "randomPlanNo". For an empty plans array, nextInt
                    // throws and the catch skips storing.
                    int randomIndex = new Random().nextInt(plans.length());
                    Date now = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String today = sdf.format(now);
                    if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("categoryPlanSeed", "").equals(today)) {
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("categoryPlanSeed", today).apply();
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("randomPlanNo", randomIndex).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Half the length is the fallback while nothing has been stored. A start stored
                // earlier today for a longer list falls to the last branch below, and reading past
                // the end then hides the row through the outer catch.
                int startIndex = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("randomPlanNo", plans.length() / 2);

                // The window always ends at endIndex and spans three plans. With 6 plans, start 5
                // gives 3..5, start 4 gives 2..4 and start 1 gives 1..3. A window never starts below
                // index 0 (3 plans, start 1 gives 0..2). With fewer than three plans it runs past
                // the end; the JSONException from that is caught at the end and hides
                // recentPlansLayout.
                int endIndex = 2;

                // Shift the window back when it would run past the end of the list
                if (startIndex == plans.length() - 1) {
                    // For the last index, the window becomes the final three plans. With 6 plans,
                    // start 5 gives 3..5.
                    startIndex = plans.length() - 3;
                    endIndex = plans.length() - 1;
                } else if (startIndex == plans.length() - 2) {
                    startIndex = Math.max(plans.length() - 4, 0);
                    endIndex = startIndex + 2;
                } else {
                    endIndex = startIndex + 2;
                }


                ArrayList<DietPlan> plansList = new ArrayList<>();

                int count = 0;
                // The loop has no length check of its own, so every index from start to end must
                // exist. Reading any index outside the array throws, and the outer catch hides the
                // whole row.
                for (int i = startIndex; i <= endIndex; i++) {
                    ArrayList<String> goals = new ArrayList<>();
                    String name = "";
                    String packageName = "";
                    String coverImage = "";
                    String short_desc = "";
                    String desc = "";
                    String quote = "";
                    // Each field defaults to "" when its key is absent. short_desc and desc are
                    // both read from "description".
                    if (plans.getJSONObject(i).has("name")) {
                        name = plans.getJSONObject(i).getString("name");
                    }
                    if (plans.getJSONObject(i).has("package_name")) {
                        packageName = plans.getJSONObject(i).getString("package_name");
                    }
                    if (plans.getJSONObject(i).has("coverImage")) {
                        coverImage = plans.getJSONObject(i).getString("coverImage");
                    }
                    if (plans.getJSONObject(i).has("description")) {
                        short_desc = plans.getJSONObject(i).getString("description");
                    }
                    if (plans.getJSONObject(i).has("description")) {
                        desc = plans.getJSONObject(i).getString("description");
                    }
                    if (plans.getJSONObject(i).has("quote")) {
                        quote = plans.getJSONObject(i).getString("quote");
                    }
                    if (plans.getJSONObject(i).has("goals")) {
                        JSONArray ja = plans.getJSONObject(i).getJSONArray("goals");
                        // goals keeps the order of the plan's "goals" array. A plan without that
                        // key gets an empty list.
                        for (int j = 0; j < ja.length(); j++) {
                            try {
                                goals.add(j, ja.getString(j));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String group;
                    try {
                        // nextInt(6) gives 0 to 5. Values 1 to 4 each pick their own label, and
                        // both 0 and 5 fall to the default, so "trending" comes up two times in
                        // six against one in six for each other label. A new label is drawn for
                        // each plan on every bind, so labels can change when the row is redrawn.
                        int randomGroup = new Random().nextInt(6);
                        switch (randomGroup) {
                            case 1:
                                group = context.getResources().getString(R.string.featured);
                                break;
                            case 2:
                                group = context.getResources().getString(R.string.our_favorites);
                                break;
                            case 3:
                                group = context.getResources().getString(R.string.try_something_new);
                                break;
                            case 4:
                                group = context.getResources().getString(R.string.newly_added);
                                break;
                            default:
                                group = context.getResources().getString(R.string.trending);
                                break;
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        // A missing string resource leaves the plan with an empty label instead of
                        // dropping it.
                        group = "";
                    }
                    // The whole plan object is passed on as its JSON string, together with the
                    // extracted fields.
                    plansList.add(count++, new DietPlan(
                            name, packageName, coverImage, short_desc, group, desc, quote, goals, plans.getJSONObject(i).toString()
                    ));
                }

                ch.recentPlansRecycler.setItemViewCacheSize(20);
                ch.recentPlansRecycler.setDrawingCacheEnabled(true);
                ch.recentPlansRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ch.recentPlansRecycler.setLayoutManager(layoutManager);

                // The DietPlanAdapter is held only in a local variable, so setInterstitialAd does
                // not reach it.
                DietPlanAdapter dpa = new DietPlanAdapter(context, plansList, dataStore);
                ch.recentPlansRecycler.setAdapter(dpa);
            }
        } catch (Exception e) {
            ch.recentPlansLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * pos is the row's sectionIndexes entry. An out-of-range pos throws in superCategories.get,
     * and the catch hides superCatLayout.
     */
    public void bindSuperCategory(SuperCategoryHolder sch, int pos) {
        try {
            sch.superCatRecycler.setItemViewCacheSize(20);
            sch.superCatRecycler.setDrawingCacheEnabled(true);
            sch.superCatRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            sch.superCatRecycler.setLayoutManager(layoutManager);


            // Replaces coursePlanAdapter, so setInterstitialAd reaches only the adapter of the
            // super-category row bound last.
            coursePlanAdapter = new CoursePlanAdapter(context, superCategories.get(pos).items, dataStore, gridSpan, gridColumns, interstitialAd, homeFragment, activity, showCards);
            sch.superCatRecycler.setAdapter(coursePlanAdapter);

        } catch (Exception e) {
            sch.superCatLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Holds one super-category row: its title, its nested list and the layout that
     * onBindViewHolder shows or hides.
     */
    public static class SuperCategoryHolder extends RecyclerView.ViewHolder {
        RecyclerView superCatRecycler;
        RelativeLayout superCatLayout;
        TextView categoryNameText;

        SuperCategoryHolder(View itemView) {
            super(itemView);
            superCatLayout = itemView.findViewById(R.id.superCatLayout);
            categoryNameText = itemView.findViewById(R.id.category_name);
            superCatRecycler = itemView.findViewById(R.id.superCatRV);
        }
    }

    /**
     * Holds the two cards of the settings row. onBindViewHolder sets their listeners and the
     * search card's visibility.
     */
    public static class SettingsHolder extends RecyclerView.ViewHolder {
        CardView settingsCard;
        CardView searchCard;

        SettingsHolder(View itemView) {
            super(itemView);
            settingsCard = itemView.findViewById(R.id.settingsCard);
            searchCard = itemView.findViewById(R.id.searchCard);
        }
    }

    /**
     * Keeps only the nested list as a field, and bindFavVideos fills that list.
     */
    public static class FavVideoHolder extends RecyclerView.ViewHolder {
        RecyclerView recentFavRecycler;

        FavVideoHolder(View itemView) {
            super(itemView);
            TextView favTitleText = itemView.findViewById(R.id.favTitleText);
            RelativeLayout favLayout = itemView.findViewById(R.id.recentFav);
            recentFavRecycler = itemView.findViewById(R.id.recentFavRv);
        }
    }

    /**
     * With a null or empty favorites list, the nested recycler is left as it was. Otherwise a new
     * FavoriteVideoAdapter receives the list returned by the favorite store.
     */
    public void bindFavVideos(FavVideoHolder holder) {
        try {
            ArrayList<BannerItem> items = dataStore.favoriteStore.getFavorites();
            if (items != null && items.size() > 0) {
                try {
                    holder.recentFavRecycler.setItemViewCacheSize(20);
                    holder.recentFavRecycler.setDrawingCacheEnabled(true);
                    holder.recentFavRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    holder.recentFavRecycler.setLayoutManager(layoutManager);

                    FavoriteVideoAdapter fva = new FavoriteVideoAdapter(context, items);
                    holder.recentFavRecycler.setAdapter(fva);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the nested list as a field, and loadRecentVideos fills that list.
     */
    public static class RecentVideoHolder extends RecyclerView.ViewHolder {
        RecyclerView recentVideoRecycler;

        RecentVideoHolder(View itemView) {
            super(itemView);
            TextView recentVideoName = itemView.findViewById(R.id.recentVideoName);
            RelativeLayout recentVideoLayout = itemView.findViewById(R.id.recentVideoLayout);
            recentVideoRecycler = itemView.findViewById(R.id.recentVideoRv);
        }
    }

    /**
     * Reads a JSON object stored under "recentVideo" whose "recentVideo" array holds one entry per
     * video. Each of the four fields defaults to "" when absent and is read in its own try, so one
     * bad field does not drop the video. An empty preference leaves the row untouched. A missing
     * array throws and is only logged.
     */
    public void loadRecentVideos(RecentVideoHolder rvh) {
        try {
            String jsonString = preferences.getString("recentVideo", "");
            Log.d("weafwe", "recentvideo: " + jsonString);
            if (!jsonString.equals("")) {
                JSONObject object = new JSONObject(jsonString);
                JSONArray jsonArray = object.getJSONArray("recentVideo");

                ArrayList<RecentVideo> videos = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    String effect_code = "";
                    String effect_name = "";
                    String image_url = "";
                    String channel = "";
                    try {
                        if (jsonArray.getJSONObject(i).has("Effect_code")) {
                            effect_code = jsonArray.getJSONObject(i).getString("Effect_code");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (jsonArray.getJSONObject(i).has("Effect_name")) {
                            effect_name = jsonArray.getJSONObject(i).getString("Effect_name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (jsonArray.getJSONObject(i).has("image_url")) {
                            image_url = jsonArray.getJSONObject(i).getString("image_url");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (jsonArray.getJSONObject(i).has("channel")) {
                            channel = jsonArray.getJSONObject(i).getString("channel");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // videos.add(i, ...) appends, because the list holds exactly i entries at that
                    // point.
                    videos.add(i, new RecentVideo(channel, effect_name, effect_code, image_url));
                }

                rvh.recentVideoRecycler.setItemViewCacheSize(20);
                rvh.recentVideoRecycler.setDrawingCacheEnabled(true);
                rvh.recentVideoRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                rvh.recentVideoRecycler.setLayoutManager(layoutManager);

                RecentVideoAdapter rva = new RecentVideoAdapter(context, videos);
                rvh.recentVideoRecycler.setAdapter(rva);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the nested list as a field, and bindArticles fills that list.
     */
    public static class ArticlesHolder extends RecyclerView.ViewHolder {
        RecyclerView articleRecycler;

        ArticlesHolder(View itemView) {
            super(itemView);
            articleRecycler = itemView.findViewById(R.id.articleRv);
            RelativeLayout articleLayout = itemView.findViewById(R.id.articleLayout);
            TextView articleNameText = itemView.findViewById(R.id.articleName);
        }
    }

    public void bindArticles(ArticlesHolder holder) {
        try {
            // The "jsonval" preference holds the full article array. An empty value, or three or
            // fewer articles, leaves the row untouched.
            String articles_json = preferences.getString("jsonval", "");
            if (!articles_json.equals("")) {

                JSONArray ja = new JSONArray(articles_json);
                // More than three articles are needed so that middle-1 and middle+1 are in range.
                // For example, 4 articles give middle=2 and indexes 1..3, and 7 give middle=3 and
                // indexes 2..4.
                if (ja.length() > 3) {

                    // Shows the three articles around the middle of the list
                    int middle = ja.length() / 2;
                    ArrayList<Article> articleArrayList = new ArrayList<>();
                    ArrayList<String> headers = new ArrayList<>();

                    // Five labels. Each of the three articles draws one at random on every bind,
                    // so two articles can share a label and the labels change when the row is
                    // redrawn.
                    headers.add(context.getResources().getString(R.string.newly_added));
                    headers.add(context.getResources().getString(R.string.discover_article));
                    headers.add(context.getResources().getString(R.string.trending_now));
                    headers.add(context.getResources().getString(R.string.popular_near_view));
                    headers.add(context.getResources().getString(R.string.more_button));


                    // l = 0, 1, 2 selects middle - 1, middle and middle + 1, so the adapter
                    // receives the articles in their array order.
                    for (int l = 0; l < 3; l++) {
                        JSONObject jsonObject = null;
                        if (l == 0) {
                            jsonObject = ja.getJSONObject(middle - 1);
                        } else if (l == 1) {
                            jsonObject = ja.getJSONObject(middle);
                        } else {
                            jsonObject = ja.getJSONObject(middle + 1);
                        }
                        String section = "";
                        try {
                            Random random = new Random();
                            section = headers.get(random.nextInt(headers.size()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int id = 0;
                        try {
                            if (jsonObject.has("id")) {
                                // id stays 0 when the article has no "id" or it cannot be read as
                                // an int.
                                id = jsonObject.getInt("id");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String title = "";
                        try {
                            if (jsonObject.has("Title")) {
                                title = jsonObject.getString("Title");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String image = "";
                        try {
                            // Only the first element of "img" is used, and likewise of
                            // "decsription". An empty array throws JSONException, which is caught
                            // and leaves the field as "".
                            if (jsonObject.has("img")) {
                                JSONArray ja1 = jsonObject.getJSONArray("img");
                                image = ja1.getString(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String desc = "";
                        try {
                            if (jsonObject.has("decsription")) {
                                JSONArray ja1 = jsonObject.getJSONArray("decsription");
                                desc = ja1.getString(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // l equals the list's size here, so each article is appended in window
                        // order.
                        articleArrayList.add(l, new Article(section, title, id, image, desc));
                    }

                    holder.articleRecycler.setItemViewCacheSize(20);
                    holder.articleRecycler.setDrawingCacheEnabled(true);
                    holder.articleRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    holder.articleRecycler.setLayoutManager(layoutManager);
                    ArticlesAdapter aa = new ArticlesAdapter(context, articleArrayList);
                    holder.articleRecycler.setAdapter(aa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the current-course card's texts, image and layout. The card itself is the tap target
     * that opens the player.
     */
    public static class CurrentCourseHolder extends RecyclerView.ViewHolder {
        TextView workoutAppText, exerciseNameText, dayWalkTotalTime;
        RelativeLayout exerciseLayout;
        ImageView walkImage;
        CardView todaysWalkingCard;

        CurrentCourseHolder(View itemView) {
            super(itemView);
            workoutAppText = itemView.findViewById(R.id.workoutAppText);
            exerciseNameText = itemView.findViewById(R.id.exerciseNameText);
            dayWalkTotalTime = itemView.findViewById(R.id.dayWalkTotalTime);
            todaysWalkingCard = itemView.findViewById(R.id.todaysWalking);
            exerciseLayout = itemView.findViewById(R.id.exercise_layout);
            walkImage = itemView.findViewById(R.id.walkImageView);
        }
    }

    /**
     * Binds nothing. onBindViewHolder only casts to this class for the "featureHead" key.
     */
    public static class FeatureHeadHolder extends RecyclerView.ViewHolder {
        FeatureHeadHolder(View itemView) {
            super(itemView);
            RelativeLayout featureHeadLayout = itemView.findViewById(R.id.featureHeadLayout);
        }
    }


}
