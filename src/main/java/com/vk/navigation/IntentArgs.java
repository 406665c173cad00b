package com.vk.navigation;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads what a screen's builder ({@link Navigator}) put into an intent.
 */
public final class IntentArgs {

    private IntentArgs() {
    }

    /**
     * The args bundle of a builder's intent, or null when the intent carries none.
     */
    public static Bundle getArgs(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? null : extras.getBundle(NavigatorKeys.ARGS);
    }
}
