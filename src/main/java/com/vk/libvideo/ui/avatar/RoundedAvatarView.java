/*
 * Circular avatar image: the constructor sets circle rounding on the image hierarchy and avatar
 * scaling, and bind only loads the url, ignoring the animate flag and params.
 */
package com.vk.libvideo.ui.avatar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.RoundingParams;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;

import shared.AvatarParams;
import shared.AvatarView;
import xsna.ImageScaling;

public final class RoundedAvatarView extends VKImageView implements AvatarView {

    public RoundedAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rounding and scale type are set once here, so every image loaded later through bind is
        // shown as a circle.
        VKImageViewLoadingKt.getHierarchy(this).setRoundingParams(RoundingParams.asCircle());
        setActualScaleType(ImageScaling.Type.AVATAR);
    }

    @Override
    public void bind(String url, boolean animate, AvatarParams params) {
        VKImageViewLoadingKt.load(this, url);
    }

    @Override
    public RoundedAvatarView getView() {
        // This view serves as both the avatar view and its image view.
        return this;
    }

    @Override
    public VKImageView getImageView() {
        return this;
    }
}
