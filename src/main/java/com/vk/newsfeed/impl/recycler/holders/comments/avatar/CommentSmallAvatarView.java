/*
 * Shows a comment avatar as a single VKImageView that is itself the AvatarView, with no delegate.
 * load hands the URL to the image loader's load extension for this view, and getView returns the
 * view itself.
 */
package com.vk.newsfeed.impl.recycler.holders.comments.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;

import xsna.AvatarView;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CommentSmallAvatarView extends VKImageView implements AvatarView {
    public CommentSmallAvatarView(Context context, AttributeSet attributeSet) {
        // Mask 4 resets the style attribute to 0 and keeps the attribute set.
        this(context, attributeSet, 0, 4, null);
    }

    @Override // xsna.AvatarView
    public void setBorder(boolean z, AvatarBorderType textureType) {
    }

    public CommentSmallAvatarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CommentSmallAvatarView(Context context, AttributeSet attributeSet, int i, int defStyleRes, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defStyleRes & 2) != 0 ? null : attributeSet, (defStyleRes & 4) != 0 ? 0 : i);
    }

    @Override // xsna.AvatarView
    public void load(String url) {
        VKImageViewLoadingKt.load(this, url);
    }

    @Override // xsna.AvatarView
    public View getView() {
        // Because this returns the view itself, callers can add it to a layout directly.
        return this;
    }
}
