/*
 * Shows a cart error state as a vertical column centred horizontally, inflated from a layout and
 * holding an icon, a title, a subtitle and a button. The constructor inflates the layout into this
 * view and caches the four children. showError then fills the icon and texts. The button is
 * exposed through getButton so callers can attach their own handling.
 */
package com.vk.ecomm.cart.impl.cart.ui.view.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.extensions.ViewExtKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.util.Screen;
import com.vk.im.R;
import xsna.TextViews;
import kotlin.Unit;

public final class CartErrorView extends LinearLayout {
    public final TextView button;
    public final ImageView iconView;
    /**
     * Field initialisers run after the superclass constructor but before the rest of the
     * constructor body, so this 32dp value is already set when the constructor uses it as the top
     * and bottom padding.
     */
    public final int iconSize = Screen.dp(32);
    public final TextView subtitleView;
    public final TextView titleView;

    public CartErrorView(Context context, AttributeSet attributeSet) {
        // Mask 4 replaces the style attribute with 0 and keeps the given attribute set.
        this(context, attributeSet, 0, 4, null);
    }

    public CartErrorView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(R.layout.cart_error_view, this, true);
        // 1 is vertical orientation; the gravity of 1 below centres the children horizontally.
        setOrientation(1);
        ViewExtKt.setVerticalPadding(this, this.iconSize, this.iconSize);
        setGravity(1);
        this.iconView = (ImageView) findViewById(R.id.error_icon);
        this.titleView = (TextView) findViewById(R.id.error_title);
        this.subtitleView = (TextView) findViewById(R.id.error_subtitle);
        this.button = (TextView) findViewById(R.id.error_button);
    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 resets the style attribute.
    public CartErrorView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final TextView getButton() {
        return this.button;
    }

    public final void showError(CharSequence charSequence, CharSequence charSequence2, int i) {
        Unit unit;
        if (charSequence != null) {
            this.titleView.setText(charSequence);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // No title given: fall back to the default one.
        if (unit == null) {
            this.titleView.setText(R.string.cart_error_default_title);
        }
        TextViews.setTextOrHide(this.subtitleView, charSequence2);
        this.iconView.setImageResource(i);
    }
}
