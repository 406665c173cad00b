package com.vk.profile.ui.photos.modal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vk.core.util.Screen;

import kotlin.jvm.internal.DefaultConstructorMarker;

import modalratio.ModalRatio;

/**
 * Content area of the add-photo modal. Its height is always forced from the parent's height,
 * whatever the children ask for.
 */
public final class AddPhotoContentFrameLayout extends FrameLayout {

    public AddPhotoContentFrameLayout(Context context, AttributeSet attributeSet) {
        // Mask bit 4 makes defStyleAttr fall back to 0, so this is the usual two-argument
        // inflation constructor.
        this(context, attributeSet, 0, 4, null);
    }

    public AddPhotoContentFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Bits of the mask select which arguments fall back to their defaults.
    public AddPhotoContentFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override // android.widget.FrameLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is read. The parent's mode is ignored, so the result is EXACTLY even under
        // AT_MOST or UNSPECIFIED.
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // Exact height: a share of the available height minus a fixed 48 offset.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) ((size * ModalRatio.DEFAULT.ratio()) - Screen.dp(48)), 1073741824));
    }
}
