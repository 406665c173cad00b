/*
 * A compound view that inflates an icon, title and subtitle layout into itself and fills those
 * three children from XML attributes of the OnboardingFieldView styleable. The two-argument
 * constructor, which XML inflation calls, routes through the mask constructor with style attribute
 * 0. setTitle and setSubtitle later replace the XML texts with string resources.
 */
package com.vk.multiaccount.impl.presentation.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VkClientMultiAccountOnboardingFieldView extends LinearLayout {
    public final ImageView icon;
    public final TextView titleView;
    public final TextView subtitleView;

    public VkClientMultiAccountOnboardingFieldView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Attaching the layout to this view has to happen before the findViewById calls, which
        // would otherwise find no children.
        LayoutInflater.from(context).inflate(R.layout.onboarding_field_view, this, true);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.titleView = (TextView) findViewById(R.id.title);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        // An attribute absent from the XML yields a null drawable or text, which leaves that child
        // empty.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.OnboardingFieldView, 0, 0);
        this.icon.setImageDrawable(obtainStyledAttributes.getDrawable(R.styleable.OnboardingFieldView_icon));
        this.titleView.setText(obtainStyledAttributes.getString(R.styleable.OnboardingFieldView_title));
        this.subtitleView.setText(obtainStyledAttributes.getString(R.styleable.OnboardingFieldView_subtitle));
        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // line.
        obtainStyledAttributes.recycle();
    }

    public VkClientMultiAccountOnboardingFieldView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    // Default-argument constructor: bits in mask select which arguments fall back to defaults.
    public VkClientMultiAccountOnboardingFieldView(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        // E.g. mask 4 from the two-argument constructor: 4 & 2 is 0, so attributeSet is kept, and
        // 4 & 4 is nonzero, so the style attribute becomes 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
    }

    public final void setSubtitle(int resId) {
        this.subtitleView.setText(resId);
    }

    public final void setTitle(int resId) {
        this.titleView.setText(resId);
    }

}
