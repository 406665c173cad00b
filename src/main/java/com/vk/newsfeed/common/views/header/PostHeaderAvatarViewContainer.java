/*
 * Implements PostHeaderAvatarView by forwarding each interface call to the delegate held by
 * DelegatingViewContainer. createAvatarView and createPhotoView supply the two concrete delegate
 * kinds, AvatarView and HeaderPhotoView, each built from the container's own constructor
 * arguments. Click listeners, placeholder and image settings therefore take effect on whichever
 * delegate is current rather than on the container.
 */
package com.vk.newsfeed.common.views.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import shared.DelegatingViewContainer;

public final class PostHeaderAvatarViewContainer extends DelegatingViewContainer<PostHeaderAvatarView> implements PostHeaderAvatarView {

    public PostHeaderAvatarViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostHeaderAvatarViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getView() {
        // Returns the delegate's view, not this container, so callers get the inner avatar or
        // photo view.
        return getDelegate().getView();
    }

    @Override
    public void setClickListener(@Nullable ClickListener clickListener) {
        getDelegate().setClickListener(clickListener);
    }

    /**
     * Factory for the avatar delegate, built with the same context, attributes and style as the
     * container.
     */
    @NonNull
    @Override
    public PostHeaderAvatarView createAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        return new AvatarView(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public PostHeaderAvatarView createPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        return new HeaderPhotoView(context, attrs, defStyleAttr);
    }

    @Override
    public void setEmptyImagePlaceholder(int emptyImagePlaceholder) {
        getDelegate().setEmptyImagePlaceholder(emptyImagePlaceholder);
    }

    @Override
    public void setPhotoClickListener(@Nullable HeaderPhotoView.PhotoClickListener photoClickListener) {
        getDelegate().setPhotoClickListener(photoClickListener);
    }

    /**
     * Drawable and scale type go straight to the delegate, so its own handling of scaleType
     * applies.
     */
    @Override
    public void setImage(@Nullable Drawable drawable, @NonNull ImageView.ScaleType scaleType) {
        getDelegate().setImage(drawable, scaleType);
    }
}
