// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.ShortDynamicLink (Firebase is not served here).
// The stand-in never makes one (short-link requests always fail); the type exists for the callers' listeners.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Lacks the SDK's getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
