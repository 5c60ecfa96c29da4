// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (the ads SDK is not served here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The stand-in has no ad network, so every load ends with "no fill". */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The SDK's constructor also takes domain, cause and ResponseInfo.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
