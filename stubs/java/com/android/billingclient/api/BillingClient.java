// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (Play Billing is not served here).
// It connects at once and answers as an unpaid store: no purchase is owned and a purchase flow never succeeds.
// Only a test's own call (standInAddOwnedPurchase / standInAddProduct) puts a purchase or a product listing in it;
// standInClear empties it again.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private static final String TAG = "BillingStandIn";

    // What the test hooks put in the store; empty unless a test fills it.
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<ProductDetails> listedProducts = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: makes the store own a purchased, unacknowledged one-time product. */
    public static synchronized void standInAddOwnedPurchase(String productId, String purchaseToken) {
        ownedPurchases.add(new Purchase(productId, purchaseToken, Purchase.PurchaseState.PURCHASED, false));
    }

    /** Test hook: lists a one-time product with its price, so product-detail queries find it. */
    public static synchronized void standInAddProduct(String productId, String formattedPrice, long priceAmountMicros) {
        listedProducts.add(new ProductDetails(productId, ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros)));
    }

    /** Test hook: empties the store again (its contents are static, so they outlive one test). */
    public static synchronized void standInClear() {
        ownedPurchases.clear();
        listedProducts.clear();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        Log.i(TAG, "connection ended");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : ownedPurchases) {
                if (p.getProductType().equals(params.getProductType())) {
                    result.add(p);
                }
            }
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), result));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
                for (ProductDetails d : listedProducts) {
                    if (d.getProductId().equals(wanted.getProductId()) && d.getProductType().equals(wanted.getProductType())) {
                        result.add(d);
                    }
                }
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), result));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        synchronized (BillingClient.class) {
            for (Purchase p : ownedPurchases) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    p.acknowledge();
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /** The flow never succeeds here: there is no store to pay in, so the item is reported unavailable. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            Log.i(TAG, "purchase flow for " + p.productDetails.getProductId() + " requested; this stand-in never completes a purchase");
        }
        final BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        if (listener != null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
