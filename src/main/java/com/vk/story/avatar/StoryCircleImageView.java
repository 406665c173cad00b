/*
 * Adapts the core round story image view to the StoryAvatar interface. Both view getters return
 * this view itself, and both ways of binding load an image into it.
 */
package com.vk.story.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;

import xsna.StoryAvatar;

/**
 * The plain round story avatar: the owner's picture cut to a circle, whatever the border type.
 */
public final class StoryCircleImageView extends com.vk.core.view.avatars.StoryCircleImageView implements StoryAvatar {

    public StoryCircleImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void bindContainer(StoriesContainer container, boolean showUnseen) {
        // Loads the owner's photo, or passes null to the loader when the container has no owner.
        VKImageViewLoadingKt.load(this, container.getOwner() != null ? container.getOwner().getPhoto() : null);
    }

    @Override
    public VKImageView getImageView() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void loadAvatar(String url, AvatarBorderType type) {
        VKImageViewLoadingKt.load(this, url);
    }
}
