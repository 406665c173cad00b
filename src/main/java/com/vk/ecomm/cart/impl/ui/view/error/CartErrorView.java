/*
 * Shows a cart error block as a vertical LinearLayout. It inflates cart_error_view into itself,
 * pads the top and bottom by 32dp and centers children horizontally. It caches the icon, title,
 * subtitle and button views. bind fills in the text and icon, and callers reach the button through
 * getButton.
 */
package com.vk.ecomm.cart.impl.ui.view.error;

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
    public final ImageView iconView;
    public final int sizePx;
    public final TextView subtitleView;
    public final TextView titleView;

    public CartErrorView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The same pixel value is used for both top and bottom padding below.
        this.sizePx = Screen.dp(32);
        // Inflating with attachToRoot true adds the children to this view, which the findViewById
        // calls below depend on. Without it each lookup would return null.
        LayoutInflater.from(context).inflate(R.layout.cart_error_view, this, true);
        // Orientation 1 is LinearLayout.VERTICAL, and the gravity 1 set below is
        // Gravity.CENTER_HORIZONTAL.
        setOrientation(1);
        ViewExtKt.setVerticalPadding(this, this.sizePx, this.sizePx);
        setGravity(1);
        this.iconView = (ImageView) findViewById(R.id.error_icon);
        this.titleView = (TextView) findViewById(R.id.error_title);
        this.subtitleView = (TextView) findViewById(R.id.error_subtitle);
        this.buttonView = (TextView) findViewById(R.id.error_button);
    }

    public final TextView buttonView;

    public CartErrorView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attribute set and uses 0 as the default style attribute.
        this(context, attributeSet, 0, 4, null);
    }

    public CartErrorView(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        // Bit 2 drops the attribute set to null, and bit 4 drops the style attribute to 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
    }

    public final TextView getButton() {
        return this.buttonView;
    }

    /**
     * A null title falls back to R.string.cart_error_default_title. iconRes must be a valid drawable resource
     * id.
     */
    public final void bind(CharSequence title, CharSequence subtitle, int iconRes) {
        // titleSet stays null only when no title was given, which is what triggers the default
        // string below.
        Unit titleSet;
        if (title != null) {
            this.titleView.setText(title);
            titleSet = Unit.INSTANCE;
        } else {
            titleSet = null;
        }
        if (titleSet == null) {
            this.titleView.setText(R.string.cart_error_default_title);
        }
        TextViews.setTextOrHide(this.subtitleView, subtitle);
        this.iconView.setImageResource(iconRes);
    }
}
