/*
 * Lets callers set a fixed strength for each of the four fading edges of a RecyclerView, which the
 * framework reads through the overridden strength getters whenever it draws the fades.
 */
package com.syvitix.android.live.views.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView with fading edges.
 */
public class LiveRecycleView extends RecyclerView {
    /**
     * Stored as ints but returned as floats; all start at 0, so no edge fades until setFadingEdges
     * is called.
     */
    private int topFadingEdge, rightFadingEdge, bottomFadingEdge, leftFadingEdge;

    public LiveRecycleView(Context context) {
        this(context, null);
    }

    public LiveRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return topFadingEdge;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return bottomFadingEdge;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return rightFadingEdge;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return leftFadingEdge;
    }

    /**
     * Argument order is top, right, bottom, left; for example (1, 0, 1, 0) gives full fades on the
     * top and bottom edges only.
     */
    public void setFadingEdges(int topFadingEdge, int rightFadingEdge, int bottomFadingEdge, int leftFadingEdge) {
        this.topFadingEdge = topFadingEdge;
        this.rightFadingEdge = rightFadingEdge;
        this.bottomFadingEdge = bottomFadingEdge;
        this.leftFadingEdge = leftFadingEdge;
    }
}
