/*
 * GridLayout that builds its children from an Adapter and recycles view holders through a pool
 * keyed by view type. setAdapter links the adapter and the layout in both directions, and
 * Adapter.setItems then calls refresh, which runs rebuildHolders. rebuildHolders returns every
 * current holder to the pool and removes all views. It then binds a pooled or newly created holder
 * for each position and adds that holder's view with ItemLayoutParams pointing back to the holder.
 * During measuring, each child becomes a square one or two columns wide, chosen by the adapter's
 * span type, with itemSpacing as its right and bottom margin.
 */
package com.vk.newsfeed.impl.recycler.holders.digest.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools;

import shared.MeasureSpecs;

public class DigestLayout extends GridLayout {

    /**
     * Used as both the row and the column spec of a child; the UNDEFINED start lets GridLayout
     * auto-place the child in the next free cell, spanning one or two cells.
     */
    public static final GridLayout.Spec singleSpan = spec(GridLayout.UNDEFINED, 1);
    public static final GridLayout.Spec doubleSpan = spec(GridLayout.UNDEFINED, 2);

    /**
     * Applied as every child's right and bottom margin; change it through setItemSpacing so the
     * right padding is adjusted to match.
     */
    public int itemSpacing = 0;
    public Adapter adapter = null;

    /**
     * Holders currently shown, in adapter position order; refilled by rebuildHolders.
     */
    public final List<ViewHolder> holders = new ArrayList<>();
    public final ViewHolderPool pool = new ViewHolderPool();

    public DigestLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Grid params that also carry the holder owning the view, so getHolderAt can map a child back
     * to its holder.
     */
    static public class ItemLayoutParams extends GridLayout.LayoutParams {

        public ItemLayoutParams() {}

        public ItemLayoutParams(GridLayout.LayoutParams source) {
            super(source);
        }

        public ViewHolder holder;
    }

    /**
     * Returns null when there is no child at index, when the child's params are not
     * ItemLayoutParams, or after releaseAll has cleared the back-reference.
     */
    public ViewHolder getHolderAt(int index) {
        final View view = getChildAt(index);
        final ViewGroup.LayoutParams lp = (view != null ? view.getLayoutParams() : null);
        return (lp instanceof ItemLayoutParams ? ((ItemLayoutParams)lp).holder : null);
    }

    /**
     * Every params factory wraps GridLayout's own params in ItemLayoutParams, and
     * checkLayoutParams rejects anything else, so addView converts foreign params through
     * generateLayoutParams.
     */
    @Override
    public ItemLayoutParams generateDefaultLayoutParams() {
        return new ItemLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ItemLayoutParams && super.checkLayoutParams(lp);
    }

    @Override
    public ItemLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ItemLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    public ItemLayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new ItemLayoutParams(super.generateLayoutParams(lp));
    }

    /**
     * With a null adapter this only empties the layout. Holders go back to the pool before
     * removeAllViews, so a pooled holder whose view was just removed can be reused at any position
     * with the same view type.
     */
    public final void rebuildHolders() {
        pool.releaseAll(holders);
        holders.clear();

        removeAllViews();

        final Adapter adapter = this.adapter;
        if(adapter != null) {
            for(int i = 0, count = adapter.getCount(); i < count; i++) {
                final int viewType = adapter.getViewType(i);

                // The adapter creates a holder only when no pool exists for this view type or that
                // pool is empty.
                ViewHolder holder = pool.obtain(viewType);
                if(holder == null)
                    holder = adapter.createHolder(this, viewType);

                holder.viewType = viewType;
                holder.position = i;

                adapter.bindHolder(holder, i);

                holders.add(holder);

                // A view inflated with this layout as its parent already has ItemLayoutParams;
                // null or other params are replaced with defaults.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if(!checkLayoutParams(lp))
                    lp = generateDefaultLayoutParams();

                if(lp instanceof ItemLayoutParams)
                    ((ItemLayoutParams)lp).holder = holder;

                addView(holder.itemView, lp);
            }
        }

        // Ensures the new set of children is measured and redrawn.
        requestLayout();
        invalidate();
    }

    public final void refresh() {
        rebuildHolders();
    }

    /**
     * Makes the child a square two columns wide minus one spacing. With width 300, 3 columns and
     * spacing 6: 300/3=100, times 2 is 200, so the child is 194 with a 6 margin and fills two
     * cells. Integer division drops any remainder of the width.
     */
    public final void layoutDoubleSpan(View view, int dispatchableWidth) {
        final ItemLayoutParams lp = (ItemLayoutParams) view.getLayoutParams();

        int doubleColumnWidth = (dispatchableWidth / getColumnCount()) * 2;
        lp.width = doubleColumnWidth - itemSpacing;
        lp.height = doubleColumnWidth - itemSpacing;
        lp.rowSpec = lp.columnSpec = doubleSpan;

        lp.rightMargin = itemSpacing;
        lp.bottomMargin = itemSpacing;
    }

    /**
     * Single-column version of layoutDoubleSpan: width 300, 3 columns and spacing 6 give 100, so
     * the child is 94 by 94 with a 6 margin.
     */
    public final void layoutSingleSpan(View view, int dispatchableWidth) {
        final ItemLayoutParams lp = (ItemLayoutParams) view.getLayoutParams();

        int columnWidth = dispatchableWidth / getColumnCount();
        lp.width = columnWidth - itemSpacing;
        lp.height = columnWidth - itemSpacing;
        lp.rowSpec = lp.columnSpec = singleSpan;

        lp.rightMargin = itemSpacing;
        lp.bottomMargin = itemSpacing;
    }

    /**
     * Child params are rewritten before super.onMeasure so that GridLayout measures with the new
     * sizes and spans. The width passed on is the available space left after horizontal padding,
     * as resolved by MeasureSpecs.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int width = MeasureSpecs.resolveAvailableSize(widthMeasureSpec, getSuggestedMinimumWidth(), Integer.MAX_VALUE, horizontalPadding);

        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            if(view != null) {
                // Span type 1 gives a single cell; any other value gives a double cell.
                if (adapter.getSpanType(i) == 1) {
                    layoutSingleSpan(view, width);
                } else {
                    layoutDoubleSpan(view, width);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes one itemSpacing off the measured height, which removes the bottom margin of the
        // last row.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - itemSpacing);
    }

    /**
     * The back-reference set by attach lets Adapter.setItems refresh this layout later.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        Adapter.attach(adapter, this);
        rebuildHolders();
    }

    public void setItemSpacing(int spacing) {
        // Right padding moves by the opposite of the spacing change, so padding plus the last
        // column's right margin stays the same. For example, padding 16 with spacing changing from
        // 0 to 4 gives 12. The result is clamped at 0, so padding 2 with the same change gives 0.
        int spacingRight = getPaddingRight() + itemSpacing - spacing;
        if(spacingRight < 0) spacingRight = 0;
        itemSpacing = spacing;
        setPadding(getPaddingLeft(), getPaddingTop(), spacingRight, getPaddingBottom());
    }

    /**
     * Holds released holders in one SimplePool of up to 30 per view type, creating each pool on
     * the first release of that type.
     */
    public static class ViewHolderPool {
        public final SparseArray<Pools.Pool<ViewHolder>> pools = new SparseArray<>(2);

        /**
         * Returns null when nothing of that view type has been released yet or its pool is empty.
         */
        public ViewHolder obtain(int viewType) {
            final Pools.Pool<ViewHolder> pool = pools.get(viewType);
            return (pool != null ? pool.acquire() : null);
        }

        /**
         * SimplePool drops the holder when the pool is full, and throws if that same holder is
         * already in the pool.
         */
        public void release(ViewHolder holder) {
            Pools.Pool<ViewHolder> pool = pools.get(holder.viewType);
            if(pool == null) {
                pool = new Pools.SimplePool<>(30);
                pools.append(holder.viewType, pool);
            }

            pool.release(holder);
        }

        public void releaseAll(Iterable<ViewHolder> holders) {
            for(ViewHolder holder : holders) {
                // Clears each view's back-reference before pooling, so getHolderAt stops returning
                // holders that are sitting in the pool.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if(lp instanceof ItemLayoutParams)
                    ((ItemLayoutParams)lp).holder = null;
                release(holder);
            }
        }
    }

    /**
     * Supplies items, view types and span types; layout is filled by attach so that setItems can
     * rebuild the attached layout.
     */
    public static abstract class Adapter<T> {

        public DigestLayout layout = null;

        public static void attach(Adapter adapter, DigestLayout layout) {
            adapter.layout = layout;
        }

        public final List<T> items = new ArrayList<>();

        /**
         * Copies the given elements into the adapter's own list, then rebuilds the layout only if
         * one is attached.
         */
        public void setItems(List<T> items) {
            this.items.clear();
            this.items.addAll(items);
            final DigestLayout layout = this.layout;
            if(layout != null)
                layout.refresh();
        }

        public T getItem(int index) {
            return items.get(index);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * The view type is the pool key and is also passed to createHolder.
         */
        public abstract int getViewType(int index);

        public abstract int getSpanType(int index);

        public abstract ViewHolder<T> createHolder(ViewGroup parent, int viewType);

        public abstract void bindHolder(ViewHolder<T> holder, int pos);
    }

    /**
     * viewType and position keep their sentinel values until rebuildHolders assigns them.
     */
    public static abstract class ViewHolder<T> {
        public int viewType = Integer.MIN_VALUE;
        public int position = -1;

        public final ViewGroup parent;
        public final View itemView;

        public ViewHolder(int layout, ViewGroup parent) {
            this.parent = parent;

            // Inflating with a parent but without attaching gives the view params from
            // parent.generateLayoutParams, which are ItemLayoutParams when the parent is a
            // DigestLayout.
            this.itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }

        abstract void bind(T model);
    }
}
