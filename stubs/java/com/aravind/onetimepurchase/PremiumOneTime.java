// Stand-in for the com.aravind.onetimepurchase module's PremiumOneTime activity (the module is not served here).
// A one-time premium offer screen: it shows the offer's price when the store lists the product, and its
// buy button goes through Play Billing (here the billing stand-in, so the offer stays unpaid).
// Left without a purchase, it calls the host's OneTimeNotificationListener so the host can remind later;
// after a purchase it calls the host's PurchaseCallback. Both hooks come from OneTimePurchaseManager.
// Extras: "packageId" (the app the offer is for), "fromOneTimeNotifiacation" / "fromOneTimeArticle" (where it was opened from).
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

import speak.learn.french.apps.R;

public class PremiumOneTime extends Activity implements PurchasesUpdatedListener {

    /** The host's hook for scheduling a reminder notification when the offer is left unbought. */
    public interface OneTimeNotificationListener {
        void onScheduleNotification();
    }

    /** The one-time product this offer sells. */
    static final String PRODUCT_ID = "premium_one_time_offer";

    private BillingClient billingClient;
    private ProductDetails productDetails;
    private TextView priceText;
    private boolean purchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_one_time);
        Log.d("PremiumOneTime", "offer for " + getIntent().getStringExtra("packageId")
                + (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) ? " from notification" : "")
                + (getIntent().getBooleanExtra("fromOneTimeArticle", false) ? " from article" : ""));

        priceText = findViewById(R.id.one_time_price);
        findViewById(R.id.one_time_buy).setOnClickListener(v -> buy());
        findViewById(R.id.one_time_close).setOnClickListener(v -> finish());

        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadPrice();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void loadPrice() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()
                    && list.get(0).getOneTimePurchaseOfferDetails() != null) {
                productDetails = list.get(0);
                priceText.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                priceText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void buy() {
        if (productDetails == null) {
            Toast.makeText(this, R.string.one_time_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                .build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().contains(PRODUCT_ID)) {
                    purchased = true;
                }
            }
        }
        if (!purchased) {
            Toast.makeText(this, R.string.one_time_not_completed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (OneTimePurchaseManager.purchaseCallback != null) {
            Activity host = OneTimePurchaseManager.hostActivity.get();
            Context context = host != null ? host : this;
            OneTimePurchaseManager.purchaseCallback.onPurchaseCompleted(context);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && !purchased && OneTimePurchaseManager.notificationListener != null) {
            OneTimePurchaseManager.notificationListener.onScheduleNotification();
        }
        billingClient.endConnection();
        super.onDestroy();
    }
}
