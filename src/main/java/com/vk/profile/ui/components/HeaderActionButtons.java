/*
 * Custom LinearLayout that inflates a layout holding three text buttons and keeps the style and
 * mode settings its callers read and write. The constructor first sets default resource ids, then
 * inflates the layout into itself and looks up the three buttons. After that, one click listener
 * and one source tag can be applied to all three buttons at once. The other fields are only stored
 * and returned here.
 */
package com.vk.profile.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.profile.ui.community.CommunityFragment;

import java.util.List;

import profile.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class HeaderActionButtons extends LinearLayout {

    public static final Companion Companion = new Companion(null);
    /**
     * Assigned once from the inflated layout and never replaced, so the same three views serve for
     * the lifetime of this view.
     */
    public final TextView btn1;
    public final TextView btn2;
    public final TextView btn3;
    /**
     * These six fields hold resource ids (R.color and R.drawable values), not resolved colors or
     * drawables.
     */
    public int primaryButtonBackground;
    public int primaryButtonTextColor;
    public int secondaryButtonBackground;
    public int secondaryButtonTextColor;
    public int primaryIconColor;
    public int secondaryIconColor;
    /**
     * Null until setButtonHolders is called.
     */
    public List<Object> buttonHolders;
    public boolean shortSubscriptionButton;
    public boolean wide;
    public int buttonsType;

    /**
     * Delegates with defStyleAttr 0.
     */
    public HeaderActionButtons(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HeaderActionButtons(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The primary and secondary text colors start as the same color resources as the matching
        // icon colors. Changing one of them later through a setter leaves the other unchanged.
        int primaryColor = R.color.primary_color;
        this.primaryIconColor = primaryColor;
        int iconColor = R.color.secondary_color;
        this.secondaryIconColor = iconColor;
        this.primaryButtonBackground = R.drawable.primary_button_background;
        this.secondaryButtonBackground = R.drawable.secondary_button_background;
        this.primaryButtonTextColor = primaryColor;
        this.secondaryButtonTextColor = iconColor;
        // Inflating with attachToRoot true must come before the lookups below. findViewById
        // searches this view's children, which exist only after inflation.
        LayoutInflater.from(context).inflate(R.layout.header_action_buttons, this, true);
        this.btn1 = (TextView) findViewById(R.id.btn1);
        this.btn2 = (TextView) findViewById(R.id.btn2);
        this.btn3 = (TextView) findViewById(R.id.btn3);
    }

    public HeaderActionButtons(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0. No
        // bit is checked for context, so it always passes through.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final TextView getBtn1() {
        return this.btn1;
    }

    public final TextView getBtn2() {
        return this.btn2;
    }

    public final TextView getBtn3() {
        return this.btn3;
    }

    public final List<Object> getButtonHolders() {
        return this.buttonHolders;
    }

    public final int getButtonsType() {
        return this.buttonsType;
    }

    public final int getPrimaryButtonBackground() {
        return this.primaryButtonBackground;
    }

    public final int getPrimaryButtonTextColor() {
        return this.primaryButtonTextColor;
    }

    public final int getPrimaryIconColor() {
        return this.primaryIconColor;
    }

    public final int getSecondaryButtonBackground() {
        return this.secondaryButtonBackground;
    }

    public final int getSecondaryButtonTextColor() {
        return this.secondaryButtonTextColor;
    }

    public final int getSecondaryIconColor() {
        return this.secondaryIconColor;
    }

    public final boolean getShortSubscriptionButton() {
        return this.shortSubscriptionButton;
    }

    public final void setButtonHolders(List<Object> buttonHolders) {
        this.buttonHolders = buttonHolders;
    }

    public final void setButtonsType(int buttonsType) {
        this.buttonsType = buttonsType;
    }

    public final void setShortSubscriptionButton(boolean shortSubscriptionButton) {
        this.shortSubscriptionButton = shortSubscriptionButton;
    }

    public final boolean getWide() {
        return this.wide;
    }

    public final void setWide(boolean wide) {
        this.wide = wide;
    }

    public final void setPrimaryButtonBackground(int primaryButtonBackground) {
        this.primaryButtonBackground = primaryButtonBackground;
    }

    public final void setPrimaryButtonTextColor(int primaryButtonTextColor) {
        this.primaryButtonTextColor = primaryButtonTextColor;
    }

    public final void setPrimaryIconColor(int primaryIconColor) {
        this.primaryIconColor = primaryIconColor;
    }

    public final void setSecondaryButtonBackground(int secondaryButtonBackground) {
        this.secondaryButtonBackground = secondaryButtonBackground;
    }

    public final void setSecondaryButtonTextColor(int secondaryButtonTextColor) {
        this.secondaryButtonTextColor = secondaryButtonTextColor;
    }

    public final void setSecondaryIconColor(int secondaryIconColor) {
        this.secondaryIconColor = secondaryIconColor;
    }

    /**
     * All three buttons share one listener, so the listener has to tell them apart by the clicked
     * view, for example by its id.
     */
    public final void setOnButtonClickListener(View.OnClickListener onClickListener) {
        this.btn1.setOnClickListener(onClickListener);
        this.btn2.setOnClickListener(onClickListener);
        this.btn3.setOnClickListener(onClickListener);
    }

    /**
     * Uses the keyed form of setTag, so the source is stored beside any other tags. Android
     * requires that key to be a resource id.
     */
    public final void setSource(String source) {
        this.btn1.setTag(CommunityFragment.Companion.getSourceTagId(), source);
        this.btn2.setTag(CommunityFragment.Companion.getSourceTagId(), source);
        this.btn3.setTag(CommunityFragment.Companion.getSourceTagId(), source);
    }

    /**
     * Has no members beyond its constructors.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
