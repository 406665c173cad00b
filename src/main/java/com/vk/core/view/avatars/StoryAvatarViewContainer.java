/*
 * Supplies an avatar container whose avatar views are StoryCircleImageView instances, created in
 * createAvatarView with the container's context, attributes and style. The default-argument
 * constructor puts null in place of the attribute set when mask bit 2 is set, and 0 in place of
 * the style when bit 4 is set.
 */
package com.vk.core.view.avatars;

import android.content.Context;
import android.util.AttributeSet;

import avatarviews.AvatarViewContainer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoryAvatarViewContainer extends AvatarViewContainer<StoryCircleImageView> {

    public StoryAvatarViewContainer(Context context, AttributeSet attributeSet) {
        // Mask 4 sets only the style bit, so the given attribute set is kept and the style becomes
        // 0.
        this(context, attributeSet, 0, 4, null);
    }

    public StoryAvatarViewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public StoryCircleImageView createAvatarView(Context context, AttributeSet attributeSet, int i) {
        return new StoryCircleImageView(context, attributeSet, i);
    }

    public StoryAvatarViewContainer(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }
}
