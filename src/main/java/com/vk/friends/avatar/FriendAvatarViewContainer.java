package com.vk.friends.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.toggle.FeaturesHelper;

import xsna.AvatarBorderParams;
import xsna.AvatarBorderState;
import xsna.AvatarSource;
import xsna.DefaultFriendAvatarView;
import xsna.DelegatingAvatarContainer;
import xsna.DeviceCapabilities;
import xsna.FriendsStyleables;

/**
 * Implements FriendAvatarView by forwarding every call to whichever delegate the base container
 * holds.
 */
public final class FriendAvatarViewContainer extends DelegatingAvatarContainer<FriendAvatarView> implements FriendAvatarView {
    public FriendAvatarViewContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FriendAvatarViewContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attributeSet, FriendsStyleables.FriendAvatarViewContainer);
        // A missing avatarSize gives 0. FriendAvatarFrameView ignores sizes of 0 or less.
        setRoundAvatarSize(a.getDimensionPixelSize(FriendsStyleables.FriendAvatarViewContainer_avatarSize, 0));
        // -1 marks a missing borderWidth attribute, so the width becomes null rather than 0.
        int dp = a.getDimensionPixelSize(FriendsStyleables.FriendAvatarViewContainer_borderWidth, -1);
        setBorderParams(new AvatarBorderParams(false, dp != -1 ? Float.valueOf(dp) : null, null, false, null, null, null, 125, null));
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
    public boolean isFeatureEnabled() {
        // Requires the delegate flag. On limited devices it also requires the separate
        // limited-device flag.
        return FeaturesHelper.INSTANCE.isFriendAvatarDelegateEnabled()
                && (!DeviceCapabilities.isLimited() || FeaturesHelper.INSTANCE.isFriendAvatarDelegateOnLimitedDevicesEnabled());
    }

    @Override
    public void loadAvatar(String fallbackUrl, AvatarBorderType borderType, AvatarBorderState clip, Drawable drawable) {
        // The placeholder argument is left to its default value
        FriendAvatarView.DefaultImpls.loadAvatar$default(getDelegate(), fallbackUrl, borderType, clip, null, 8, null);
    }

    @Override
    public void bindAvatar(AvatarSource avatar) {
        getDelegate().bindAvatar(avatar);
    }

    @Override
    public int getRoundAvatarSize() {
        // Size and border params are read from and written to the current delegate, not stored
        // here.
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
