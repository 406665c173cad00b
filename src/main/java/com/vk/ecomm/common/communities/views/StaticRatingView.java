package com.vk.ecomm.common.communities.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a rating as a row of stars: the first ones filled up to the rating, the rest as outlines.
 */
public class StaticRatingView extends View {
    private static final int DEFAULT_RATING_COUNT = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int ratingCount = DEFAULT_RATING_COUNT;
    private float rating;
    private int paddingBetween;
    private RatingLevelPaintingProvider levelPaintingProvider;

    public StaticRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        filledPaint.setColor(0xFFFFA000);
        filledPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(0xFFC4C8CC);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    public final int getRatingCount() {
        return ratingCount;
    }

    // Space between two neighbouring stars; the stars share what is left of the width.
    public final void setPaddingBetween(int paddingBetween) {
        this.paddingBetween = paddingBetween;
        invalidate();
    }

    public final float getRating() {
        return rating;
    }

    // Width the stars take: the view's width less its paddings.
    public final int getBoundsWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    public final void updateRating(float rating) {
        this.rating = Math.max(0f, Math.min(rating, ratingCount));
        invalidate();
    }

    public final void setRating(float rating) {
        updateRating(rating);
    }

    // Colour of the stars not reached by the rating.
    public final void setInactiveColor(int color) {
        emptyPaint.setColor(color);
        invalidate();
    }

    // Colours the filled stars by the rating reached.
    public final void setLevelPaintingProvider(RatingLevelPaintingProvider provider) {
        this.levelPaintingProvider = provider;
        invalidate();
    }

    // Recomputes what depends on the view's size; called when the size changes.
    public void updateBounds() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ratingCount == 0) {
            return;
        }
        float part = Math.max(0, getBoundsWidth() - paddingBetween * (ratingCount - 1)) / (float) ratingCount;
        float radius = Math.min(part, getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (levelPaintingProvider != null) {
            filledPaint.setColor(levelPaintingProvider.colorFor(Math.round(rating)));
        }
        for (int i = 0; i < ratingCount; i++) {
            float cx = getPaddingLeft() + (part + paddingBetween) * i + part / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, i < Math.round(rating) ? filledPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (Math.cos(angle) * r);
            float y = cy + (float) (Math.sin(angle) * r);
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
