/*
 * A RecyclerView whose horizontal scroll range can be switched off. While scrollEnabled is false,
 * computeHorizontalScrollRange reports 0 instead of the measured range. The flag starts as true,
 * so the view acts as a plain RecyclerView until setScrollEnabled(false) is called.
 */
package com.vk.profile.impl.actions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DisableScrollRecyclerView extends RecyclerView {
    public boolean scrollEnabled = true;

    public DisableScrollRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public DisableScrollRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Default-argument constructor: bit 2 of the mask drops attributeSet to null and bit 4
     * replaces the style with 0. The two-argument constructor passes 4, so it keeps its attributes
     * and uses style 0.
     */
    public DisableScrollRecyclerView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public int computeHorizontalScrollRange() {
        return this.scrollEnabled ? super.computeHorizontalScrollRange() : 0;
    }

    public final void setScrollEnabled(boolean z) {
        this.scrollEnabled = z;
    }
}
