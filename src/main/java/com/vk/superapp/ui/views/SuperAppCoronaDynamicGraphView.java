/*
 * Draws a row of bottom-aligned rounded bars, one per value, where each value is the fraction of
 * the view's height that its bar fills. setValues stores the list and asks for a new layout when
 * the bar count changes, or only a redraw when the numbers change. onMeasure spreads the leftover
 * width as equal gaps between the fixed-width bars, and onDraw walks the list left to right using
 * those gaps. The last bar uses the accent color at full opacity and the others a secondary color
 * at reduced opacity.
 */
package com.vk.superapp.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vk.core.util.Screen;

import java.util.List;

import androidx.core.content.ContextCompat;

import com.vk.core.ui.themes.ThemeUtils;
import com.vk.im.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SuperAppCoronaDynamicGraphView extends View {
    public static final Companion Companion;
    public static final float DEFAULT_CORNER_RADIUS;
    public static final int DEFAULT_BAR_WIDTH = Screen.dp(4);
    public List<Float> values;
    public int barWidth;
    public float cornerRadius;
    /**
     * Gap between bars, set in onMeasure; it stays 0 before the first measure and whenever there
     * are fewer than two values.
     */
    public float spacing;
    public int inactiveColor;
    public int activeColor;
    public Paint paint;

    static {
        Companion = new Companion(null);
        DEFAULT_CORNER_RADIUS = Screen.dp(2);
    }

    public SuperAppCoronaDynamicGraphView(Context context, AttributeSet attrs) {
        // Mask 4 makes the five-argument constructor pass 0 as defStyleAttr while keeping attrs.
        this(context, attrs, 0, 4, null);
    }

    public SuperAppCoronaDynamicGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.values = CollectionsKt.emptyList();
        this.barWidth = DEFAULT_BAR_WIDTH;
        this.cornerRadius = DEFAULT_CORNER_RADIUS;

        this.inactiveColor = ThemeUtils.resolveColor(context, R.attr.icon_secondary);
        this.activeColor = ContextCompat.getColor(context, R.color.accent);
        this.paint = new Paint(1);
    }

    // Default-argument constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr.
    public SuperAppCoronaDynamicGraphView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setValues(List<Float> value) {
        // The bar count decides the spacing, so a change in size needs a new measure; same-size
        // lists with different numbers only need a redraw.
        if (value.size() != this.values.size()) {
            requestLayout();
        } else if (!Intrinsics.areEqual(value, this.values)) {
            invalidate();
        }
        this.values = value;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float x = 0.0F;
        int index = 0;
        for (Object item : this.values) {
            int i = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            float v = ((Number) item).floatValue();
            boolean isLast = index == this.values.size() - 1;
            this.paint.setColor(isLast ? this.activeColor : this.inactiveColor);
            // Alpha is set after the color, so it replaces the color's own alpha; 178 of 255 is
            // about 70% opacity.
            this.paint.setAlpha(isLast ? 255 : 178);

            // Values are fractions measured up from the bottom: with height 200 and v 0.25, top is
            // 200 - 50 = 150.
            float top = getHeight() - getHeight() * v;
            float right = x + (float) this.barWidth;
            float bottom = getHeight();
            canvas.drawRoundRect(x, top, right, bottom, this.cornerRadius, this.cornerRadius, this.paint);

            x += (float) this.barWidth + this.spacing;
            index = i;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The arithmetic is on ints before the float store, so width 100 with 3 bars of 12 gives
        // (100 - 36) / 2 = 32 and any remainder is dropped.
        this.spacing = this.values.size() > 1 ? (getMeasuredWidth() - this.values.size() * this.barWidth) /
                (this.values.size() - 1) : 0.0F;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
