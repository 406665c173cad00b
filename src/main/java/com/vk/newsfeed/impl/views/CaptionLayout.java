/*
 * Lays out a caption row and paints a thin horizontal divider along its bottom edge; the text and
 * the optional trailing view are looked up by id after inflation. After the base fluid layout
 * measures, children whose height is MATCH_PARENT are measured again to the final row height.
 * After the base layout places children, the trailing view is shifted left into the empty space
 * after the text's last line. The divider is drawn before the children, so child content paints
 * over it.
 */
package com.vk.newsfeed.impl.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vk.core.ui.themes.ThemeResolver;
import com.vk.core.widget.FluidHorizontalLayout;

import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CaptionLayout extends FluidHorizontalLayout {
    public final int dividerHeight;
    public final int dividerInset;
    public final Paint dividerPaint;
    public final RectF dividerRect;
    public TextView textView;
    public View trailingView;

    public CaptionLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public CaptionLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Divider thickness and color come from the current theme and the horizontal inset from a
        // dimension resource. All three are fixed at construction.
        this.dividerHeight = ThemeResolver.resolveDimension(R.attr.dividerHeight);
        this.dividerInset = context.getResources().getDimensionPixelSize(R.dimen.caption_divider_inset);
        this.dividerPaint = new Paint();
        this.dividerRect = new RectF();
        Paint paint = this.dividerPaint;
        // Antialiasing and dithering are off, so the axis-aligned divider rectangle draws with
        // hard pixel edges.
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setColor(ThemeResolver.resolveColor(R.attr.dividerColor));
    }

    public CaptionLayout(Context context, AttributeSet attributeSet, int i, int defStyleRes, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defStyleRes & 2) != 0 ? null : attributeSet, (defStyleRes & 4) != 0 ? 0 : i);
    }

    // Moves the trailing view left by the free space after the text's last line.
    public final void alignTrailingView() {
        final TextView textView = this.textView;
        final View view = this.trailingView;
        // Nothing moves if either view is missing or the trailing view is GONE (visibility 8).
        if (textView == null || view == null || view.getVisibility() == 8) {
            return;
        }
        Layout layout = textView.getLayout();
        // This holds the index of the last line, so a one-line caption (index 0) returns without
        // moving anything.
        int lineCount = layout.getLineCount() - 1;
        if (lineCount < 1) {
            return;
        }
        final int lineRight = (int) (layout.getLineRight(lineCount) - layout.getLineLeft(lineCount));
        final int measuredWidth = (textView.getMeasuredWidth() - textView.getPaddingLeft()) - textView.getPaddingRight();
        // Free space is the content width minus the width drawn on the last line. For example, a
        // measured width of 300 with padding 10 on each side and a 200-wide last line gives 280 -
        // 200 = 80, so the trailing view shifts 80 px left. A result of 0 or less leaves it in
        // place.
        final int i = measuredWidth - lineRight;
        if (i <= 0) {
            return;
        }
        view.layout(view.getLeft() - i, view.getTop(), view.getRight() - i, view.getBottom());
    }

    public final void drawDivider(Canvas canvas) {
        this.dividerRect.set(0.0f, getHeight() - this.dividerHeight, getWidth(), getHeight());
        // The rect covers the bottom dividerHeight pixels and is narrowed by dividerInset on both
        // sides.
        this.dividerRect.inset(this.dividerInset, 0.0f);
        canvas.drawRect(this.dividerRect, this.dividerPaint);
    }

    // Re-measures MATCH_PARENT-height children to this layout's measured height.
    public final void remeasureMatchParentChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null && childAt.getVisibility() != 8 && childAt.getLayoutParams().height == -1) {
                // Width stays at the child's own measured width, while height is forced EXACTLY to
                // this layout's height. That height is only known after super.onMeasure has run.
                childAt.measure(View.MeasureSpec.makeMeasureSpec(childAt.getMeasuredWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 1073741824));
            }
        }
    }

    @Override // android.view.View
    public void dispatchDraw(Canvas canvas) {
        drawDivider(canvas);
        super.dispatchDraw(canvas);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        this.textView = (TextView) findViewById(R.id.captionText);
        // Either id may be absent, which leaves a null field that alignTrailingView treats as
        // nothing to align.
        this.trailingView = findViewById(R.id.captionTrailingView);
    }

    @Override // android.view.View
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Runs after the base layout so that the shift applies to the positions it has just
        // assigned.
        alignTrailingView();
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        remeasureMatchParentChildren();
    }
}
