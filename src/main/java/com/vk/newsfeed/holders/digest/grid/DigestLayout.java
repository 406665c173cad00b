/*
 * Fills a GridLayout with square views from an adapter and reuses view holders by type through a
 * pool. populate recycles the current holders, takes one holder per item from the pool or the
 * adapter, binds it and adds its view. onMeasure then gives each child its size, spans and margins
 * before the grid measures. Spacing is made by a right and bottom margin on every child, offset by
 * trimming right padding and the measured height.
 */
package com.vk.newsfeed.holders.digest.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.core.util.Pools;

import com.vk.core.utils.MeasureUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class DigestLayout extends GridLayout {

    /**
     * The start is undefined, so the grid places items itself, each one or two cells wide and
     * tall.
     */
    private static final Spec spanSingle = spec(UNDEFINED, 1);
    private static final Spec spanDouble = spec(UNDEFINED, 2);

    private int itemSpacing = 0;
    private Adapter adapter = null;
    private final ViewPool viewPool = new ViewPool();
    private final List<ViewHolder> items = new ArrayList<>();

    public DigestLayout(Context context) {
        this(context, null);
    }

    public DigestLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DigestLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Right padding changes by the change in spacing, so the last column's margin uses it up.
     * Example: padding 20 with spacing going from 0 to 8 gives 12, then 8 to 4 gives 16. The
     * result is clamped at 0.
     */
    public void setItemSpacing(int spacing) {
        int newRight = getPaddingRight();
        newRight += itemSpacing;
        newRight -= spacing;
        if (newRight < 0) {
            newRight = 0;
        }
        itemSpacing = spacing;
        setPadding(getPaddingLeft(), getPaddingTop(), newRight, getPaddingBottom());
    }

    /**
     * The adapter must be non-null, because its back-link is written before populate; the link
     * lets a later setItems rebuild this layout.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        populate();
    }

    private void populate() {
        // Current holders return to the pool before their views are removed, so the loop below can
        // reuse them by type.
        viewPool.recycleAll(items);
        items.clear();
        removeAllViews();
        if (adapter != null) {
            final int n = adapter.getItemCount();
            for (int i = 0; i < n; i++) {
                final int type = adapter.getItemType(i);
                ViewHolder holder = viewPool.acquire(type);
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(this, type);
                }
                // recycle uses itemType to choose the pool.
                holder.itemType = type;
                holder.index = i;
                adapter.onBindViewHolder(holder, i);
                items.add(holder);
                addView(holder.view);
            }
        }
        requestLayout();
        invalidate();
    }

    private void sizeSingleSpan(View view, int digestWidth) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // One cell minus the spacing, which is then restored as a right and bottom margin.
        // Example: width 300, 3 columns and spacing 6 give 94 px plus a 6 px margin.
        lp.width = lp.height = (digestWidth / getColumnCount()) - itemSpacing;
        lp.rowSpec = lp.columnSpec = spanSingle;
        lp.rightMargin = lp.bottomMargin = itemSpacing;
    }

    private void sizeDoubleSpan(View view, int digestWidth) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // Two cells minus one spacing, so a double item lines up with two single items plus the
        // gap between them. With width 300, 3 columns and spacing 6 this gives 194 = 94 + 6 + 94.
        lp.width = lp.height = ((digestWidth / getColumnCount()) * 2) - itemSpacing;
        lp.rowSpec = lp.columnSpec = spanDouble;
        lp.rightMargin = lp.bottomMargin = itemSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int n = getChildCount();
        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        final int preferredWidth = getSuggestedMinimumWidth();
        final int width = MeasureUtils.instance.measure(widthMeasureSpec, preferredWidth, Integer.MAX_VALUE, paddingHorizontal);
        for (int i = 0; i < n; i++) {
            View view = getChildAt(i);
            if (view != null) {
                // Any span other than 1 is sized as 2. The params must be set before
                // super.onMeasure so the grid measures with them.
                if (adapter.getItemSpan(i) == 1) {
                    sizeSingleSpan(view, width);
                } else {
                    sizeDoubleSpan(view, width);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Removes the last row's bottom margin from the height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - itemSpacing);
    }

    private void rebuild() {
        populate();
    }


    /* Adapter */

    public static abstract class Adapter<T> {

        private final List<T> items = new ArrayList<>();
        private DigestLayout layout = null;

        public abstract int getItemSpan(int position);

        public abstract int getItemType(int position);

        public abstract ViewHolder<T> onCreateViewHolder(ViewGroup parent, int type);

        public abstract void onBindViewHolder(ViewHolder<T> holder, int position);

        /**
         * Copies the given list, then rebuilds the linked layout, which re-adds and rebinds every
         * view.
         */
        public void setItems(List<T> items) {
            this.items.clear();
            this.items.addAll(items);
            DigestLayout layout = this.layout;
            if (layout != null) {
                layout.rebuild();
            }
        }

        public int getItemCount() {
            return items.size();
        }

        public T getItem(int position) {
            return items.get(position);
        }
    }


    /* ViewHolder */

    public static abstract class ViewHolder<T> {

        int itemType = UNDEFINED;
        int index = -1;
        public final ViewGroup parent;
        public final View view;

        public ViewHolder(int layout, ViewGroup parent) {
            this.parent = parent;
            this.view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }

        abstract void bind(T value);
    }


    /* ViewPool */

    private static class ViewPool {
        private SparseArray<Pools.Pool<ViewHolder>> pools = new SparseArray<>(2);

        public ViewHolder acquire(int type) {
            Pools.Pool<ViewHolder> pool = pools.get(type);
            return pool != null ? pool.acquire() : null;
        }

        /**
         * A new type gets a pool of up to 30 holders, and holders beyond that are not kept.
         */
        public void recycle(ViewHolder holder) {
            Pools.Pool<ViewHolder> pool = pools.get(holder.itemType);
            if (pool == null) {
                pool = new Pools.SimplePool<>(30);
            }
            pools.append(holder.itemType, pool);
            pool.release(holder);
        }

        public void recycleAll(Iterable<ViewHolder> holders) {
            for (ViewHolder holder : holders) {
                recycle(holder);
            }
        }
    }
}
