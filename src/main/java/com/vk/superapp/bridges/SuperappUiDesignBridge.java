/*
 * Declares a UI styling contract that reports support, styles a WebView and sets a TextView's font
 * family from a five-step weight enum; DefaultArgs routes a call with optional arguments to
 * setFontFamily.
 */
package com.vk.superapp.bridges;

import android.webkit.WebView;
import android.widget.TextView;

public interface SuperappUiDesignBridge {
    boolean isSupported();

    void applyToWebView(WebView webView);

    void setFontFamily(TextView textView, FontFamily fontFamily);

    enum FontFamily {
        LIGHT,
        REGULAR,
        MEDIUM,
        BOLD,
        BLACK;

        public static FontFamily[] allValues() {
            return new FontFamily[]{LIGHT, REGULAR, MEDIUM, BOLD, BLACK};
        }
    }

    final class DefaultArgs {
        // Bit 2 of the mask means the font family was omitted and defaults to REGULAR.
        public static void overrideTextViewAppearance(SuperappUiDesignBridge thiz, TextView textView, FontFamily fontFamily, int i, Object obj) {
            // A non-null trailing argument is rejected with UnsupportedOperationException; only a
            // null one proceeds to the call.
            if (obj == null) {
                if ((i & 2) != 0) {
                    fontFamily = FontFamily.REGULAR;
                }
                thiz.setFontFamily(textView, fontFamily);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: overrideTextViewAperance");
        }
    }
}
