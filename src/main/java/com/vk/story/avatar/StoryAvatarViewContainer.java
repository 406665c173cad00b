/*
 * A view that implements StoryAvatar by forwarding each avatar call to a delegate supplied by its
 * DelegateViewContainer base. It provides two delegate factories: a StoryAvatarImageView as the
 * primary and a StoryCircleImageView as the secondary. isPrimaryDelegateEnabled gates the primary
 * on feature flags and the restriction state.
 */
package com.vk.story.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.imageloader.view.VKImageView;
import com.vk.toggle.FeaturesHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.DelegateViewContainer;
import xsna.StoryAvatar;
import xsna.StoryAvatarRestriction;

public final class StoryAvatarViewContainer extends DelegateViewContainer<StoryAvatar> implements StoryAvatar {
    public StoryAvatarViewContainer(Context context, AttributeSet attributeSet) {
        // Passes mask 4 to the defaulting constructor, so the attribute set is kept and the style
        // argument becomes 0.
        this(context, attributeSet, 0, 4, null);
    }

    public StoryAvatarViewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public StoryAvatarViewContainer(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in i2 replaces one argument with its default: bit 2 makes attributeSet null
        // and bit 4 makes the style 0. With i2 = 4, (4 & 2) is 0 and (4 & 4) is 4, so only the
        // style is reset.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @Override
    public void bindContainer(StoriesContainer storiesContainer, boolean z) {
        getDelegate().bindContainer(storiesContainer, z);
    }

    // Decides whether the delegate from createPrimaryDelegate is used instead of the circle image view.
    @Override
    public boolean isPrimaryDelegateEnabled() {
        FeaturesHelper featuresHelper = FeaturesHelper.INSTANCE;
        // True only when the story avatar feature is on and either no restriction applies or the
        // feature is also allowed while restricted; for example, enabled but restricted without
        // that allowance gives false.
        return featuresHelper.isStoryAvatarEnabled() && (!StoryAvatarRestriction.isRestricted() || featuresHelper.isStoryAvatarAllowedWhenRestricted());
    }

    @Override
    public VKImageView getImageView() {
        return getDelegate().getImageView();
    }

    @Override
    public View getView() {
        return getDelegate().getView();
    }

    @Override
    public StoryAvatar createPrimaryDelegate(Context context, AttributeSet attributeSet, int i) {
        return new StoryAvatarImageView(context, attributeSet, i);
    }

    @Override
    public StoryAvatar createSecondaryDelegate(Context context, AttributeSet attributeSet, int i) {
        return new StoryCircleImageView(context, attributeSet, i);
    }

    @Override
    public void loadAvatar(String str, AvatarBorderType avatarBorderType) {
        getDelegate().loadAvatar(str, avatarBorderType);
    }

    @Override
    public void setImageResource(int i) {
        getDelegate().setImageResource(i);
    }

    @Override
    public void setPlaceholderImage(int i) {
        getDelegate().setPlaceholderImage(i);
    }
}
