/*
 * Avatar slot that acts as whichever AvatarView the SwitchableViewContainer base class holds as
 * its delegate, passing bind, getView and getImageView straight through to it. It supplies the
 * base class with a feature check and two factories, one building a VideoAvatarView and one
 * building a RoundedAvatarView as the fallback.
 */
package com.vk.libvideo.ui.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.imageloader.view.VKImageView;
import com.vk.toggle.Features;
import com.vk.toggle.FeaturesHelper;

import shared.AvatarParams;
import shared.AvatarView;
import shared.DevicePerformance;
import shared.SwitchableViewContainer;
import shared.VideoAvatarView;

public final class VideoAvatarViewContainer extends SwitchableViewContainer<AvatarView> implements AvatarView {

    public VideoAvatarViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoAvatarViewContainer(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public void bind(String url, boolean animate, AvatarParams params) {
        // animate and params are passed on unchanged, though the RoundedAvatarView fallback
        // ignores them.
        getDelegate().bind(url, animate, params);
    }

    @Override
    public boolean isFeatureEnabled() {
        // True only when the video NFT avatar toggle is on and either the device is not low-end or
        // the low-end override allows video avatars; for example, toggle on, a low-end device and
        // the override off give false.
        return Features.Type.FEATURE_VIDEO_NFT_AVATARS.isEnabled()
                && (!DevicePerformance.isLowEnd() || FeaturesHelper.INSTANCE.allowVideoAvatarsOnLowEnd());
    }

    @Override
    public AvatarView createFeatureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        return new VideoAvatarView(context, attrs, defStyleAttr);
    }

    @Override
    public AvatarView createFallbackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Uses the three-argument constructor, which is the only one RoundedAvatarView declares.
        return new RoundedAvatarView(context, attrs, defStyleAttr);
    }

    @Override
    public VKImageView getImageView() {
        return getDelegate().getImageView();
    }

    @Override
    public View getView() {
        return getDelegate().getView();
    }

}
