// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.DynamicLink (Firebase is not served here).
// buildDynamicLink() makes the long link https://<domain>/?link=<deep link>&amv=<minimum version>;
// buildShortDynamicLink() fails, since shortening needs Firebase's server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The SDK's AndroidParameters.Builder() puts the app's package name in the link as apn; this
     * one carries only the minimum version.
     */
    public static final class AndroidParameters {
        final int minimumVersion;

        private AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }

    /**
     * Lacks the SDK's iOS, social-meta and analytics parameter setters.
     */
    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /** A prefix without a scheme (e.g. "share.example") is taken as https. */
        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null || link == null) {
                throw new IllegalArgumentException("A dynamic link needs a domain URI prefix and a link.");
            }
            Uri prefix = Uri.parse(domainUriPrefix.contains("://") ? domainUriPrefix : "https://" + domainUriPrefix);
            Uri.Builder uri = prefix.buildUpon();
            if (prefix.getPath() == null || prefix.getPath().isEmpty()) {
                uri.path("/");
            }
            uri.appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                uri.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            }
            return new DynamicLink(uri.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forException(new IllegalStateException(
                    "Short dynamic links need the Firebase shortening server, which this stand-in does not reach."));
        }
    }
}
