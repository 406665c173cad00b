package com.vk.attachpicker.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View helpers of the picker's screens.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Runs the action once the view has been laid out: at once when it already is, else after its
     * next layout pass, once.
     */
    public static void runOnLayout(final View view, final Runnable action) {
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
