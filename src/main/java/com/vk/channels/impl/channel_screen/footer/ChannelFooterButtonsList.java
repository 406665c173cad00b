/*
 * Builds a horizontal row of footer buttons from a list of FooterButton and reports which one was
 * clicked. setButtons clears the row and passes each button to addButton, along with its index and
 * the list size. addButton works out margins from the position and width and weight from the
 * button's width mode, creates the view through createButton, binds the data and adds it. A click
 * reads the listener field at click time and passes on the button's id, so the listener may be set
 * before or after setButtons.
 */
package com.vk.channels.impl.channel_screen.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vk.core.extensions.ViewExtKt;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.DisplayUtils;
import xsna.FooterButton;

public final class ChannelFooterButtonsList extends LinearLayout {
  public static final Companion COMPANION = new Companion(null);

  public OnFooterButtonClickListener footerButtonClickListener;

  public ChannelFooterButtonsList(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(HORIZONTAL);
    // Button height plus top and bottom spacing, 36dp + 2 × 10dp = 56dp, so an empty row keeps the
    // height of a filled one.
    setMinimumHeight(BUTTON_HEIGHT + (BUTTON_SPACING * 2));
  }

  public ChannelFooterButtonsList(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChannelFooterButtonsList(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    // Mask bit 2 turns attrs into null and bit 4 turns defStyleAttr into 0.
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public final void setButtons(List<FooterButton> buttons) {
    // Clearing first means every call replaces the row instead of appending to it; an empty list
    // leaves the row empty.
    removeAllViews();
    int buttonsCount = buttons.size();
    for (int i = 0, count = buttons.size(); i < count; i++) {
      FooterButton button =  buttons.get(i);
      addButton(button, i, buttonsCount);
    }
  }

  public final float getButtonWeight(FooterButton button) {

    // Only MATCH_PARENT buttons get weight 1, so they split the remaining width between them; the
    // others keep their own width.
    switch (button.getWidth()) {
      case MATCH_PARENT:
        return 1f;
      case WRAP_CONTENT:
        return 0f;
      case EQUAL_TO_HEIGHT:
        return 0f;
      default:
        return 0f;
    }

  }

  public final int getButtonWidth(FooterButton button) {

    switch (button.getWidth()) {
      case MATCH_PARENT:
        return LinearLayout.LayoutParams.MATCH_PARENT;
      case WRAP_CONTENT:
        return LinearLayout.LayoutParams.WRAP_CONTENT;
      case EQUAL_TO_HEIGHT:
        // EQUAL_TO_HEIGHT gives a square button, 36dp on each side.
        return BUTTON_HEIGHT;
      default:
        throw new NoWhenBranchMatchedException();
    }

  }

  public final com.vk.channels.impl.channel_screen.footer.FooterButtonView createButton(int buttonStartMargin, int buttonEndMargin, int buttonWidth, float buttonWeight) {
    com.vk.channels.impl.channel_screen.footer.FooterButtonView button = new com.vk.channels.impl.channel_screen.footer.FooterButtonView(getContext(), null, 0, 6, null);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(buttonWidth, BUTTON_HEIGHT, buttonWeight);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    button.setLayoutParams(layoutParams);
    // Top and bottom margins of BUTTON_SPACING match the spacing built into the minimum height.
    ViewExtKt.setMargins(
        button, buttonStartMargin, BUTTON_SPACING, buttonEndMargin, BUTTON_SPACING);
    return button;
  }

  public final void addButton(FooterButton footerButton, int buttonIndex, int buttonsCount) {
    // The first button gets a wider start margin, the last one an end margin
    final int buttonStartMargin = buttonIndex == 0 ? DisplayUtils.dp(16) : DisplayUtils.dp(8);
    // With three buttons the margins are 16/0, 8/0 and 8/16dp; a single button gets 16dp on both
    // sides.
    final int buttonEndMargin =
        buttonIndex == buttonsCount - 1 ? DisplayUtils.dp(16) : 0;
    com.vk.channels.impl.channel_screen.footer.FooterButtonView viewFactory =
        createButton(buttonStartMargin, buttonEndMargin, getButtonWidth(footerButton), getButtonWeight(footerButton));
    viewFactory.setFooterButton(footerButton);
    // The lambda captures this button, so each view reports its own id.
    viewFactory.setOnClickListener(v -> {
      notifyButtonClick(footerButton);
    });

    addView(viewFactory);
  }

  private void notifyButtonClick(FooterButton footerButton) {
    // Clicks are dropped while no listener is set.
    OnFooterButtonClickListener l = footerButtonClickListener;
    if (l != null) {
      l.onFooterButtonClick(footerButton.getId());
    }
  }

  @Deprecated
  public static final int BUTTON_HEIGHT = DisplayUtils.dp(36);

  @Deprecated
  public static final int BUTTON_SPACING = DisplayUtils.dp(10);

  public interface OnFooterButtonClickListener {

    void onFooterButtonClick(int id);
  }

  public final OnFooterButtonClickListener getFooterButtonClickListener() {
    return this.footerButtonClickListener;
  }

  public final void setFooterButtonClickListener(OnFooterButtonClickListener onFooterButtonClickListener) {
    this.footerButtonClickListener = onFooterButtonClickListener;
  }

  public static final class Companion {
    public Companion() {

    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

  }
}
