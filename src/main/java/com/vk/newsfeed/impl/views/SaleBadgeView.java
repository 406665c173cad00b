package com.vk.newsfeed.impl.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vk.extensions.ViewExtensions;

import xsna.DimensionUtils;
import xsna.Drawables;
import xsna.Styles;

/**
 * Single-line text badge with a fixed background and text appearance.
 */
public final class SaleBadgeView extends AppCompatTextView {

    public SaleBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaleBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(Drawables.saleBadgeBackground);

        // Horizontal padding is 5dp converted to pixels. Vertical padding is zero, so the height
        // comes from the text appearance alone.
        int padding = DimensionUtils.dpToPx(getResources(), 5f);
        setPadding(padding, 0, padding, 0);
        ViewExtensions.setTextAppearance(this, Styles.saleBadgeTextAppearance);
        setMaxLines(1);
    }
}
