/*
 * Exercises two modes of OnBoardingMainActivity, selected by intent extra. With changePrefs,
 * picking choices and saving stores them under g and f, drops the plan cache and closes the
 * screen. With fromCardView, the premium price comes from BillingClient, and a purchase attempt
 * leaves every premium flag unset and the screen open. BillingClient.standInClear runs after every
 * test, since the premium test registers a product through standInAddProduct.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import speak.learn.french.apps.R;
import testsupport.AppTest;

public class OnBoardingMainActivityTest extends AppTest {


    @After
    public void clearStore() {
        BillingClient.standInClear();
    }

    @Test
    public void changePrefsSavesTheChoice() {
        // Seeded so that its removal shows that saving new choices drops the plans cached for the
        // old ones.
        prefs().edit().putString("ketojsonval", "[]").apply();
        OnBoardingMainActivity screen = Robolectric.buildActivity(OnBoardingMainActivity.class,
                new Intent(app, OnBoardingMainActivity.class).putExtra("changePrefs", "changePrefs")).setup().get();
        screen.findViewById(R.id.prefsMan).performClick();
        screen.findViewById(R.id.prefsVeg).performClick();
        screen.findViewById(R.id.prefsSave).performClick();
        assertEquals("man", prefs().getString("g", ""));
        assertEquals("veg", prefs().getString("f", ""));
        assertFalse(prefs().contains("ketojsonval"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void premiumPurchaseStaysUnpaid() {
        // Registers the product id the screen looks up, together with its shown price and its
        // amount.
        BillingClient.standInAddProduct("rstream_premium__iap_ios3", "€4.99", 4990000L);
        OnBoardingMainActivity screen = Robolectric.buildActivity(OnBoardingMainActivity.class,
                new Intent(app, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView")).setup().get();
        idle(50);
        assertEquals("€4.99", ((TextView) screen.findViewById(R.id.premiumPrice)).getText().toString());
        screen.findViewById(R.id.premiumBuy).performClick();
        idle(50);
        // The purchase ends with the unavailable toast, neither premiumapp nor AppConfig.premium
        // is set, and the screen stays open.
        assertEquals(app.getString(R.string.premium_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("premiumapp", false));
        assertFalse(AppConfig.premium);
        assertFalse(screen.isFinishing());
    }
}
