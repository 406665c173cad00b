/*
 * Pins a bottom view to the lower edge and, above it, centers either a data view or a progress
 * view in the remaining height; the data view wins when both are visible. The constructor inflates
 * all three children and adds them, giving the data and progress views 24dp start and end margins.
 * onMeasure measures the bottom view and the chosen middle view against the parent's specs and
 * always takes the full spec width. The height is the spec size unless the mode is unspecified, in
 * which case it is built from the children. onLayout reads those measured sizes, so it relies on
 * onMeasure having run first.
 */
package com.vk.im.ui.views.call_invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.core.extensions.ViewExtKt;

import views.ViewUtils;

import com.vk.im.R;

import com.vk.core.util.Screen;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AnonymCallJoinContainerChildView extends ViewGroup {

    public final View bottomView;

    public final View dataView;
    public final View progressView;
    /**
     * A 38dp gap converted to pixels for the current density, counted twice when the height is
     * unspecified.
     */
    public final int spacing = Screen.dp(38);

    public final View getBottomView() {
        return bottomView;
    }

    public final View getDataContainer() {
        return dataView;
    }

    public final View getProgressContainer() {
        return progressView;
    }

    @Override
    public void onLayout(boolean ch, int l, int t, int r, int b) {
        int left;
        int left2;
        if (ViewUtils.isVisible(dataView)) {
            left2 = (getMeasuredWidth() - dataView.getMeasuredWidth()) / 2;
            // Centers in the space above the bottom view: height 800, bottom 200 and data 300 give
            // top (800 - 200 - 300) / 2 = 150.
            int top = (getMeasuredHeight() - bottomView.getMeasuredHeight() - dataView.getMeasuredHeight()) / 2;
            View view = dataView;
            view.layout(left2, top, view.getMeasuredWidth() + left2, dataView.getMeasuredHeight() + top);
        } else if (ViewUtils.isVisible(progressView)) {
            left2 = (getMeasuredWidth() - progressView.getMeasuredWidth()) / 2;
            int top2 = (getMeasuredHeight() - bottomView.getMeasuredHeight() - progressView.getMeasuredHeight()) / 2;
            View v = progressView;
            v.layout(left2, top2, v.getMeasuredWidth() + left2, progressView.getMeasuredHeight() + top2);
        }
        left = 0;
        // The bottom view runs from x 0 to its measured width, with its bottom edge on this view's
        // bottom edge, whichever middle view is shown.
        bottomView.layout(left, getMeasuredHeight() - bottomView.getMeasuredHeight(), bottomView.getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dataViewHeight = 0;
        measureChild(bottomView, widthMeasureSpec, heightMeasureSpec);
        if (ViewUtils.isVisible(dataView)) {
            measureChild(dataView, widthMeasureSpec, heightMeasureSpec);
            dataViewHeight = dataView.getMeasuredHeight();
        } else if (ViewUtils.isVisible(progressView)) {
            measureChild(progressView, widthMeasureSpec, heightMeasureSpec);
            dataViewHeight = progressView.getMeasuredHeight();
        }
        int allWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int allHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMeasure = allHeight;
        // Mode 0 is MeasureSpec.UNSPECIFIED, as inside a scroll view, where the height comes from
        // the content. For example, data 300, a spacing of 100 px and bottom 200 give 300 + 200 +
        // 200 = 700.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == 0) {
            heightMeasure = dataViewHeight + (spacing * 2) + bottomView.getMeasuredHeight();
        }
        setMeasuredDimension(allWidth, heightMeasure);
    }

    public AnonymCallJoinContainerChildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public AnonymCallJoinContainerChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dataView = LayoutInflater.from(context).inflate(R.layout.anonym_call_join_data, this, false);
        ViewExtKt.setMarginStart(dataView, Screen.dp(24));
        ViewExtKt.setMarginEnd(dataView, Screen.dp(24));
        this.addView(dataView);
        this.progressView = LayoutInflater.from(context).inflate(R.layout.anonym_call_join_progress, this, false);
        ViewExtKt.setMarginStart(progressView, Screen.dp(24));
        ViewExtKt.setMarginEnd(progressView, Screen.dp(24));
        this.addView(progressView);
        this.bottomView = LayoutInflater.from(context).inflate(R.layout.anonym_call_join_bottom, this, false);
        this.addView(bottomView);
    }

    /**
     * Mask bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0. The two-argument
     * constructor passes mask 4, so its defStyleAttr is 0.
     */
    public AnonymCallJoinContainerChildView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
