// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus (the ads SDK is not served here).
// The stand-in has no ad adapters, so the status carries nothing.
package com.google.android.gms.ads.initialization;

/**
 * The SDK's is an interface with getAdapterStatusMap.
 */
public class InitializationStatus {
}
