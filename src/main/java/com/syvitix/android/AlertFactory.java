package com.syvitix.android;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialogs.
 */
public final class AlertFactory {

    private AlertFactory() {
    }

    /** A builder of the app's alert dialogs: title, message and buttons as the platform's. */
    public static class AlertBuilder extends AlertDialog.Builder {
        public AlertBuilder(Context context) {
            super(context);
        }
    }
}
