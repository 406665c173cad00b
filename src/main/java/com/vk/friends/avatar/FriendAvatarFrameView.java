/*
 * Draws a friend avatar as a circular image under a round story border, inside a frame of fixed
 * size. setRoundAvatarSize lays out both child views and has to run before the size is read back,
 * because getRoundAvatarSize reads the image's layout params. The loading methods show or hide the
 * border according to the border state and request the image through the VKImageView helpers.
 */
package com.vk.friends.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.vk.avatar.api.border.AvatarBorderState;
import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.core.ui.themes.VkThemeHelper;
import com.vk.core.util.Screen;
import com.vk.core.view.avatars.StoryBorderView;
import com.vk.im.R;
import com.vk.imageloader.view.VKImageHierarchy;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;

import xsna.AvatarBorderParams;
import kotlin.jvm.internal.Intrinsics;
import xsna.VkImageUiSource;

public final class FriendAvatarFrameView extends FrameLayout implements FriendAvatarView {
    public final VKImageView imageView;
    public final StoryBorderView borderView;

    public FriendAvatarFrameView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // The border has 1 dp padding and a 2 dp stroke in the avatar border colour. If the image
        // view has a hierarchy, the image is clipped to a circle with a 0.5 dp theme stroke and
        // scaled down to stay inside it.
        borderView = new StoryBorderView(context);
        borderView.setPadding(Screen.dp(1));
        borderView.setBorderColor(context.getColor(R.color.avatar_border));
        borderView.setBorderWidth(Screen.dp(2));
        imageView = new VKImageView(context);
        final VKImageHierarchy hierarchy = VKImageViewLoadingKt.getHierarchy(imageView);
        if (hierarchy != null) {
            final RoundingParams roundingParams = RoundingParams.asCircle();
            roundingParams.setScaleDownInsideBorders(true);
            roundingParams.setBorder(VkThemeHelper.resolveColor(R.attr.avatar_stroke), Screen.dpFloat(0.5f));
            hierarchy.setRoundingParams(roundingParams);
        }
    }

    @Override
    public void loadAvatar(String url, AvatarBorderType borderType, AvatarBorderState clip, Drawable drawable) {
        // The border shows for every clip state except NONE. Without a drawable, the current
        // placeholder is kept.
        borderView.setVisibility(!Intrinsics.areEqual(clip, AvatarBorderState.NONE) ? View.VISIBLE : View.GONE);

        if (drawable != null) {
            VKImageViewLoadingKt.setPlaceholderImage(imageView, drawable);
        }
        VKImageViewLoadingKt.load(imageView, url);
    }

    @Override
    public void bindAvatar(VkImageUiSource vkImageUiSource) {
        borderView.setVisibility(!Intrinsics.areEqual(vkImageUiSource != null ? vkImageUiSource.getBorderState() : null, AvatarBorderState.NONE) ? View.VISIBLE : View.GONE);

        if (vkImageUiSource != null) {
            final Drawable drawable = vkImageUiSource.getPlaceholder();
            if (drawable != null) {
                VKImageViewLoadingKt.setPlaceholderImage(imageView, drawable);
            }
        }
        // The URL is chosen for the current round size, so setRoundAvatarSize should have run
        // first.
        VKImageViewLoadingKt.load(imageView, vkImageUiSource != null ? vkImageUiSource.getUrl(getRoundAvatarSize()) : null);
    }

    @Override
    public int getRoundAvatarSize() {
        return imageView.getLayoutParams().width;
    }

    @Override
    public void setRoundAvatarSize(int roundAvatarSize) {
        // Non-positive sizes are ignored, which leaves the current layout untouched.
        if (roundAvatarSize <= 0) {
            return;
        }

        // Children are removed first, so repeated calls re-add the same two views instead of
        // failing because a view already has a parent.
        removeAllViews();
        // The frame adds 4 dp on each side. With 2 px per dp and a 48 px avatar, it is 48 + 2 × 8
        // = 64 px.
        final int frameSize = 2 * Screen.dp(4) + roundAvatarSize;
        final FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(roundAvatarSize, roundAvatarSize);
        imageParams.gravity = Gravity.CENTER;
        final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(frameSize, frameSize);
        frameParams.gravity = Gravity.CENTER;
        // The border is added after the image, so it is drawn above it.
        addView(imageView, imageParams);
        addView(borderView, frameParams);
    }

    @Override
    public AvatarBorderParams getBorderParams() {
        return null;
    }

    @Override
    public void setBorderParams(AvatarBorderParams params) {
    }

    @Override
    public View getView() {
        return this;
    }
}
