/*
 * Puts one LikesAvatarView delegate behind a single view and forwards every interface call to
 * getDelegate(). DefaultLikesAvatarView is the primary delegate and CircleAvatarView the secondary
 * one. isPrimaryDelegateEnabled reports whether the feature flags allow the primary. After the
 * super constructor returns, the XML attributes for size and border are read and pushed through
 * the same forwarding setters.
 */
package com.vk.newsfeed.impl.views.avatar.likes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.im.R;
import com.vk.toggle.FeaturesHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.AvatarBorderParams;
import xsna.AvatarOptions;
import xsna.DefaultLikesAvatarView;
import xsna.DelegateViewContainer;
import xsna.LikesAvatarView;
import xsna.StoryAvatarRestriction;

public final class LikesAvatarViewContainer extends DelegateViewContainer<LikesAvatarView> implements LikesAvatarView {

  @Override
  public void load(String str, AvatarBorderType avatarBorderType, AvatarOptions avatarOptions, Drawable drawable) {
    getDelegate().load(str, avatarBorderType, avatarOptions, drawable);
  }

  @Override
  public LikesAvatarView createPrimaryDelegate(Context context, AttributeSet attributeSet, int i) {
    return new DefaultLikesAvatarView(context, attributeSet, i);
  }

  @Override
  public AvatarBorderParams getBorderParams() {
    return getDelegate().getBorderParams();
  }

  @Override
  public int getRoundAvatarSize() {
    return getDelegate().getRoundAvatarSize();
  }

  @Override
  public View getView() {
    return getDelegate().getView();
  }

  public LikesAvatarViewContainer(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0, 4, null);
  }

  public LikesAvatarViewContainer(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    TypedArray obtainStyledAttributes =
        context.obtainStyledAttributes(attributeSet, R.styleable.likesAvatarView);
    // A missing size attribute gives 0. The CircleAvatarView delegate ignores that value.
    setRoundAvatarSize(
        obtainStyledAttributes.getDimensionPixelSize(R.styleable.likesAvatarView_roundAvatarSize, 0));
    int borderWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.likesAvatarView_avatarBorderWidth, -1);
    boolean showBorder = obtainStyledAttributes.getBoolean(R.styleable.likesAvatarView_showAvatarBorder, false);
    // The scale is passed only when it is positive. The default 0, or any negative value, becomes
    // null. So 1.2 gives Options(1.2), while 0 gives Options(null).
    float borderScale = obtainStyledAttributes.getFloat(R.styleable.likesAvatarView_avatarBorderScale, 0.0f);
    // -1 means the border width attribute is not set
    setBorderParams(
        new AvatarBorderParams(borderWidth != -1 ? Float.valueOf(borderWidth) : null, showBorder, new AvatarBorderParams.Options(borderScale > 0.0f ? Float.valueOf(borderScale) : null)));
  }

  public LikesAvatarViewContainer(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
    // This is the Kotlin default-arguments bridge. Bit 4 of the mask means defStyle was omitted,
    // so 0 is used. The two-argument constructor passes mask 4, which ends up calling (context,
    // attrs, 0).
    this(context, attributeSet, (i2 & 4) != 0 ? 0 : i);
  }

  @Override
  public boolean isPrimaryDelegateEnabled() {
    FeaturesHelper featuresHelper = FeaturesHelper.INSTANCE;
    // The likes-avatars flag is required. After that, either stories are not restricted, or the
    // unrestricted flag overrides the restriction. For example, enabled plus restricted plus no
    // override gives false, and enabled plus unrestricted gives true.
    return featuresHelper.isLikesAvatarsEnabled() && (!StoryAvatarRestriction.isRestricted() || featuresHelper.isLikesAvatarsUnrestricted());
  }

  @Override
  public LikesAvatarView createSecondaryDelegate(Context context, AttributeSet attributeSet, int i) {
    return new CircleAvatarView(context, attributeSet, i);
  }

  @Override
  public void setBorderParams(AvatarBorderParams borderParams) {
    getDelegate().setBorderParams(borderParams);
  }

  @Override
  public void setRoundAvatarSize(int i) {
    getDelegate().setRoundAvatarSize(i);
  }
}
