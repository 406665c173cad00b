/*
 * Shows up to two title and value rows that describe a cart product. bindProperties takes the
 * first two list entries and hands each one, with its row and text views, to bindRow. bindRow
 * fills and shows the row, or hides it when the entry is absent. setEnabled carries the enabled
 * state down to the four text views.
 */
package com.vk.ecomm.cart.impl.cart.ui.view.properties;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.extensions.ViewExtKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import xsna.CartProductProperty;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.im.R;
import kotlin.Unit;

public final class CartProductPropertiesView extends LinearLayout {
    public final TextView firstTitle;
    public final TextView firstValue;
    public final View firstRow;
    public final View secondRow;
    public final TextView secondTitle;
    public final TextView secondValue;

    public CartProductPropertiesView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public CartProductPropertiesView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(R.layout.cart_product_properties_view, this, true);
        setOrientation(1);
        this.firstRow = findViewById(R.id.first_property_row);
        this.secondRow = findViewById(R.id.second_property_row);
        this.firstTitle = (TextView) findViewById(R.id.first_property_title);
        this.firstValue = (TextView) findViewById(R.id.first_property_value);
        this.secondTitle = (TextView) findViewById(R.id.second_property_title);
        this.secondValue = (TextView) findViewById(R.id.second_property_value);
    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 resets the style attribute.
    public CartProductPropertiesView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Serves either row because the row container and its two text views are passed in rather than
     * read from fields.
     */
    public final void bindRow(CartProductProperty property, View view, TextView textView, TextView textView2) {
        Unit unit;
        if (property != null) {
            String title = property.getTitle();
            String value = property.getValue();
            ViewExtKt.show(view);
            textView.setText(title);
            textView2.setText(value);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // Missing property: hide the whole row.
        if (unit == null) {
            ViewExtKt.hide(view);
        }
    }

    public final void bindProperties(List<CartProductProperty> list) {
        // getOrNull yields null for a missing index. A one-item list shows the first row and hides
        // the second, an empty list hides both, and items past the second are never shown.
        bindRow(CollectionsKt.getOrNull(list, 0), this.firstRow, this.firstTitle, this.firstValue);
        bindRow(CollectionsKt.getOrNull(list, 1), this.secondRow, this.secondTitle, this.secondValue);
    }

    @Override // android.view.View
    public void setEnabled(boolean z) {
        // Child views do not inherit a parent's enabled state in Android, so each text view is
        // updated here to match.
        super.setEnabled(z);
        this.firstTitle.setEnabled(z);
        this.firstValue.setEnabled(z);
        this.secondTitle.setEnabled(z);
        this.secondValue.setEnabled(z);
    }
}
