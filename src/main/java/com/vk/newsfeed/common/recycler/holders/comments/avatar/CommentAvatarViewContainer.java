/*
 * Provides a comment avatar view that forwards getView, setAvatarBorder and load to whatever
 * getDelegate from DelegatingViewContainer returns. The class supplies the two possible delegates:
 * CommentAvatarViewImpl from createDelegate and AlternateCommentAvatarView from
 * createAlternateDelegate. All three constructors pass context, attributes and style int through
 * to the base class.
 */
package com.vk.newsfeed.common.recycler.holders.comments.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;

import xsna.AlternateCommentAvatarView;
import xsna.CommentAvatarView;
import xsna.CommentAvatarViewImpl;
import xsna.DefaultConstructorMarker;
import xsna.DelegatingViewContainer;

public final class CommentAvatarViewContainer extends DelegatingViewContainer<CommentAvatarView> implements CommentAvatarView {
    public CommentAvatarViewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CommentAvatarViewContainer(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument constructor. Bit 2 of the mask replaces attributeSet with null and bit
        // 4 replaces the style int with 0. For example, mask 4 keeps the attributes and uses style
        // 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @Override
    public View getView() {
        return getDelegate().getView();
    }

    public CommentAvatarViewContainer(Context context, AttributeSet attributeSet) {
        // Mask 4 makes the constructor above use style 0 while keeping attributeSet.
        this(context, attributeSet, 0, 4, null);
    }

    @Override
    public void setAvatarBorder(boolean z, AvatarBorderType avatarBorderType) {
        getDelegate().setAvatarBorder(z, avatarBorderType);
    }

    @Override
    public CommentAvatarView createDelegate(Context context, AttributeSet attributeSet, int i) {
        return new CommentAvatarViewImpl(context, attributeSet, i);
    }

    @Override
    public CommentAvatarView createAlternateDelegate(Context context, AttributeSet attributeSet, int i) {
        return new AlternateCommentAvatarView(context, attributeSet, i);
    }

    @Override
    public void load(String str) {
        getDelegate().load(str);
    }
}
