/*
 * Shows an avatar as a circular image centered inside a frame. The image view is created in the
 * constructor but becomes a child only when setRoundAvatarSize gets a positive size. load sets an
 * optional placeholder and then loads the given string. setBorderParams turns a thin,
 * theme-colored border on or off instead of storing the params.
 */
package com.vk.newsfeed.impl.views.avatar.likes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.core.ui.themes.ThemeHelper;
import com.vk.core.util.Screen;
import com.vk.im.R;
import com.vk.imageloader.view.VKCircleImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;

import xsna.AvatarBorderParams;
import xsna.AvatarOptions;
import xsna.LikesAvatarView;

public final class CircleAvatarView extends FrameLayout implements LikesAvatarView {
  public final VKCircleImageView imageView;

  @Override
  public void load(
      String str,
      AvatarBorderType avatarBorderType,
      AvatarOptions avatarOptions,
      Drawable drawable) {
    // The placeholder changes only when a drawable is given. The border type and options arguments
    // are not used here.
    if (drawable != null) {
      VKImageViewLoadingKt.setPlaceholderImage(this.imageView, drawable);
    }
    this.imageView.load(str);
  }

  @Override
  public AvatarBorderParams getBorderParams() {
    // Border params are never stored, because setBorderParams applies them straight to the image
    // view.
    return null;
  }

  @Override
  public int getRoundAvatarSize() {
    // This is the laid-out width, so it reads 0 until the image view has been measured and placed.
    return this.imageView.getWidth();
  }

  @Override
  public CircleAvatarView getView() {
    return this;
  }

  @Override
  public void setBorderParams(AvatarBorderParams borderParams) {
    if (borderParams != null && borderParams.isBorderVisible()) {
      // A visible border is 0.5dp wide in the theme's avatar border color. Any other case,
      // including null params, gets width 0 and color 0.
      this.imageView.setBorder(Screen.dpFloat(0.5f), ThemeHelper.resolveColor(R.attr.avatarBorderColor));
    } else {
      this.imageView.setBorder(0.0f, 0);
    }
  }

  @Override
  public void setRoundAvatarSize(int i) {
    // A size of zero or less keeps the current layout. With size 0 the image view may never be
    // added at all.
    if (i <= 0) {
      return;
    }
    // The image view is removed first because addView throws if the view already has a parent.
    removeAllViews();
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(i, i);
    // 17 is Gravity.CENTER, which centers the square image in the frame.
    layoutParams.gravity = 17;
    this.imageView.setLayoutParams(layoutParams);
    addView(this.imageView);
  }

  public CircleAvatarView(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    this.imageView = new VKCircleImageView(context);
  }
}
