/*
 * Builds a loading placeholder for recommended narratives: a shimmering horizontal row of ten gray
 * blocks. The constructor inflates the layout first, then sets up the RecyclerView and the
 * shimmer, because both setups look up views from that layout. The inner adapter ignores its
 * Integer items and only counts them, creating a fixed-size skeleton block for each one.
 */
package com.vk.newsfeed.impl.views.narratives;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.vk.core.util.ContextUtils;
import com.vk.core.util.Screen;
import com.vk.im.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import xsna.SimpleListAdapter;
import xsna.SpacingItemDecoration;

public final class RecommendedNarrativesSkeletonView extends FrameLayout {

    public final class SkeletonAdapter extends SimpleListAdapter<Integer, RecyclerView.ViewHolder> {
        /**
         * Both sizes are read once, when the adapter is created, from the outer view's context.
         * Every holder then shares them.
         */
        public final int itemWidth = ContextUtils.getDimensionPixelSize(RecommendedNarrativesSkeletonView.this.getContext(), R.dimen.narrative_skeleton_width);
        public final int itemHeight = ContextUtils.getDimensionPixelSize(RecommendedNarrativesSkeletonView.this.getContext(), R.dimen.narrative_skeleton_height);

        /**
         * Binding does nothing, because every block looks the same and the item value carries no
         * data.
         */
        @Override
        public void onBindItem(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup viewGroup, int i) {
            View view = new View(RecommendedNarrativesSkeletonView.this.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, this.itemHeight));
            view.setBackgroundResource(R.drawable.skeleton_block);
            return new SkeletonViewHolder(view);
        }

        public final class SkeletonViewHolder extends RecyclerView.ViewHolder {
            public SkeletonViewHolder(View view) {
                super(view);
            }
        }
    }

    public RecommendedNarrativesSkeletonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The layout must be inflated before the setup calls, or their findViewById lookups return
        // null.
        View.inflate(context, R.layout.recommended_narratives_skeleton, this);
        setupRecyclerView();
        setupShimmer();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recommended_narratives_recycler);
        SkeletonAdapter skeletonAdapter = new SkeletonAdapter();
        // 0 until 10 excludes 10, giving ten items, 0 through 9. Only the count matters to the
        // adapter.
        Iterable range = RangesKt.until(0, 10);
        // The list is presized from the range's size, falling back to 10 when the size is unknown.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (it.hasNext()) {
            arrayList.add(Integer.valueOf(((IntIterator) it).nextInt()));
        }
        skeletonAdapter.setItems(arrayList);
        recyclerView.setAdapter(skeletonAdapter);
        int spacing = Screen.dp(8);
        // Adds 8dp spacing after each item but the last, so none stands outside the first and last
        // item.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The highlight goes from fully transparent up to fully opaque, at 0.08 intensity. Auto-start
     * makes the animation run without an explicit start call.
     */
    public final void setupShimmer() {
        ((ShimmerFrameLayout) findViewById(R.id.recommended_narratives_shimmer)).setShimmer(new Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.0f).setHighlightAlpha(1.0f).setAutoStart(true).setIntensity(0.08f).build());
    }

    public RecommendedNarrativesSkeletonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public RecommendedNarrativesSkeletonView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // This is the Kotlin default-arguments bridge. Mask bit 2 replaces attrs with null, and
        // bit 4 replaces defStyle with 0. The two-argument constructor passes 4, so it keeps its
        // attrs and uses defStyle 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }
}
