package com.vk.profile.ui.skeleton;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager of a placeholder list, which does not scroll.
 */
public final class BaseSkeletonProfileFactory$tuneSkeletonRecycler$1 extends LinearLayoutManager {
	public BaseSkeletonProfileFactory$tuneSkeletonRecycler$1(Context context) {
		super(context);
	}

	@Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
	public boolean canScrollVertically() {
		return false;
	}
}
