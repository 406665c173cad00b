/*
 * Single-line text badge whose background drawable, 5 dp horizontal padding, zero vertical padding
 * and text appearance are all set in the constructor.
 */
package com.vk.newsfeed.impl.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vk.core.util.Screen;
import com.vk.im.R;

public final class SaleBadgeView extends AppCompatTextView {

    public SaleBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaleBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.sale_badge_background);

        int padding = Screen.dp(5);
        setPadding(padding, 0, padding, 0);
        // Called after super, so this style's attributes replace matching ones from the XML attrs.
        setTextAppearance(R.style.SaleBadgeTextAppearance);
        setMaxLines(1);
    }
}
