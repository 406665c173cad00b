package com.syvitix.android.upload;

import android.app.PendingIntent;

/**
 * What the notification of an upload says when it is done, and what a tap on it opens.
 */
public final class UploadNotification {

    private UploadNotification() {
    }

    public static final class Info {
        public final String title;
        public final String text;
        public final PendingIntent intent;

        public Info(String title, String text, PendingIntent intent) {
            this.title = title;
            this.text = text;
            this.intent = intent;
        }
    }
}
