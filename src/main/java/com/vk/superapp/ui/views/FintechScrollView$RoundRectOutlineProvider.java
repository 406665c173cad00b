package com.vk.superapp.ui.views;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline for icon containers. The rect begins one radius left of the view, so the left corners
 * fall outside it.
 */
public final class FintechScrollView$RoundRectOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        // A null view or outline leaves the outline untouched.
        if (view == null) {
            return;
        }
        if (outline == null) {
            return;
        }
        float radius = FintechScrollView.access$getOutlineRadius$cp();
        // The rect starts left of the view, so only the right-hand corners are rounded
        outline.setRoundRect(-((int) radius), 0, view.getWidth(), view.getHeight(), radius);
    }
}
