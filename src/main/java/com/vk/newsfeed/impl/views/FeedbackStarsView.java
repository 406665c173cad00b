/*
 * Shows a row of rating stars with two text labels below it, one at each horizontal edge, inflated
 * from one layout resource. onMeasure first limits each label to half the available width minus a
 * gap. It then widens the star spacing so the stars span at least both labels plus the gap, and
 * sets its own size. onLayout puts the rating at the top start corner and the labels under it,
 * swapping the labels' sides in right-to-left layouts. Children get MarginLayoutParams so that a
 * label's top margin can push it below the stars.
 */
package com.vk.newsfeed.impl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.ecomm.common.communities.views.DynamicRatingView;
import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import shared.MeasureSpecs;
import xsna.MathUtils;

public final class FeedbackStarsView extends ViewGroup {
    /**
     * Minimum horizontal gap between the two labels; it is subtracted before the available width
     * is halved.
     */
    public final int labelsGap = Screen.dp(12);
    /**
     * Width per star in the natural row width, and also the height the stars add to the measured
     * height.
     */
    public final int starSize = Screen.dp(28);
    /**
     * Base gap between stars before any widening in onMeasure.
     */
    public final int starSpacing = Screen.dp(14);
    public final TextView startLabel;
    public final TextView endLabel;
    public final DynamicRatingView ratingView;

    public FeedbackStarsView(Context context, AttributeSet attributeSet){
        // Mask 4 goes through the default-argument constructor, so defStyleAttr becomes 0 while
        // attributeSet is kept.
        this(context, attributeSet, 0, 4, null);
    }

    public FeedbackStarsView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        // attachToRoot true makes the inflated views children of this group. The findViewById
        // calls below depend on this inflate happening first.
        LayoutInflater.from(context).inflate(R.layout.feedback_stars_view, this, true);
        this.ratingView = (DynamicRatingView)findViewById(R.id.rating_view);
        this.startLabel = (TextView)findViewById(R.id.start_label);
        this.endLabel = (TextView)findViewById(R.id.end_label);
    }

    public FeedbackStarsView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker){
        // Bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with 0.
        this(context,((mask & 2) != 0) ? null : attributeSet,((mask & 4) != 0) ? 0 : defStyleAttr);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Rejecting other params makes ViewGroup convert them through generateLayoutParams, so
        // measureChildWithMargins can always read margins.
        return layoutParams instanceof MarginLayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new MarginLayoutParams(getContext(), attributeSet);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new MarginLayoutParams(layoutParams);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutDirection = getLayoutDirection();
        boolean isLeftToRight = true;

        // Only direction 0 (left-to-right) takes the first branch; any other value uses the
        // mirrored placement.
        if(layoutDirection != 0){
            isLeftToRight = false;
        }
        if (isLeftToRight) {
            this.ratingView.layout(getPaddingStart(), getPaddingTop(), getPaddingStart() + this.ratingView.getMeasuredWidth(), getPaddingTop() + this.ratingView.getMeasuredHeight());
            TextView textView = this.startLabel;
            int paddingStart = getPaddingStart();
            int measuredHeight = getPaddingTop() + this.ratingView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = this.startLabel.getLayoutParams();
            MarginLayoutParams marginLayoutParams = layoutParams instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams : null;
            // The label's top sits under the stars: top padding plus rating height plus a top
            // margin, or 0 when the params carry no margins.
            int startLabelTop = measuredHeight + (marginLayoutParams != null ? marginLayoutParams.topMargin : 0);
            int paddingStart2 = getPaddingStart() + this.startLabel.getMeasuredWidth();
            int measuredHeight2 = getPaddingTop() + this.startLabel.getMeasuredHeight() + this.ratingView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams2 = this.startLabel.getLayoutParams();
            MarginLayoutParams marginLayoutParams2 = layoutParams2 instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams2 : null;
            textView.layout(paddingStart, startLabelTop, paddingStart2, measuredHeight2 + (marginLayoutParams2 != null ? marginLayoutParams2.topMargin : 0));
            TextView textView2 = this.endLabel;
            // Right-aligns the end label against the end padding. With width 300, end padding 16
            // and label width 80, it spans 204 to 284.
            int measuredWidth = (getMeasuredWidth() - getPaddingEnd()) - this.endLabel.getMeasuredWidth();
            int measuredHeight3 = getPaddingTop() + this.ratingView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams3 = this.startLabel.getLayoutParams();
            MarginLayoutParams marginLayoutParams3 = layoutParams3 instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams3 : null;
            int endLabelTop = measuredHeight3 + (marginLayoutParams3 != null ? marginLayoutParams3.topMargin : 0);
            int measuredWidth2 = getMeasuredWidth() - getPaddingEnd();
            int measuredHeight4 = getPaddingTop() + this.endLabel.getMeasuredHeight() + this.ratingView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams4 = this.endLabel.getLayoutParams();
            MarginLayoutParams marginLayoutParams4 = layoutParams4 instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams4 : null;
            textView2.layout(measuredWidth, endLabelTop, measuredWidth2, measuredHeight4 + (marginLayoutParams4 != null ? marginLayoutParams4.topMargin : 0));
            return;
        }
        // Right-to-left: the end label goes to the left edge and the start label to the right edge.
        this.ratingView.layout(getPaddingStart(), getPaddingTop(), getPaddingStart() + this.ratingView.getMeasuredWidth(), getPaddingTop() + this.ratingView.getMeasuredHeight());
        TextView textView3 = this.endLabel;
        int paddingStart3 = getPaddingStart();
        int measuredHeight5 = getPaddingTop() + this.ratingView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams5 = this.startLabel.getLayoutParams();
        MarginLayoutParams marginLayoutParams5 = layoutParams5 instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams5 : null;
        int endLabelTop = measuredHeight5 + (marginLayoutParams5 != null ? marginLayoutParams5.topMargin : 0);
        int paddingStart4 = getPaddingStart() + this.endLabel.getMeasuredWidth();
        int measuredHeight6 = getPaddingTop() + this.endLabel.getMeasuredHeight() + this.ratingView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams6 = this.endLabel.getLayoutParams();
        MarginLayoutParams marginLayoutParams6 = layoutParams6 instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams6 : null;
        textView3.layout(paddingStart3, endLabelTop, paddingStart4, measuredHeight6 + (marginLayoutParams6 != null ? marginLayoutParams6.topMargin : 0));
        TextView textView4 = this.startLabel;
        // In this branch the start label takes the right-aligned slot, with its right edge at the
        // measured width minus the end padding.
        int measuredWidth3 = (getMeasuredWidth() - getPaddingEnd()) - this.startLabel.getMeasuredWidth();
        int measuredHeight7 = getPaddingTop() + this.ratingView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams7 = this.startLabel.getLayoutParams();
        MarginLayoutParams marginLayoutParams7 = layoutParams7 instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams7 : null;
        int startLabelTop = measuredHeight7 + (marginLayoutParams7 != null ? marginLayoutParams7.topMargin : 0);
        int measuredWidth4 = getMeasuredWidth() - getPaddingEnd();
        int measuredHeight8 = getPaddingTop() + this.startLabel.getMeasuredHeight() + this.ratingView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams8 = this.startLabel.getLayoutParams();
        MarginLayoutParams marginLayoutParams8 = layoutParams8 instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams8 : null;
        textView4.layout(measuredWidth3, startLabelTop, measuredWidth4, measuredHeight8 + (marginLayoutParams8 != null ? marginLayoutParams8.topMargin : 0));

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Total horizontal padding and total vertical padding; only the vertical total is added to
        // the final height.
        int paddingLeft = getPaddingLeft() + getPaddingRight();
        int paddingTop = getPaddingTop() + getPaddingBottom();
        // Splits the width that MeasureSpecs.resolveAvailableSize returns, after removing the gap.
        // For example, 300 px with a 12 px gap lets each label be at most 144 px wide.
        int labelWidth = (MeasureSpecs.resolveAvailableSize(widthMeasureSpec, getSuggestedMinimumWidth(), MeasureSpec.getSize(widthMeasureSpec), paddingLeft) - this.labelsGap) / 2;
        // Integer.MIN_VALUE is the AT_MOST mode, so each label wraps its text up to that cap.
        // coerceAtLeast stops a negative size when the space is smaller than the gap.
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(MathUtils.coerceAtLeast(labelWidth, 0), Integer.MIN_VALUE);
        measureChildWithMargins(this.startLabel, makeMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(this.endLabel, makeMeasureSpec, 0, heightMeasureSpec, 0);
        // Natural row width is n stars times starSize plus n-1 gaps. For example, 5 stars of 28
        // with spacing 14 give 140 + 56 = 196. With zero stars the gap count stays at 0.
        int ratingCount = (this.starSize * this.ratingView.getRatingCount()) + (MathUtils.coerceAtLeast(this.ratingView.getRatingCount() - 1, 0) * this.starSpacing);
        int measuredWidth = this.endLabel.getMeasuredWidth() + this.startLabel.getMeasuredWidth() + this.labelsGap;
        // Widen the spacing between stars so the rating spans at least both labels.
        if (measuredWidth > ratingCount) {
            // Spreads the shortfall over n gaps, not n-1, and uses integer division. With labels
            // totalling 300 and stars at 196, that is 104 / 5 = 20, giving a spacing of 34.
            // coerceAtLeast avoids dividing by zero when there are no stars.
            this.ratingView.setPaddingBetween(this.starSpacing + ((measuredWidth - ratingCount) / MathUtils.coerceAtLeast(this.ratingView.getRatingCount(), 1)));
        } else {
            this.ratingView.setPaddingBetween(this.starSpacing);
        }
        // A spec of size 0 and mode 0 is UNSPECIFIED, so the rating measures at its own preferred
        // size with the spacing just set.
        measureChildWithMargins(this.ratingView, MeasureSpec.makeMeasureSpec(0, 0), 0, heightMeasureSpec, 0);
        // The width is the larger of the labels-plus-gap total and the unwidened star row width.
        int width = Integer.max(measuredWidth, ratingCount);
        int max = Integer.max(this.endLabel.getMeasuredHeight(), this.startLabel.getMeasuredHeight());
        ViewGroup.LayoutParams layoutParams = this.endLabel.getLayoutParams();
        MarginLayoutParams marginLayoutParams = layoutParams instanceof MarginLayoutParams ? (MarginLayoutParams) layoutParams : null;
        // The height is the end label's top margin plus the taller label plus starSize plus
        // vertical padding. Here starSize stands for the rating height, while onLayout uses the
        // rating's measured height.
        setMeasuredDimension(width, (marginLayoutParams != null ? marginLayoutParams.topMargin : 0) + max + this.starSize + paddingTop);
    }
}
