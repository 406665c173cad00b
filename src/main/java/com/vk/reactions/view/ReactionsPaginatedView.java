/*
 * Shows a paginated list of reaction items in a grid whose column count follows the measured
 * width. Each onMeasure divides the available width by one item's width, either a card or a list
 * row as chosen by cards, and clamps the result to 1–4 columns. When that count differs from the
 * current GridLayoutManager, the adapter and layout are rebuilt with the new count.
 * updateItemDecoration replaces the attached ReactionsItemDecoration with one tied to the current
 * adapter; it runs after a rebuild, on list creation and on a card-mode change. Span counts and
 * decorations apply only after setAdapter has received a ReactionsAdapter.
 */
package com.vk.reactions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.lists.RecyclerPaginatedView;
import com.vk.reactions.decorators.ReactionsItemDecoration;

import common.DimenUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

import xsna.ReactionsAdapter;

public final class ReactionsPaginatedView extends RecyclerPaginatedView {
    public static final Companion Companion = new Companion(null);
    /**
     * These sizes are converted from dp to pixels once, when the class is initialised, and are
     * shared by every instance.
     */
    public static final float LIST_ITEM_WIDTH = DimenUtils.dpToPx(360.0f);
    public static final float CARD_WIDTH = DimenUtils.dpToPx(170.0f);
    public static final float ROW_HEIGHT = DimenUtils.dpToPx(56.0f);
    public static final float SPACING = DimenUtils.dpToPx(12.0f);

    /**
     * Set only by setAdapter. It is null when the adapter isn't a ReactionsAdapter, and then span
     * updates skip the adapter and no decoration is created.
     */
    public ReactionsAdapter reactionsAdapter;
    /**
     * The decoration currently attached, kept so the next update can remove it before adding its
     * replacement.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    public boolean cards;

    public ReactionsPaginatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turning off clipping lets children and item decorations draw into the padding area and
        // outside child bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    public static final float getRowHeight() {
        return ROW_HEIGHT;
    }

    public static final float getSpacing() {
        return SPACING;
    }

    public static final float getCardWidth() {
        return CARD_WIDTH;
    }

    @Override
    protected View createListView(Context context, AttributeSet attrs) {
        View list = super.createListView(context, attrs);
        // If recyclerView has not been assigned yet at this point, the call returns without effect
        // and onMeasure attaches the decoration later.
        updateItemDecoration();
        return list;
    }

    public final void updateItemDecoration() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        // The previous decoration is removed first because each call adds a new one; without this
        // step, the spacing would stack on every call.
        RecyclerView.ItemDecoration old = this.itemDecoration;
        if (old != null) {
            recyclerView.removeItemDecoration(old);
        }
        ReactionsAdapter adapter = this.reactionsAdapter;
        if (adapter == null) {
            return;
        }
        ReactionsItemDecoration decorator = new ReactionsItemDecoration(getContext(), adapter);
        recyclerView.addItemDecoration(decorator);
        this.itemDecoration = decorator;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RecyclerView.LayoutManager lm = null;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            lm = recyclerView.getLayoutManager();
        }
        GridLayoutManager glm = (lm instanceof GridLayoutManager) ? (GridLayoutManager) lm : null;
        float width = this.cards ? CARD_WIDTH : LIST_ITEM_WIDTH;
        // Example at a density of 3: a 1080 px spec gives 1080 / 1080 = 1 column in list mode, and
        // 1080 / 510 ≈ 2.1, truncated to 2, in card mode. Any result below 1 or above 4 is held at
        // that bound.
        int spanCount = RangesKt.coerceIn((int) (View.MeasureSpec.getSize(widthMeasureSpec) / width), 1, 4);
        Integer gridSpanCount = glm == null ? null : glm.getSpanCount();
        // A missing grid manager counts as a mismatch, so the first measure without a
        // GridLayoutManager builds the grid.
        if (gridSpanCount == null || spanCount != gridSpanCount) {
            ReactionsAdapter adapter = this.reactionsAdapter;
            if (adapter != null) {
                adapter.setSpanCount(spanCount);
            }
            buildLayout(LayoutType.GRID).setSpanCount(spanCount).build();
            if (glm != null) {
                glm.requestLayout();
            }
            updateItemDecoration();
        } else if (this.itemDecoration == null) {
            updateItemDecoration();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // The typed reference is kept before delegating so that onMeasure and updateItemDecoration
        // can reach the adapter's span and decoration hooks.
        this.reactionsAdapter = adapter instanceof ReactionsAdapter ? (ReactionsAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * The column count picks up the new item width only on the next onMeasure. Here only the
     * decoration is refreshed, and only if one is already attached.
     */
    public final void setCards(boolean value) {
        this.cards = value;
        if (this.itemDecoration != null) {
            updateItemDecoration();
        }
    }

    public ReactionsPaginatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public ReactionsPaginatedView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 of defaultsMask replaces attrs with null and bit 4 replaces defStyleAttr with 0.
        // The two-argument constructor passes 4, so it keeps attrs and uses style 0.
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Instance accessors that forward to the class's static getters for the dp-derived sizes.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final float getRowHeight() {
            return ReactionsPaginatedView.getRowHeight();
        }

        public final float getSpacing() {
            return ReactionsPaginatedView.getSpacing();
        }

        public final float getCardWidth() {
            return ReactionsPaginatedView.getCardWidth();
        }
    }
}
