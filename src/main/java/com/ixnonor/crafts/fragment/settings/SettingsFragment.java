/*
 * Builds the settings screen from a private SharedPreferences file named after the app's package.
 * Premium state, the notification flag, the chosen theme and the language flag decide which cards
 * show and what their labels say. Most cards then get click listeners that start other activities,
 * share a store link or open the store, and several of them log an analytics event carrying the
 * stored language code. The notifications and theme cards write back to the same preferences and
 * update labels kept in fields, and the theme card works only for premium users. Nearly each step
 * sits in its own try block, so a failure prints a stack trace while the rest of the screen is
 * still built.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.keto.KetoExplore;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import speak.learn.french.apps.R;

public class SettingsFragment extends Fragment {
    /**
     * The inflated layout; every view below is looked up from it.
     */
    View rootView;
    /**
     * The notification status label. It is kept as a field because the notifications card's
     * listener rewrites it after onCreateView has returned.
     */
    TextView notifyStatus;
    /**
     * The theme label showing Auto, Dark or Light; the theme card's listener rewrites it on each
     * premium tap.
     */
    TextView themeLabel;
    ImageView removeAdsArrow;
    /**
     * The private preferences file named after the package, opened in onCreateView. Listeners read
     * and write it, so it must be set before any tap arrives.
     */
    SharedPreferences prefs;
    /**
     * Snapshots taken once in onCreateView; the later taps read the preferences again instead of
     * using these fields.
     */
    boolean isPremium = false, notificationsOn = true;

    /**
     * Loads a new Typeface from the Roboto-Regular.ttf asset on each call, so each label styled
     * below gets its own instance. Typeface.createFromAsset throws a RuntimeException if the asset
     * is missing.
     */
    public Typeface createRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }


    /**
     * Builds the view in a fixed order: read preferences, look up cards and labels, set visibility
     * and text, attach listeners, then add ripple foregrounds. It calls requireContext and
     * getActivity throughout, so it relies on the fragment being attached while it runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);

        // The file is opened in private mode with the package name as its file name. The click
        // listeners below reopen the same file through getActivity, so both handles see the same
        // values.
        prefs = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // The user counts as premium if any one of three purchase flags is true. Each flag
        // defaults to false, so a fresh install is not premium. Example: monthlySubscribed true
        // with the other two absent gives true.
        isPremium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)  || prefs.getBoolean("sixMonthSubscribed", false);
        // Defaults to true, so notifications count as on until something stores false.
        notificationsOn = prefs.getBoolean("notification", true);

        CardView tellFriendRelative = (CardView) rootView.findViewById(R.id.tellFriendRelative);
        CardView moreAppsRelative = (CardView) rootView.findViewById(R.id.moreappsRelative);
        CardView change_language = (CardView) rootView.findViewById(R.id.changelanguage);
        CardView change_preferences = (CardView) rootView.findViewById(R.id.changePrefs);
        CardView request_category = (CardView) rootView.findViewById(R.id.newCategory);
        CardView needHelpRelative = (CardView) rootView.findViewById(R.id.NeedHelpRelative);
        CardView notifications = (CardView) rootView.findViewById(R.id.autoMay);
        CardView favorites = (CardView) rootView.findViewById(R.id.favs);
        CardView privacyCardview = (CardView) rootView.findViewById(R.id.privacyPolicy);
        CardView termsCardview = (CardView) rootView.findViewById(R.id.TermsOfUse);
        CardView rateAppRelative = (CardView) rootView.findViewById(R.id.RateApp);
        CardView removeAdsRelative = (CardView) rootView.findViewById(R.id.RemoveAds);
        CardView darkTheme = (CardView) rootView.findViewById(R.id.darkTheme);
        CardView ketoRecipe = (CardView) rootView.findViewById(R.id.ketoRecipe);
        // This card is hidden here whatever the preferences hold; its typeface and listener are
        // still set below.
        ketoRecipe.setVisibility(View.GONE);
        removeAdsArrow = (ImageView) rootView.findViewById(R.id.RemoveAdsarrow);
        ScrollView settingsScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        try {
            // Only one exact package name hides the more-apps card; any other build keeps the card
            // as laid out.
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreAppsRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            needHelpRelative.setVisibility(View.GONE);
            needHelpRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is a substring test. A package name such as x.kids.y hides the request card, while
        // a name without "kids" shows it.
        if (getActivity().getPackageName().contains("kids"))
            request_category.setVisibility(View.GONE);
        else
            request_category.setVisibility(View.VISIBLE);

        try {

            // versionName comes from the installed package's info. If the lookup throws
            // NameNotFoundException, the version label keeps its layout text and only a log line
            // is written.
            String version = "Version " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            TextView textView = (TextView) rootView.findViewById(R.id.version);
            textView.setText(version);
            textView.setTypeface(createRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }

        // One try covers all label styling, so an exception partway through skips the rest of the
        // block. That includes the assignments of themeLabel and notifyStatus, which the theme
        // text and both toggle listeners use later.
        try {
            TextView privacyPolicyText1 = (TextView) rootView.findViewById(R.id.privacyPolicyText1);
            privacyPolicyText1.setTypeface(createRobotoTypeface(getContext()));

            TextView changeLanguage = (TextView) rootView.findViewById(R.id.changelanguageText);
            changeLanguage.setTypeface(createRobotoTypeface(getContext()));


            TextView termsOfUse = (TextView) rootView.findViewById(R.id.TermsOfUseText1);
            termsOfUse.setTypeface(createRobotoTypeface(getContext()));

            TextView tellFriendsText = (TextView) rootView.findViewById(R.id.text1);
            tellFriendsText.setTypeface(createRobotoTypeface(getContext()));

            TextView requestcategoryText = (TextView) rootView.findViewById(R.id.newCategoryText);
            requestcategoryText.setTypeface(createRobotoTypeface(getContext()));

            TextView ketoText = (TextView) rootView.findViewById(R.id.ketoText);
            ketoText.setTypeface(createRobotoTypeface(getContext()));

            themeLabel = (TextView) rootView.findViewById(R.id.darkThemearrow);
            themeLabel.setTypeface(createRobotoTypeface(getContext()));

            TextView rateAppText = (TextView) rootView.findViewById(R.id.text4);
            rateAppText.setTypeface(createRobotoTypeface(getContext()));

            TextView removeAdsText = (TextView) rootView.findViewById(R.id.RemoveAdsText);
            removeAdsText.setTypeface(createRobotoTypeface(getContext()));
            // Premium users see the premium label in place of the remove-ads text.
            if (isPremium) removeAdsText.setText(getString(R.string.premium_user));

            notifyStatus = (TextView) rootView.findViewById(R.id.autoMayarrow);
            notifyStatus.setTypeface(createRobotoTypeface(getContext()));

            // The initial text follows the stored flag; the permission check below may override
            // it.
            if (notificationsOn) notifyStatus.setText(getString(R.string.notify_on));
                else notifyStatus.setText(getString(R.string.notify_off));

            try {
                // On Android 13 (API 33) and later, a missing POST_NOTIFICATIONS grant takes
                // precedence over the stored flag. The label shows the plain off string and
                // notification is stored as false, so the next tap on the card takes the switch-on
                // branch. Below API 33, the stored flag alone decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    notifyStatus.setText(getContext().getResources().getString(R.string.off));
                    prefs.edit().putBoolean("notification", false).apply();
                }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            TextView notificationsText = (TextView) rootView.findViewById(R.id.autoMayText);
            notificationsText.setTypeface(createRobotoTypeface(getContext()));

            TextView favoritesText = (TextView) rootView.findViewById(R.id.favsText);
            favoritesText.setTypeface(createRobotoTypeface(getContext()));
            TextView changePrefsText = (TextView) rootView.findViewById(R.id.changePrefsText);
            changePrefsText.setTypeface(createRobotoTypeface(getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A disabled card does not deliver clicks, so for premium users taps on it do not reach
        // the remove-ads listener set below.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAdsRelative.setEnabled(false);
        }

        try {
            // Reads themeOfApp with the same -1 default the theme card uses, so a fresh install
            // shows Auto. A stored value other than -1, 2 or 1 leaves the label as laid out.
            if (prefs.getInt("themeOfApp", -1) == -1)
                themeLabel.setText("Auto");
            else if (prefs.getInt("themeOfApp", -1) == 2)
                themeLabel.setText("Dark");
            else if (prefs.getInt("themeOfApp", -1) == 1)
                themeLabel.setText("Light");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            darkTheme.setOnClickListener(new View.OnClickListener() {
                // Used by the premium dialog's button. It dismisses the dialog first, then opens
                // the onboarding screen with the same fromCardView extra the remove-ads card
                // sends.
                private void openOnBoarding(DialogInterface dialog,int which) {
                    dialog.dismiss();
                    try {
                        Intent gotoNext = new Intent(getContext(), OnBoardingMainActivity.class);
                        gotoNext.putExtra("fromCardView", "fromCardView");
                        getContext().startActivity(gotoNext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onClick(View view) {
                    // Premium status is checked again from preferences on each tap rather than
                    // read from isPremium. A purchase stored while this screen is open therefore
                    // unlocks the toggle without rebuilding the view.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
                        try {
                            // themeOfApp stores the numbers of AppCompatDelegate's night modes,
                            // so the stored value and the applied mode always agree.
                            // Each tap cycles Auto → Dark → Light → Auto. The preference is
                            // written before setDefaultNightMode, which can recreate running
                            // activities, so a recreated screen reads the new value. A stored
                            // value outside -1, 1 and 2 makes taps do nothing.
                            if (prefs.getInt("themeOfApp", -1) == -1) {
                                prefs.edit().putInt("themeOfApp", 2).apply();//dark
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeLabel.setText("Dark");
                            } else if (prefs.getInt("themeOfApp", -1) == 2) {
                                prefs.edit().putInt("themeOfApp", 1).apply();//light
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeLabel.setText("Light");
                            } else if (prefs.getInt("themeOfApp", -1) == 1) {
                                prefs.edit().putInt("themeOfApp", -1).apply();//auto
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeLabel.setText("Auto");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            // Non-premium users get a dialog with only a positive button, and the
                            // theme preference is left unchanged.
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(R.string.discovered_premium));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                    (dialog, which) -> openOnBoarding(dialog,which));
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }
        // The launch and the analytics event sit in separate try blocks, so the event is logged
        // even if starting KetoExplore throws.
        ketoRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent gotoNext = new Intent(getContext(), KetoExplore.class);
                    getContext().startActivity(gotoNext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Bundle bundle = new Bundle();
                    // This local prefs hides the field but opens the same file. languageset falls
                    // back to "en" when unset, and that code is sent as the language parameter.
                    SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    String lang = prefs.getString("languageset", "en");
                    bundle.putString("language", lang);
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("ketoRecipePage", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        removeAdsRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply updates the in-memory preferences at once, so premiumFromSettings already
                // reads false when the onboarding screen starts.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent gotoNext = new Intent(getContext(), OnBoardingMainActivity.class);
                    gotoNext.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(gotoNext);
                    Log.d("clickedcard", "ads");

                    // This is nested inside the launch try, so settingsPremiumButton is logged
                    // only if startActivity returned without throwing.
                    try {
                        Bundle bundle = new Bundle();
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String lang = prefs.getString("languageset", "en");
                        bundle.putString("language", lang);
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        request_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Started from the fragment itself, unlike the cards that call startActivity
                    // on the context.
                    Intent gotoNext = new Intent(getActivity(), SignupActivity.class);
                    startActivity(gotoNext);

                    // Logged only after the launch succeeds, carrying the stored language code or
                    // "en".
                    try {
                        Bundle bundle = new Bundle();
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String lang = prefs.getString("languageset", "en");
                        bundle.putString("language", lang);
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The else-if tests the exact opposite condition, so each tap runs one branch: stored
        // false becomes true, and stored true becomes false. An absent key counts as true, so the
        // first tap on a fresh install turns notifications off.
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //2 cases switch on and off

                if (!prefs.getBoolean("notification",true)) {
                    notifyStatus.setText(getString(R.string.notify_on));

                    prefs.edit().putBoolean("notification", true).apply();
                    // Turning notifications on while POST_NOTIFICATIONS is not granted on API 33
                    // and later also stores NotifyPermissionAsked as false. No permission request
                    // is made here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reads back the value just applied. apply updates memory at once, so the log
                    // shows the new state.
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification",true));

                } else if (prefs.getBoolean("notification",true)) {
                    notifyStatus.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification",true));
                }

                Log.d("clickedcard", "notification");


            }
        });

        change_preferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reuses the onboarding activity. The changePrefs extra marks this entry
                    // point, while the remove-ads and premium-dialog paths send fromCardView
                    // instead.
                    Intent gotoNext = new Intent(getContext(), OnBoardingMainActivity.class);
                    gotoNext.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(gotoNext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //change language button, make it disappear if multiplelanguages setting is false
        try {
            change_language.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String premiumidVals="5 multiplelanguages: "+prefs.getBoolean("multiplelanguages",false);
        Log.d("premiumidVals",premiumidVals);

        if (prefs.getBoolean("multiplelanguages", false)) {
            change_language.setVisibility(View.VISIBLE);
        } else change_language.setVisibility(View.GONE);

        change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The settingslanguageChoser event is logged only if this launch did not
                    // throw.
                    Intent gotoNext = new Intent(getContext(), LanguageActivity.class);
                    startActivity(gotoNext);
                    try {
                        Bundle bundle = new Bundle();
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String lang = prefs.getString("languageset", "en");
                        bundle.putString("language", lang);
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacyCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Privacy and terms both open PrivacyAndTerms. The extra key (privacy here,
                    // termsofuse below) is the only difference between the two launches.
                    Intent gotoNext = new Intent(getContext(), PrivacyAndTerms.class);
                    gotoNext.putExtra("privacy", "privacy");
                    startActivity(gotoNext);
                    Log.d("clickedcard", "pirvacy policy");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        termsCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent gotoNext = new Intent(getContext(), PrivacyAndTerms.class);

                    gotoNext.putExtra("termsofuse", "termsofuse");
                    startActivity(gotoNext);
                    Log.d("clickedcard", "terms of use");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Started from getActivity() rather than the fragment. If this fails, the screen stays
                    // and the error is only printed.
                    Intent i = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(i);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
        });

        tellFriendRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Log.d("clickedcard", "tell friends");
                    // Builds an ACTION_SEND text intent whose body is the store listing URL made
                    // from this package's name. Wrapping it in a chooser shows the app picker on
                    // each share.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    Intent shareIntent = Intent.createChooser(sendIntent, "Enjoy this awesome app");

                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rateAppRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "rate app");
                    String message = "Please add review in Google Play.";
                    // The toast is shown before the launch, so it appears even when both store
                    // intents fail.
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    // The market: scheme is tried first. NO_HISTORY keeps the store screen out of
                    // the back stack once the user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK
                    // opens it as a separate task. If no app handles market: URIs, the
                    // ActivityNotFoundException switches to the web listing for the same package.
                    // An error from that fallback is caught by the outer try.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreAppsRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The log line is outside the try, so it is written whether or not the browser
                    // intent started.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");

            }
        });

        // All foregrounds share one try, so a failure on one card skips the cards after it; only
        // the notifications card has its own NotFoundException catch.
        try {
            //for ripple
            privacyCardview.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            // Each card gets its own getDrawable call, because one drawable instance keeps a
            // single set of bounds and state and cannot serve two views.
            termsCardview.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            request_category.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreAppsRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateAppRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAdsRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favorites.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            ketoRecipe.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try {
                notifications.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
