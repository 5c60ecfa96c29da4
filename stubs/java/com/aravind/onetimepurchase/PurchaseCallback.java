// Stand-in for the com.aravind.onetimepurchase module's purchase-completed hook (the module is not served here).
// The host registers it through OneTimePurchaseManager; PremiumOneTime calls it once the one-time offer is bought.
package com.aravind.onetimepurchase;

import android.content.Context;

public interface PurchaseCallback {
    void onPurchaseCompleted(Context context);
}
