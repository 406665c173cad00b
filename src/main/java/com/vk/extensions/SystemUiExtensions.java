package com.vk.extensions;

import android.view.View;

/** Shows and hides the system bars over a full-screen view. */
public final class SystemUiExtensions {
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private SystemUiExtensions() {
    }

    /** The bars come back; with {@code lightBars} their icons are drawn dark. */
    public static void showSystemUi(View view, boolean lightBars) {
        view.setSystemUiVisibility(LAYOUT_FLAGS | (lightBars ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }

    /** The bars hide until the user swipes them in. */
    public static void hideSystemUi(View view) {
        view.setSystemUiVisibility(LAYOUT_FLAGS | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
