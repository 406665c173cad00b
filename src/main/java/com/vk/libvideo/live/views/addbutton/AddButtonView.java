/*
 * Shows a text button whose background and text colors depend on whether the bound state counts as
 * added, and forwards clicks and lifecycle calls to an attached presenter. The presenter drives
 * bindState. The first call after construction or resume applies at once. Later calls fade the
 * button out over 300 ms, swap the text and colors in TextSwapListener, then fade back in. pause,
 * resume and release reach the presenter only when one is set.
 */
package com.vk.libvideo.live.views.addbutton;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.vk.core.util.Screen;

import xsna.ButtonPresenter;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import com.vk.libvideo.R;
import xsna.PresenterView;

public class AddButtonView extends AppCompatButton implements AddButtonContract.View {

    // The first state after creation or resume is applied without the fade animation.
    public boolean firstUpdate = true;
    public ButtonPresenter presenter;

    public AddButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.addButtonStyle);
    }

    public AddButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fixed padding of 24 dp left and right and 8 dp top and bottom, converted to pixels for
        // the screen; it is set after the super constructor, so it replaces any padding from the
        // style.
        setPadding(Screen.dpToPx(24.0f), Screen.dpToPx(8.0f), Screen.dpToPx(24.0f), Screen.dpToPx(8.0f));
        setOnClickListener(new PresenterClickListener());
    }

    // Uses the same background tint for every state.
    private void setColor(int color) {
        // Enabled, disabled, unchecked and pressed all map to one color. The SRC_IN mode set below
        // draws that color in place of the background's own colors, keeping only the background's
        // shape.
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}, new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_pressed}};
        int[] colors = new int[]{color, color, color, color};
        ViewCompat.setBackgroundTintList(this, new ColorStateList(states, colors));
        ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void bindState(String text, boolean flag, AddButtonContract.State state) {
        if (this.firstUpdate) {
            applyState(text, flag, state);
            this.firstUpdate = false;
            return;
        }
        // The listener is cleared before cancelling so that a fade still running for an earlier
        // state cannot reach its end callback and apply that older text; the newest state wins.
        animate().setListener(null).cancel();
        animate().alpha(0.0F).setDuration(300).setListener(new TextSwapListener(text, flag, state)).start();
    }

    public final void applyState(String text, boolean flag, AddButtonContract.State state) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The colors are mirrored between the two cases: an added state gets the default color as
        // background and the inverse color as text, and any other state gets the reverse.
        setColor(ContextCompat.getColor(getContext(), state.isAdded().booleanValue() ? R.color.live_add_button_default : R.color.live_add_button_inverse));
        setTextColor(ContextCompat.getColor(getContext(), state.isAdded().booleanValue() ? R.color.live_add_button_inverse : R.color.live_add_button_default));
        setText(spannableStringBuilder);
    }

    @Override
    public ButtonPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void pause() {
        if (this.presenter != null) {
            this.presenter.pause();
        }
    }

    @Override
    public void release() {
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    public void resume() {
        this.firstUpdate = true;
        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    @Override
    public void setPresenter(ButtonPresenter buttonPresenter) {
        this.presenter = buttonPresenter;
    }

    @Override
    public void setVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden button takes no layout space.
        setVisibility(visible ? 0 : 8);
    }

    class PresenterClickListener implements OnClickListener {
        PresenterClickListener() {
        }

        @Override
        public void onClick(View v) {
            AddButtonView.this.presenter.onButtonClick();
        }
    }

    // Swaps the text and colors once faded out, then fades back in.
    class TextSwapListener implements Animator.AnimatorListener {
        private final String text;
        private final boolean flag;
        private final AddButtonContract.State state;

        TextSwapListener(String text, boolean flag, AddButtonContract.State state) {
            this.text = text;
            this.flag = flag;
            this.state = state;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The view's animator keeps its listener across animations, so it is cleared here;
            // otherwise the end of the fade-in would call this method again and loop.
            AddButtonView.this.animate().setListener(null).cancel();
            // Applied while alpha is 0, so the change of text and colors is not seen.
            AddButtonView.this.applyState(text, flag, state);
            AddButtonView.this.animate().alpha(1.0F).setDuration(300).start();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

}
