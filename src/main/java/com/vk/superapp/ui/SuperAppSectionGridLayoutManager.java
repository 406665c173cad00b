/*
 * Lays out section items in a grid where compact items share a row and every other item spans the
 * full width. The span lookup asks the item source for the item at each position. For a compact
 * item it divides the span count by the column count, which getColumnCount picks from screen size
 * and also stores in spanCount.
 */
package com.vk.superapp.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vk.core.util.Screen;
import com.vk.superapp.holders.SectionHolder;

import common.ColumnCountProvider;
import common.CompactSectionItem;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SuperAppSectionGridLayoutManager extends GridLayoutManager implements ColumnCountProvider {
    public static final Companion Companion = new Companion(null);
    public final SectionHolder.ItemSource adapter;
    /**
     * Starts as the constructor's span count, but each getColumnCount call overwrites it with 2 or
     * 4; the span count held by GridLayoutManager is not changed by that.
     */
    public int spanCount;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SuperAppSectionGridLayoutManager(Context context, int i, SectionHolder.ItemSource itemSource) {
        super(context, i);
        this.spanCount = i;
        this.adapter = itemSource;
        setSpanSizeLookup(new SpanSizeLookup() {
            // Integer division decides the width: a span count of 4 gives each compact item 4/2 =
            // 2 spans on a normal screen and 4/4 = 1 on a wide one, and a span count of 3 with 2
            // columns gives 1 span each, so three compact items fit a row.
            @Override
            public int getSpanSize(int position) {
                // Compact items share a row, one per column; other items take the full row
                return (adapter.getItem(position) instanceof CompactSectionItem) ? getSpanCount() / getColumnCount(context) : getSpanCount();
            }
        });
    }

    @Override
    public int getColumnCount(Context context) {
        // Wide or large screens get four columns, all others get two.
        boolean isWide = Screen.isWideScreen(context) || Screen.isLargeScreen(context);
        int i = 2;
        if (isWide) {
            i = 4;
        }
        this.spanCount = i;
        return i;
    }

    public View m0() {
        return null;
    }
}
