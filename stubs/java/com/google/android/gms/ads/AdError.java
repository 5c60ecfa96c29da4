// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdError (the ads SDK is not served here).
package com.google.android.gms.ads;

/**
 * Lacks the SDK's getCode, getMessage and getDomain.
 */
public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
