package com.vk.newsfeed.impl.views.narratives;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.superapp.ui.shimmer.Shimmer;
import com.vk.superapp.ui.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import xsna.BadgeResources;
import xsna.CollectionUtils;
import xsna.ContextUtils;
import xsna.DefaultConstructorMarker;
import xsna.Dimens;
import xsna.DpUtils;
import xsna.Ids;
import xsna.IntIterator;
import xsna.Layouts;
import xsna.Ranges;
import xsna.SimpleListAdapter;
import xsna.SpacingItemDecoration;
import xsna.ViewUtils;

/**
 * Loading placeholder: a shimmering horizontal row of ten fixed-size grey blocks.
 */
public final class RecommendedNarrativesSkeletonView extends FrameLayout {

    public final class SkeletonAdapter extends SimpleListAdapter<Integer, RecyclerView.ViewHolder> {
        public final int itemWidth = ContextUtils.getDimensionPixelSize(RecommendedNarrativesSkeletonView.this.getContext(), Dimens.narrativeSkeletonWidth);
        public final int itemHeight = ContextUtils.getDimensionPixelSize(RecommendedNarrativesSkeletonView.this.getContext(), Dimens.narrativeSkeletonHeight);

        /**
         * Items carry no data, so binding does nothing.
         */
        @Override
        public void onBindItem(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup viewGroup, int i) {
            View view = new View(RecommendedNarrativesSkeletonView.this.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, this.itemHeight));
            view.setBackgroundResource(BadgeResources.skeletonBackground);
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
        View.inflate(context, Layouts.recommendedNarrativesSkeleton, this);
        setupRecyclerView();
        setupShimmer();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(this, Ids.recommendedNarrativesRecycler, null, 2, null);
        SkeletonAdapter skeletonAdapter = new SkeletonAdapter();
        // Ten placeholder items, with indices 0 through 9.
        Iterable range = Ranges.until(0, 10);
        // Ten is only the fallback capacity when the range size cannot be read.
        ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (it.hasNext()) {
            arrayList.add(Integer.valueOf(((IntIterator) it).nextInt()));
        }
        skeletonAdapter.setItems(arrayList);
        recyclerView.setAdapter(skeletonAdapter);
        int spacing = DpUtils.dp(8);
        // Adds 8dp spacing on one side of each item; turning edges off leaves no spacing outside
        // the first and last item.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(0, 0, spacing, 0);
        itemDecoration.setEdgesEnabled(false);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public final void setupShimmer() {
        ((ShimmerFrameLayout) ViewUtils.findView(this, Ids.recommendedNarrativesShimmer, null, 2, null)).setShimmer(new Shimmer.Builder().setBaseAlpha(0.0f).setHighlightAlpha(1.0f).setAutoStart(true).setIntensity(0.08f).build());
    }

    public RecommendedNarrativesSkeletonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public RecommendedNarrativesSkeletonView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 in the mask drops the attributes and bit 4 resets the style to 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }
}
