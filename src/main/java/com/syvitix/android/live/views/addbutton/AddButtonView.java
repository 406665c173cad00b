/*
 * A text button that serves as the view side of a presenter contract. Clicks and show/hide/reset
 * calls go to the presenter, which pushes the caption, arrow and highlight state back through
 * updateButton. The first update after construction or onReset is applied at once. Later updates
 * fade the button out over 300 ms, swap its text and colors, then fade back in over 300 ms. When
 * highlighted, the button gets a pale grey tint with blue text; otherwise it gets a blue tint with
 * white text.
 */
package com.syvitix.android.live.views.addbutton;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.vk.core.util.Screen;
import com.vk.im.R;

public class AddButtonView extends AppCompatButton implements AddButtonContract.ViewContract {
    private AddButtonContract.PresenterContract presenter;
    private boolean firstBind = true;

    public AddButtonView(Context context, AttributeSet attrs) {
        // The single-context constructors delegate here, so padding and the click handler are
        // always installed by the three-argument constructor.
        this(context, attrs, R.style.Widget_AppCompat_Button_Colored);
    }

    public AddButtonView(Context context) {
        this(context, null);
    }

    public AddButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so this 24dp horizontal and 8dp vertical padding replaces whatever the
        // style supplied.
        setPadding(Screen.dp(24.0f), Screen.dp(8.0f), Screen.dp(24.0f), Screen.dp(8.0f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the lifecycle methods, this call is not guarded, so a presenter must be
                // set before the first click.
                presenter.onClick();
            }
        });
    }

    @Override
    public AddButtonContract.PresenterContract getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AddButtonContract.PresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShown() {
        if (presenter != null) {
            presenter.onShown();
        }
    }

    @Override
    public void onHidden() {
        if (presenter != null) {
            presenter.onHidden();
        }
    }

    @Override
    public void onReset() {
        // Clearing the flag makes the next updateButton apply immediately, without a fade.
        firstBind = true;
        if (presenter != null) {
            presenter.onReset();
        }
    }

    @Override
    public void updateButton(final String text, final boolean withArrow, final boolean highlighted) {
        if (firstBind) {
            bindText(text, withArrow, highlighted);
            firstBind = false;
        } else {
            // Dropping the old listener before cancelling stops an earlier fade's end callback
            // from binding stale text; with two quick updates A then B, A's fade is abandoned and
            // only B is bound.
            animate().setListener(null).cancel();
            animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // ViewPropertyAnimator keeps its listener across animate() calls, so without
                    // clearing it here the end of the fade-in would call this method again and
                    // rebind in an endless loop.
                    animate().setListener(null).cancel();
                    bindText(text, withArrow, highlighted);
                    animate().alpha(1).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @SuppressWarnings("deprecation")
    private void bindText(String text, boolean withArrow, boolean highlighted) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        setColor(ContextCompat.getColor(getContext(), highlighted ? R.color.pale_grey : R.color.header_blue));
        setTextColor(ContextCompat.getColor(getContext(), !highlighted ? R.color.white : R.color.header_blue));
        if (withArrow) {
            // The one-character placeholder only reserves a position; the ImageSpan over index 0
            // to 1 draws the arrow in its place.
            Spannable imageSpan = Spannable.Factory.getInstance().newSpannable("F");
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_profile_btn_arrow);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // 10000 is the top drawable level, so any level-dependent arrow drawable is shown in
            // full.
            drawable.setLevel(10000);
            ImageSpan imageSpanObj = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            imageSpan.setSpan(imageSpanObj, 0, 1, 0);
            // The space keeps the arrow from touching the last letter of the caption.
            ssb.append(" ");
            ssb.append(imageSpan);
        }
        setText(ssb);
    }

    private void setColor(int color) {
        // Every state maps to the same color, so the tint stays constant whether the button is
        // pressed or disabled.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int[] colors = new int[]{
                color,
                color,
                color,
                color
        };
        ViewCompat.setBackgroundTintList(this, new ColorStateList(states, colors));
        // SRC_IN replaces the background's colors with the tint while keeping its shape and alpha.
        ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SRC_IN);
    }
}
