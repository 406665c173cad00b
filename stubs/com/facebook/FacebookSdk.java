/*
 * STAND-IN for the Facebook SDK's setup (facebook-core, not in this offline build).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context context;

    public static boolean isInitialized() {
        return context != null;
    }

    public static void sdkInitialize(Context applicationContext) {
        context = applicationContext;
    }
}
