/*
 * Tab layout that stops intercepting touches while touch blocking is on; in every other respect it
 * behaves like VKTabLayout.
 */
package com.vk.clips.viewer.impl.feed.view.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.view.VKTabLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClipsTabsLayout extends VKTabLayout {
    public ClipsTabsLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ClipsTabsLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Default-argument constructor. Bit 2 of mask swaps attributeSet for null and bit 4 swaps i
     * for 0. The two-argument constructor passes mask 4, so it keeps the attributes and uses a
     * default style of 0.
     */
    public ClipsTabsLayout(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves each event to the child views instead of letting the layout claim
        // it as a swipe.
        return ViewExtKt.isTouchBlocked() ? false : super.onInterceptTouchEvent(motionEvent);
    }
}
