/*
 * Posts the premium reminder through WmPremiumNewNotify.notifyPremium when "premiumTaken" is not
 * set, and always reports success.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The premium reminder repeated every three days. Its tap opens the main screen with
 * "fromEnterPremiumHome" and the premium offer.
 */
public class WmPremiumlNotify extends Worker {

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumTaken", false)) {
            // Id 108 differs from the install reminder's 107, so both notifications and their tap
            // intents can exist side by side.
            WmPremiumNewNotify.notifyPremium(context, "fromEnterPremiumHome", 108);
        }
        return Result.success();
    }
}
