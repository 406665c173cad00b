/*
 * Friend avatar view that picks one of two implementations at runtime and forwards each
 * FriendAvatarView call to it. The primary DefaultFriendAvatarView is used when the checks in
 * isPrimaryDelegateEnabled pass, and FriendAvatarFrameView is used otherwise. The constructor
 * applies the avatar size and border width from XML through the same delegate.
 */
package com.vk.friends.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderState;
import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.im.R;
import com.vk.toggle.FeaturesHelper;

import xsna.AvatarBorderParams;
import xsna.VkImageUiSource;
import xsna.DefaultFriendAvatarView;
import xsna.DelegateViewContainer;
import xsna.StoryAvatarRestriction;

public final class FriendAvatarViewContainer extends DelegateViewContainer<FriendAvatarView> implements FriendAvatarView {
    public FriendAvatarViewContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FriendAvatarViewContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FriendAvatarViewContainer);
        // A missing avatarSize gives 0. A missing borderWidth leaves -1, which becomes a null
        // width in the border params.
        setRoundAvatarSize(a.getDimensionPixelSize(R.styleable.FriendAvatarViewContainer_avatarSize, 0));
        int dp = a.getDimensionPixelSize(R.styleable.FriendAvatarViewContainer_borderWidth, -1);
        setBorderParams(new AvatarBorderParams(dp != -1 ? Float.valueOf(dp) : null, false, new AvatarBorderParams.Options(null)));
    }

    @Override
    public FriendAvatarView createPrimaryDelegate(Context context, AttributeSet attributeSet, int defStyle) {
        return new DefaultFriendAvatarView(context, attributeSet, defStyle);
    }

    @Override
    public FriendAvatarView createSecondaryDelegate(Context context, AttributeSet attributeSet, int defStyle) {
        return new FriendAvatarFrameView(context, attributeSet, defStyle);
    }

    @Override
    public boolean isPrimaryDelegateEnabled() {
        // The primary view needs the delegate flag, and on devices under story avatar restriction
        // it also needs the limited-devices flag. With the flag on and no restriction, the primary
        // is used. With the flag on, a restriction and the second flag off, the frame view is
        // used.
        return FeaturesHelper.INSTANCE.isFriendAvatarDelegateEnabled()
                && (!StoryAvatarRestriction.isRestricted() || FeaturesHelper.INSTANCE.isFriendAvatarDelegateOnLimitedDevicesEnabled());
    }

    @Override
    public void loadAvatar(String fallbackUrl, AvatarBorderType borderType, AvatarBorderState clip, Drawable drawable) {
        // The placeholder argument is left to its default value
        getDelegate().loadAvatar(fallbackUrl, borderType, clip, null);
    }

    @Override
    public void bindAvatar(VkImageUiSource avatar) {
        // The remaining methods forward unchanged to the delegate chosen by DelegateViewContainer.
        getDelegate().bindAvatar(avatar);
    }

    @Override
    public int getRoundAvatarSize() {
        return getDelegate().getRoundAvatarSize();
    }

    @Override
    public void setRoundAvatarSize(int roundAvatarSize) {
        getDelegate().setRoundAvatarSize(roundAvatarSize);
    }

    @Override
    public AvatarBorderParams getBorderParams() {
        return getDelegate().getBorderParams();
    }

    @Override
    public void setBorderParams(AvatarBorderParams params) {
        getDelegate().setBorderParams(params);
    }

    @Override
    public View getView() {
        return getDelegate().getView();
    }
}
