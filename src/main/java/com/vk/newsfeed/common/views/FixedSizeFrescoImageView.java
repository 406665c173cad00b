/*
 * Sizes a Fresco image view from stored image dimensions rather than from the loaded bitmap. Each
 * setter stores one sizing input (image size, orientation, height cap, wrap flag, height mode) and
 * requests a new layout only when the value actually changes. onMeasure asks the shared
 * ImageViewMeasurer to fill the reused bounds rect, then fits that size into the width spec and
 * the height cap. Finally it passes exact specs to the parent measure.
 */
package com.vk.newsfeed.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.utils.ImageViewMeasurer;
import com.vk.newsfeed.FrescoImageView;

import shared.MeasureSpecs;

public final class FixedSizeFrescoImageView extends FrescoImageView {

    /**
     * Output rect for ImageViewMeasurer, reused and overwritten on every measure pass.
     */
    public final Rect bounds = new Rect();

    public int imageWidth;
    public int imageHeight;

    public boolean horizontal;
    public boolean wrapContent = true;
    public int maxHeight = Integer.MAX_VALUE;
    public ImageViewMeasurer.HeightMode heightMode = ImageViewMeasurer.HeightMode.DOUBLE_WIDTH;

    public FixedSizeFrescoImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedSizeFrescoImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width-to-height aspect as a float, used to derive height when the measured width must be
     * narrowed to fit the spec.
     */
    public final float ratio(@NonNull Rect bounds) {
        return bounds.width() / (float) bounds.height();
    }

    /**
     * Both fields are updated before a single requestLayout, so changing width and height together
     * costs one layout pass.
     */
    public void setImageSize(int width, int height) {
        boolean changed = false;
        if (this.imageWidth != width) {
            this.imageWidth = width;
            changed = true;
        }
        if (this.imageHeight != height) {
            this.imageHeight = height;
            changed = true;
        }
        if (changed) {
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightSize;
        // When wrapping is off or either image dimension is zero, width stays the spec size and
        // height stays the spec height.
        if (wrapContent && imageWidth != 0 && imageHeight != 0) {
            ImageViewMeasurer.instance.measure(maxWidth, imageWidth, imageHeight, horizontal, this.heightMode, bounds);
            // MeasureSpec mode 0 is UNSPECIFIED; in that case, or when the measured width fits,
            // the measured size is used as is. Otherwise width stays at the limit and height
            // follows the ratio: bounds 800x400 with maxWidth 600 gives height 300.
            if (widthMode == 0 || bounds.width() <= maxWidth) {
                maxWidth = bounds.width();
                height = bounds.height();
            } else {
                height = (int) (maxWidth / ratio(bounds));
            }
        }
        // When the local heightMode value is 0 only the field cap applies; otherwise the smaller
        // of the spec height and the field cap is used.
        int maxHeight = heightMode == 0 ? this.maxHeight : Math.min(heightSize, this.maxHeight);
        // Shrink the width proportionally when the height exceeds the limit.
        if (height > maxHeight) {
            // Multiplying before dividing keeps integer precision; for example width 600, height
            // 900 and cap 600 give width 400.
            maxWidth = maxWidth * maxHeight / height;
            height = maxHeight;
        }
        maxWidth = Math.max(getSuggestedMinimumWidth(), maxWidth);
        height = Math.max(getSuggestedMinimumHeight(), height);
        // A zero height is passed as UNSPECIFIED so the parent measure chooses the height itself.
        super.onMeasure(
                MeasureSpecs.exactly(maxWidth),
                height == 0 ? MeasureSpecs.unspecified() : MeasureSpecs.exactly(height)
        );
    }

    /**
     * Also invalidates, so the view redraws as well as re-measures.
     */
    public void setHeightMode(@NonNull ImageViewMeasurer.HeightMode heightMode) {
        if (this.heightMode != heightMode) {
            this.heightMode = heightMode;
            requestLayout();
            invalidate();
        }
    }

    public void setHorizontal(boolean horizontal) {
        if (this.horizontal != horizontal) {
            this.horizontal = horizontal;
            requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        if (maxHeight != this.maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    public void setWrapContent(boolean wrapContent) {
        if (this.wrapContent != wrapContent) {
            this.wrapContent = wrapContent;
            requestLayout();
        }
    }
}
