/*
 * Avatar container whose plain and avatar delegates are both VKImageView instances built with the
 * container's context, attributes and style.
 */
package com.vk.core.view.avatars;

import android.content.Context;
import android.util.AttributeSet;

import com.vk.imageloader.view.VKImageView;

import xsna.BaseAvatarViewContainer;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SimpleAvatarViewContainer extends BaseAvatarViewContainer<VKImageView> {
    public SimpleAvatarViewContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Default-argument constructor: mask bit 2 nulls attributeSet and bit 4 sets style 0. The
     * two-argument constructor passes 4, so it keeps the attributes and uses style 0.
     */
    public SimpleAvatarViewContainer(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public SimpleAvatarViewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public VKImageView createDelegate(Context context, AttributeSet attributeSet, int i) {
        // The plain and the framed avatar are the same image view here.
        return createAvatarViewDelegate(context, attributeSet, i);
    }

    @Override
    public VKImageView createAvatarViewDelegate(Context context, AttributeSet attributeSet, int i) {
        return new VKImageView(context, attributeSet, i);
    }
}
