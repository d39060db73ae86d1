// Stand-in for the Audience Network ad SDK, written for this project; no network.
package com.facebook.ads;

import android.content.Context;

/**
 * Remembers whether the SDK was initialized; nothing else happens.
 */
public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    /**
     * Settings for {@link #initialize()}; this stand-in has none.
     */
    public static final class InitSettingsBuilder {

        private InitSettingsBuilder() {
        }

        /** Marks the SDK initialized. */
        public void initialize() {
            initialized = true;
        }
    }
}
