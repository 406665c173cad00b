/*
 * A vertical panel that inflates its own layout and exposes a text line for the current search
 * parameters plus a close button. The three-argument constructor does all setup. The two-argument
 * one reaches it through the mask bridge with bit 4 set, so defStyleAttr falls back to 0 while
 * attrs passes through.
 */
package com.vk.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.util.ContextUtils;
import com.vk.im.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchParametersView extends LinearLayout {
    public final int panelHeight;
    public final View closeButton;
    public final TextView parametersView;

    public SearchParametersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SearchParametersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Read once from the theme's action bar size so callers can size around the panel; being
        // final, it keeps that first value.
        this.panelHeight = ContextUtils.resolveDimensionAttr(context, android.R.attr.actionBarSize);
        // Inflating with attachToRoot true must come before the lookups below, or findViewById
        // finds neither child.
        LayoutInflater.from(context).inflate(R.layout.search_parameters_view, this, true);
        this.parametersView = (TextView) findViewById(R.id.parameters_text);
        this.closeButton = findViewById(R.id.close_button);
    }

    // Default-argument bridge: set bits of mask replace attrs and defStyleAttr with their defaults.
    public SearchParametersView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public int getPanelHeight() {
        return this.panelHeight;
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        this.closeButton.setOnClickListener(listener);
    }

    public void setParameters(String parameters) {
        this.parametersView.setText(parameters);
    }
}
