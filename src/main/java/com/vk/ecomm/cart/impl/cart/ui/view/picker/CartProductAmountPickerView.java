/*
 * Renders a horizontal, centred amount stepper for a cart product: a minus button, the current
 * amount and a plus button on a background drawable. The constructor inflates the layout, applies
 * padding, caches the three children and passes each button to expandTouchArea. bindAmount then
 * copies an AmountPickerState into those children. Click handling is left to callers, who reach
 * the buttons through the getters.
 */
package com.vk.ecomm.cart.impl.cart.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.extensions.ViewExtensions;

import xsna.AmountPickerState;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.util.Screen;
import com.vk.im.R;

public final class CartProductAmountPickerView extends LinearLayout {
    public final ImageView decrementButton;
    public final int horizontalPadding;
    public final ImageView incrementButton;
    public final TextView valueView;
    public final int verticalPadding;

    public CartProductAmountPickerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public CartProductAmountPickerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Both paddings are computed before inflation because setPadding and the touch-area calls
        // below read them.
        this.verticalPadding = Screen.dp(8);
        this.horizontalPadding = Screen.dp(10);
        LayoutInflater.from(context).inflate(R.layout.cart_product_amount_picker_view, this, true);
        setPadding(this.horizontalPadding, this.verticalPadding, this.horizontalPadding, this.verticalPadding);
        setOrientation(0);
        setBackgroundResource(R.drawable.cart_amount_picker_background);
        setClickable(true);
        setFocusable(true);
        setGravity(17);
        requestDisallowInterceptTouchEvent(true);
        this.decrementButton = (ImageView) findViewById(R.id.amount_decrement);
        this.incrementButton = (ImageView) findViewById(R.id.amount_increment);
        this.valueView = (TextView) findViewById(R.id.amount_value);
        // Both buttons are given the 8dp vertical padding, the gap between them and this view's
        // top and bottom edges.
        ViewExtensions.expandTouchArea(this.decrementButton, this.verticalPadding);
        ViewExtensions.expandTouchArea(this.incrementButton, this.verticalPadding);
    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 resets the style attribute.
    public CartProductAmountPickerView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final void bindAmount(AmountPickerState amount) {
        // The amount is shown as its decimal string, so 3 becomes "3". Each button is then enabled
        // or disabled on its own, from its own flag in the state.
        this.valueView.setText(String.valueOf(amount.getAmount()));
        this.incrementButton.setEnabled(amount.getCanIncrement());
        this.decrementButton.setEnabled(amount.getCanDecrement());
    }

    public final ImageView getDecrementButton() {
        return this.decrementButton;
    }

    public final ImageView getIncrementButton() {
        return this.incrementButton;
    }

    public final TextView getValueView() {
        return this.valueView;
    }
}
