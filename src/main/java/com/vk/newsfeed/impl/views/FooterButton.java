/*
 * Lays out its visible children in one horizontal row, centred as a group within the padded width,
 * with each child centred vertically. onMeasure runs first. When collapsed is set, it marks as
 * excluded each child whose gravity value is at least the screen width. It measures the rest
 * against a shrinking remaining width and stores the total of their slot widths and horizontal
 * margins in childrenWidthSum. onLayout then uses childrenWidthSum to find the centring offset and
 * places children left to right, or right to left under an RTL layout direction. A child with a
 * specified width keeps its measured width but advances the row only by that specified width,
 * drawn centred over it.
 */
package com.vk.newsfeed.impl.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.vk.im.R;

import xsna.MeasureSpecUtils;

/**
 * Ряд дочерних View, центрированный по горизонтали.
 */
public final class FooterButton extends ViewGroup {

    public FooterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Режим, при котором {@link LayoutParams#excluded} выставляется в `true` для детей,
     * у которых {@link LayoutParams#gravity} не меньше ширины экрана, и они удаляются из лейаута
     */
    public boolean collapsed;

    /**
     * Сумма ширин дочерних View вместе с горизонтальными отступами. Используется для центрирования детей при лейауте
     */
    public int childrenWidthSum;

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params types makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams), so children normally carry this class's
        // LayoutParams.
        return p instanceof LayoutParams;
    }

    public final boolean getChildExcluded(View child) {
        // Like the other child helpers, this falls back to a neutral result (false, 0 or the
        // measured size) when the child's params are not this class's LayoutParams.
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        return nlp != null && nlp.isExcluded();
    }

    public final int getChildGravity(View child) {
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        return nlp != null ? nlp.getGravity() : 0;
    }

    public final int getChildHorizontalMargins(View child) {
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        return nlp == null ? 0 : MarginLayoutParamsCompat.getMarginStart(nlp) + MarginLayoutParamsCompat.getMarginEnd(nlp);
    }

    public final int getChildVerticalMargins(View child) {
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        return nlp == null ? 0 : nlp.topMargin + nlp.bottomMargin;
    }

    public final int getChildSpecifiedWidth(View child) {
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        // A negative specified width, such as the WRAP_CONTENT default, means no slot width was
        // given, so the measured width is used instead.
        return nlp != null && nlp.getSpecifiedWidth() >= 0 ? nlp.getSpecifiedWidth() : child.getMeasuredWidth();
    }

    public final int getChildSpecifiedHeight(View child) {
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        return nlp != null && nlp.getSpecifiedHeight() >= 0 ? nlp.getSpecifiedHeight() : child.getMeasuredHeight();
    }

    public final boolean hasChildSpecifiedSize(View child) {
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        // True when either dimension is specified, and onLayout then uses the slot-centred
        // placement on both axes.
        return nlp != null && nlp.hasSpecifiedSize();
    }

    public final void setChildExcluded(View child, boolean exclude) {
        LayoutParams nlp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        if (nlp != null) {
            nlp.setExcluded(exclude);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public final void setCollapsed(boolean needCollapse) {
        // Exclusion is decided only in onMeasure, so a change needs requestLayout to take effect;
        // an unchanged value skips the extra pass.
        if (collapsed != needCollapse) {
            collapsed = needCollapse;
            requestLayout();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The copy starts with default specified sizes and gravity, and is not excluded.
        return p != null ? new LayoutParams(p) : generateDefaultLayoutParams();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Центрируем
        final int paddingL = getPaddingLeft();
        int positionV = getPaddingTop();
        int positionL = paddingL;
        int positionR = getMeasuredWidth() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingBottom() - positionV;
        // Splits the free space evenly on both sides. Example: measured width 300, padding 10 on
        // each side, childrenWidthSum 180 gives positionL 10 and positionR 290, an offset of (280
        // - 180) / 2 = 50, and a row from 60 to 240. If the children are wider than the space, the
        // offset goes negative and the row overflows on both sides.
        int centeringOffset = (positionR - positionL - childrenWidthSum) / 2;
        positionL += centeringOffset;
        positionR -= centeringOffset;
        // Under RTL the row fills from positionR leftwards, and each child's start margin is
        // measured from its right edge.
        boolean isRtl = ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are skipped here just as in onMeasure, so they take no space and do
            // not upset the offset.
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            if (getChildExcluded(child)) {
                // Excluded children get an empty rect at the origin, so any earlier position is
                // cleared. They do not advance the row, which matches their absence from
                // childrenWidthSum.
                child.layout(0, 0, 0, 0);
                continue;
            }

            int childVCenter;
            int childHeight = child.getMeasuredHeight();
            // Children with a specified size are centred in the whole height b - t, ignoring
            // padding. Other children are centred in the padded height and shifted down by the top
            // padding. In both cases the top margin moves the child down and the bottom margin
            // moves it up.
            if (hasChildSpecifiedSize(child)){
                childVCenter = ((b - t - childHeight) / 2) + (child.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) child.getLayoutParams()).topMargin : 0);
                childVCenter -= child.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) child.getLayoutParams()).bottomMargin : 0;
            } else {
                childVCenter = (height - childHeight) / 2 + positionV + (child.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) child.getLayoutParams()).topMargin : 0);
                childVCenter -= child.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) child.getLayoutParams()).bottomMargin : 0;
            }
            // For a slot-sized child, l1 and r1 shift the child by half the gap between its
            // measured width and its slot. Example: measured 100, slot 80, start margin 4 gives l1
            // = 4 - 10 = -6, so the child overhangs its 80-pixel slot by 10 on each side.
            int l1 = hasChildSpecifiedSize(child) ?
                     (child.getLayoutParams() instanceof MarginLayoutParams ? MarginLayoutParamsCompat.getMarginStart((MarginLayoutParams) child.getLayoutParams()) : 0) - ((child.getMeasuredWidth() - getChildSpecifiedWidth(child)) / 2) :
                     (child.getLayoutParams() instanceof MarginLayoutParams ? MarginLayoutParamsCompat.getMarginStart((MarginLayoutParams) child.getLayoutParams()) : 0);
            int r1 = hasChildSpecifiedSize(child) ?
                     (child.getLayoutParams() instanceof MarginLayoutParams ? MarginLayoutParamsCompat.getMarginEnd((MarginLayoutParams) child.getLayoutParams()) : 0) + ((child.getMeasuredWidth() - getChildSpecifiedWidth(child)) / 2) :
                     (child.getLayoutParams() instanceof MarginLayoutParams ? MarginLayoutParamsCompat.getMarginEnd((MarginLayoutParams) child.getLayoutParams()) : 0);
            if (isRtl) {
                int childR = positionR - l1;
                child.layout(childR - child.getMeasuredWidth(), childVCenter,
                             childR, childVCenter + childHeight);
                // The row advances by the slot width plus l1 and r1. Because the half-gap terms
                // cancel, this equals the slot width plus both margins, as counted in onMeasure.
                positionR -= getChildSpecifiedWidth(child) + l1 + r1;
            } else {
                int childL = positionL + l1;
                child.layout(childL, childVCenter,
                             childL + child.getMeasuredWidth(), childVCenter + childHeight);
                positionL += getChildSpecifiedWidth(child) + l1 + r1;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int horizontalPaddings = getPaddingLeft() + getPaddingRight();
        int verticalPaddings = getPaddingTop() + getPaddingBottom();
        int widthSize = MeasureSpecUtils.getAvailableSize(widthMeasureSpec, getSuggestedMinimumWidth(), Integer.MAX_VALUE, horizontalPaddings);
        int heightSize = MeasureSpecUtils.getAvailableSize(heightMeasureSpec, getSuggestedMinimumHeight(), Integer.MAX_VALUE, verticalPaddings);

        // The sum is rebuilt on every pass because onLayout reads it and children may have
        // changed.
        childrenWidthSum = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }

            // The gravity value is compared in pixels with the display width, not with this view's
            // width. The exclusion flag is reset to false for children kept, so they return once
            // the screen is wide enough or collapsed is cleared.
            if (collapsed && getResources().getDisplayMetrics().widthPixels <= getChildGravity(child)) {
                setChildExcluded(child, true);
            } else {
                setChildExcluded(child, false);
                // Измеряем как ребёнка
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // A non-negative lp.width is a fixed size, since MATCH_PARENT and WRAP_CONTENT are
                // negative, and is passed to exactly. Otherwise the remaining widthSize minus this
                // child's margins is passed to atMost.
                int childWidthMeasureSpec = lp.width >= 0 ? MeasureSpecUtils.Companion.exactly(
                                lp.width) :
                                                MeasureSpecUtils.Companion.atMost(widthSize - getChildHorizontalMargins(child));
                int childHeightMeasureSpec = lp.height >= 0 ? MeasureSpecUtils.Companion.exactly(
                                lp.height) :
                                                MeasureSpecUtils.Companion.atMost(heightSize);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                // Считаем размеры
                widthSize -= getChildHorizontalMargins(child) + getChildSpecifiedWidth(child);
                // widthSize shrinks by each child's slot and margins, so later children are
                // offered less width. The same amount goes into childrenWidthSum for centring.
                childrenWidthSum += getChildHorizontalMargins(child) + getChildSpecifiedWidth(child);
                maxHeight = Math.max(maxHeight, getChildSpecifiedHeight(child) + getChildVerticalMargins(child));
            }
        }

        // Если ширина не точная, берём сумму ширин детей с паддингами, но не меньше минимальной
        int resultWidth = Math.max(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : childrenWidthSum + horizontalPaddings, getSuggestedMinimumWidth());
        // Height is the tallest slot height (specified or measured) plus its vertical margins,
        // plus vertical padding, but never below the suggested minimum.
        int resultHeight = Math.max(maxHeight + verticalPaddings, getSuggestedMinimumHeight());

        setMeasuredDimension(resultWidth, resultHeight);
    }

    public static final class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * WRAP_CONTENT is negative, so by default no size is specified and hasSpecifiedSize is
         * false.
         */
        public int specifiedWidth = WRAP_CONTENT;
        public int specifiedHeight = WRAP_CONTENT;
        public int gravity = 0;
        public boolean excluded;

        public final int getSpecifiedHeight() {
            return specifiedHeight;
        }

        public final int getSpecifiedWidth() {
            return specifiedWidth;
        }

        public final boolean hasSpecifiedSize() {
            return specifiedWidth >= 0 || specifiedHeight >= 0;
        }

        public final int getGravity() {
            return gravity;
        }

        public final boolean isExcluded() {
            return excluded;
        }

        public final void setExcluded(boolean excluded) {
            this.excluded = excluded;
        }


        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Margins and width or height come from the super constructor; only the slot sizes and
            // the gravity threshold are read here, all as pixel dimensions.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FooterButton_Layout);
            specifiedWidth = a.getDimensionPixelSize(R.styleable.FooterButton_Layout_specifiedWidth, WRAP_CONTENT);
            specifiedHeight = a.getDimensionPixelSize(R.styleable.FooterButton_Layout_specifiedHeight, WRAP_CONTENT);
            gravity = a.getDimensionPixelSize(R.styleable.FooterButton_Layout_gravity, 0);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
