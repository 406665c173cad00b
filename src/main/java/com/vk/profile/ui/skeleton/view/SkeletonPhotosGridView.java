/*
 * Provides a photo grid made only of placeholders. The grid reports zero photos, and its binding,
 * clearing, click, recycling, tint and update hooks all do nothing. createPhotoView is the only
 * hook with behaviour. It returns plain views whose background is the skeleton photo drawable.
 */
package com.vk.profile.ui.skeleton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

import photogrid.BasePhotosGridView;

import com.vk.im.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SkeletonPhotosGridView extends BasePhotosGridView {
    public SkeletonPhotosGridView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public SkeletonPhotosGridView(Context context, AttributeSet attributeSet, int i13) {
        super(context, attributeSet, i13);
    }

    /**
     * Constructor for Kotlin default arguments. Bit 2 of the mask replaces attributeSet with null
     * and bit 4 replaces the style attribute with 0. The two-argument constructor passes 4, so it
     * keeps the attributes it was given and uses style 0.
     */
    public /* synthetic */ SkeletonPhotosGridView(Context context, AttributeSet attributeSet, int i13, int i14, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i14 & 2) != 0 ? null : attributeSet, (i14 & 4) != 0 ? 0 : i13);
    }

    @Override
    public int getPhotosCount() {
        return 0;
    }

    @Override
    public void clearPhotos() {
    }

    @Override
    public void bindPhoto(int i13, View view) {
    }

    @Override
    public void setClickListener(Function1<? super Integer, Unit> function1) {
    }

    @Override
    public View createPhotoView() {
        // A new view is created on every call. recyclePhotoView is empty, so this class keeps no
        // pool of views.
        View view = new View(getContext());
        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.skeleton_photo_background));
        return view;
    }

    @Override
    public void recyclePhotoView(View view) {
    }

    @Override
    public void updateTint() {
    }

    @Override
    public void updatePhotos() {
    }
}
