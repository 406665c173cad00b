/*
 * Placeholder layout that inflates the community skeleton layout into itself and fills its
 * recycler with three placeholder items in a three-column grid. The items are integers that only
 * set the count, because the adapter never binds them. createAdapter is called during construction
 * to supply the adapter.
 */
package com.vk.profile.community.impl.ui.view.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.Dimensions;
import xsna.GridColumnDecoration;
import xsna.GridSpacingDecoration;
import xsna.ItemsAdapter;
import com.vk.im.R;
import xsna.MathUtils;

public final class CommunityContentSkeletonView extends ConstraintLayout {
    public CommunityContentSkeletonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public CommunityContentSkeletonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(R.layout.community_content_skeleton, this, true);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        ItemsAdapter communityContentSkeletonAdapter = createAdapter(context);
        // Three placeholder items
        communityContentSkeletonAdapter.setItems(CollectionsKt.toList(MathUtils.rangeUntil(0, 3)));
        recyclerView.setAdapter(communityContentSkeletonAdapter);
        // The column count 3 appears in the layout manager and in both decorations, so these three
        // values are kept equal.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, Dimensions.dp(3), false));
        recyclerView.addItemDecoration(new GridColumnDecoration(3));
    }

    // Kotlin default-arguments constructor
    public CommunityContentSkeletonView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask nulls attributeSet and bit 4 zeroes the style. The two-argument
        // constructor passes 4.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final CommunityContentSkeletonAdapter createAdapter(Context context) {
        return new CommunityContentSkeletonAdapter(context);
    }
}
