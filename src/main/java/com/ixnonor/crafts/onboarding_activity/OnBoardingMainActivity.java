/*
 * One activity with two screens, chosen by the launching intent. With "changePrefs" it edits two
 * choices saved as "g" and "f". Otherwise it runs the Play Billing purchase of one in-app product:
 * connect, query the product, launch the flow on tap, then handle the result in
 * onPurchasesUpdated. A successful purchase sets the premium flags and restarts the main screen.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.Collections;
import java.util.List;

import config.AppConfig;
import speak.learn.french.apps.R;

/**
 * The premium offer (opened with "fromCardView"): buys the premium product through Play Billing.
 * Opened with "changePrefs" it instead lets the user choose the plan preferences "g" and "f",
 * kept together in "prefsPlan".
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    SharedPreferences prefs;
    BillingClient billingClient;
    /**
     * Null until the product query succeeds; the buy button checks it before starting a purchase.
     */
    ProductDetails productDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Only the presence of the extra matters, not its value.
        if (getIntent().hasExtra("changePrefs")) {
            setContentView(R.layout.activity_onboarding_prefs);
            showPreferences();
        } else {
            setContentView(R.layout.activity_onboarding_premium);
            showPremiumOffer();
        }
    }

    void showPreferences() {
        RadioGroup gender = findViewById(R.id.prefsGender);
        RadioGroup food = findViewById(R.id.prefsFood);
        // Defaults are "woman" and "nonveg", and any saved value other than "man" or "veg" shows
        // as that default.
        gender.check(prefs.getString("g", "woman").equals("man") ? R.id.prefsMan : R.id.prefsWoman);
        food.check(prefs.getString("f", "nonveg").equals("veg") ? R.id.prefsVeg : R.id.prefsNonveg);
        findViewById(R.id.prefsSave).setOnClickListener(v -> {
            String g = gender.getCheckedRadioButtonId() == R.id.prefsMan ? "man" : "woman";
            String f = food.getCheckedRadioButtonId() == R.id.prefsVeg ? "veg" : "nonveg";
            // The saved plans were fetched for the old choice, so they are dropped.
            prefs.edit().putString("g", g).putString("f", f).putString("prefsPlan", g + "," + f)
                    .remove("ketojsonval").apply();
            finish();
        });
    }

    void showPremiumOffer() {
        ((TextView) findViewById(R.id.premiumPrice)).setText(prefs.getString("monthlyPrice", ""));
        findViewById(R.id.premiumClose).setOnClickListener(v -> finish());
        findViewById(R.id.premiumBuy).setOnClickListener(v -> {
            if (productDetails != null) {
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails).build()))
                        .build());
            } else {
                Toast.makeText(this, R.string.premium_unavailable, Toast.LENGTH_LONG).show();
            }
        });

        // Passing this as the listener routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other setup result, no product is loaded, and tapping buy only shows the
                // unavailable message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadProduct();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged and not retried, so a product not yet loaded
                // stays null.
                Log.d("premiumoffer", "billing disconnected");
            }
        });
    }

    /** The premium product, under the id MainActivity prices ("lifeTime_premiumId"). */
    void loadProduct() {
        // The fallback id is used when no priced id has been saved.
        String productId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            if (list != null && !list.isEmpty()) {
                // Only the first returned product is kept. Its one-time offer price applies
                // because the query asked for an INAPP product.
                productDetails = list.get(0);
                ((TextView) findViewById(R.id.premiumPrice)).setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // An unacknowledged purchase is acknowledged here, and the result is only
                    // logged; the premium flags below are set either way.
                    if (!purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                                result -> Log.d("premiumoffer", "acknowledged: " + result.getResponseCode()));
                    }
                    prefs.edit().putBoolean("purchased", true).putBoolean("premiumapp", true).apply();
                    AppConfig.premium = true;
                    Toast.makeText(this, R.string.welcome_premium, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    // The first completed purchase ends the handling, so any later entries in the
                    // list are ignored.
                    return;
                }
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, R.string.premium_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            // The connection opened in showPremiumOffer is released; on the preferences screen
            // billingClient is null and this is skipped.
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
