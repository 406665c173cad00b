/*
 * Creates a PrimaryAvatarView and a SecondaryAvatarView through its factory overrides and meets
 * AvatarView by passing setBorder, load and getView straight to the view getDelegate() returns.
 * Its members match CommentAvatarViewContainer one for one, so the two differ only in class type.
 */
package com.vk.newsfeed.impl.recycler.holders.comments.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;

import xsna.AvatarView;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.DelegatingAvatarContainer;
import xsna.PrimaryAvatarView;
import xsna.SecondaryAvatarView;

public final class CommentBadgeAvatarViewContainer extends DelegatingAvatarContainer<AvatarView> implements AvatarView {
    public CommentBadgeAvatarViewContainer(Context context, AttributeSet attributeSet) {
        // Mask 4 sets the style attribute to 0 and keeps the attribute set as given.
        this(context, attributeSet, 0, 4, null);
    }

    @Override // xsna.AvatarView
    public void setBorder(boolean z, AvatarBorderType textureType) {
        getDelegate().setBorder(z, textureType);
    }

    public CommentBadgeAvatarViewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CommentBadgeAvatarViewContainer(Context context, AttributeSet attributeSet, int i, int defStyleRes, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 swaps the attribute set for null and bit 4 swaps the style attribute for 0.
        this(context, (defStyleRes & 2) != 0 ? null : attributeSet, (defStyleRes & 4) != 0 ? 0 : i);
    }

    @Override
    public AvatarView createPrimaryView(Context context, AttributeSet attributeSet, int i) {
        return new PrimaryAvatarView(context, attributeSet, i);
    }

    @Override
    public AvatarView createSecondaryView(Context context, AttributeSet attributeSet, int i) {
        return new SecondaryAvatarView(context, attributeSet, i);
    }

    @Override
    public View getView() {
        return getDelegate().getView();
    }

    @Override
    public void load(String str) {
        // The URL string reaches the delegate unchanged, so all loading work happens in that view.
        getDelegate().load(str);
    }
}
