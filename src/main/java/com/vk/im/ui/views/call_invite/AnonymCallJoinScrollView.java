/*
 * A ScrollView that stretches short content to its own height and, once scrolled, draws a top
 * shadow over the content. The shadow drawable is loaded in the constructor and reloaded by
 * applyTheme, which also invalidates the view so the new drawable is drawn. dispatchDraw paints
 * the shadow after the children, so it sits on top of them, and it skips drawing entirely at
 * scroll position 0.
 */
package com.vk.im.ui.views.call_invite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.vk.core.util.Screen;

import theme.Themable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.vk.im.R;

public final class AnonymCallJoinScrollView extends ScrollView implements Themable  {

    public Drawable shadowDrawable;

    /**
     * Height of the shadow strip, 12dp converted to pixels.
     */
    public int shadowHeight = Screen.dp(12);

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (getScrollY() <= 0) {
            return;
        }
        if (shadowDrawable != null) {
            Drawable drawable = shadowDrawable;
            if (drawable != null) {
                // The canvas here is in scrolled content coordinates, so starting the bounds at
                // getScrollY() keeps the strip at the visible top edge.
                drawable.setBounds(0, getScrollY(), getWidth(), getScrollY() + shadowHeight);
            }
            drawable = shadowDrawable;
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int allHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int allWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        View content = this.getChildAt(0);
        if (content == null) {
            return;
        }
        // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED. The child is first measured at
        // the full width with unbounded height to find its natural height.
        int contentWidthSpec = View.MeasureSpec.makeMeasureSpec(allWidth, 1073741824);
        measureChild(content, contentWidthSpec, View.MeasureSpec.makeMeasureSpec(allHeight, 0));

        int contentHeight = content.getMeasuredHeight();
        // The normal ScrollView measure sets this view's size before the child may be re-measured
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stretch short content to fill the whole height
        if (contentHeight < allHeight) {
            // For example, content 400 px tall in a 900 px view is re-measured to exactly 900, so
            // its own layout can fill the view.
            content.measure(contentWidthSpec, View.MeasureSpec.makeMeasureSpec(allHeight, 1073741824));
        }
    }

    @Override
    public void applyTheme() {
        this.shadowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.top_shadow);
        this.invalidate();
    }

    public AnonymCallJoinScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public AnonymCallJoinScrollView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        this.shadowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.top_shadow);
    }

    public AnonymCallJoinScrollView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
