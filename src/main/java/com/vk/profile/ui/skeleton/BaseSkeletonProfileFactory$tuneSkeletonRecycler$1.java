package com.vk.profile.ui.skeleton;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose z() override returns false.
 */
public final class BaseSkeletonProfileFactory$tuneSkeletonRecycler$1 extends LinearLayoutManager {
	public BaseSkeletonProfileFactory$tuneSkeletonRecycler$1(Context context) {
		super(context);
	}

	@Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
	public boolean z() {
		return false;
	}
}
