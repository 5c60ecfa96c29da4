// Stand-in for the com.aravind.onetimepurchase module's hook registry (the module is not served here).
// The host registers its hooks here before it starts PremiumOneTime; the offer screen reads them.
// (packageName is accepted as the module takes it; the stand-in has no use for it.)
package com.aravind.onetimepurchase;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class OneTimePurchaseManager {

    static PremiumOneTime.OneTimeNotificationListener notificationListener;
    static WeakReference<Activity> hostActivity = new WeakReference<>(null);
    static PurchaseCallback purchaseCallback;

    public void registerCallbacks(String packageName, PremiumOneTime.OneTimeNotificationListener listener,
                                  Activity activity, PurchaseCallback callback) {
        notificationListener = listener;
        hostActivity = new WeakReference<>(activity);
        purchaseCallback = callback;
    }
}
