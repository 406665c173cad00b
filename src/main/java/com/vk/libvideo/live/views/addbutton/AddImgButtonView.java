/*
 * Shows an icon button that picks one of four icons from the bound state, tints it, and forwards
 * clicks and lifecycle calls to an attached presenter. bindState records the state and sets the
 * icon. An added state then fades the button out after a delay and hides it; any other state
 * cancels that and shows the button fully opaque. Changing the tint later redraws the icon for the
 * last bound state.
 */
package com.vk.libvideo.live.views.addbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import xsna.BaseImageButton;
import xsna.ButtonPresenter;
import androidx.core.content.ContextCompat;
import com.vk.core.util.ContextUtils;
import com.vk.libvideo.R;
import xsna.PresenterView;
import xsna.ViewUtils;

public class AddImgButtonView extends BaseImageButton implements PresenterView {

    public ButtonPresenter presenter;
    public AddButtonContract.State state;
    /**
     * Holds a color resource id, not a packed color, as its default shows. It is passed to
     * ContextUtils.getTintedDrawable each time the icon is drawn.
     */
    public int tintColor = R.color.live_add_button_default;

    public AddImgButtonView(Context context) {
        this(context, null);
    }

    public AddImgButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddImgButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.live_add_button_background));
    }

    public final void applyIconFor(AddButtonContract.State state) {
        int icon;
        this.state = state;
        switch (this.state) {
            case ADDED_USER:
                icon = R.drawable.ic_user_added_24;
                break;
            case ADD_USER:
                icon = R.drawable.ic_user_add_24;
                break;
            case FOLLOW_GROUP:
                icon = R.drawable.ic_follow_group_24;
                break;
            case FOLLOWED_GROUP:
                icon = R.drawable.ic_followed_group_24;
                break;
            default:
                // States outside the four cases leave the current image in place, but the click
                // listener below is still set.
                icon = -1;
                break;
        }
        if (icon != -1) {
            setImageDrawable(ContextUtils.getTintedDrawable(getContext(), icon, this.tintColor));
        }
        ViewUtils.setClickListener(this, new PresenterClickListener());
    }

    @Override
    public void bindState(String text, boolean flag, AddButtonContract.State state) {
        applyIconFor(state);
        if (state.isAdded().booleanValue()) {
            // Hide the button a few seconds after the action is done.
            animate().cancel();
            // Example: the fade waits 3000 ms and then runs for 300 ms, so HideOnEndListener hides
            // the view about 3.3 s after the bind. The cancel above restarts this countdown when
            // an added state is bound again.
            animate().alpha(0.0F).setDuration(300).setStartDelay(3000).setListener(new HideOnEndListener()).start();
            return;
        }
        // A state that is not added stops a pending hide and restores full opacity and visibility.
        // This brings the button back after an earlier added state hid it.
        animate().cancel();
        setAlpha(1.0F);
        ViewUtils.setVisible(this, true);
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
        animate().cancel();
    }

    @Override
    public void resume() {
        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    public void setIconsTintColor(int iconColor) {
        this.tintColor = iconColor;
        // Before any state is bound, the color is only stored; the first applyIconFor then uses
        // it.
        if (this.state != null) {
            applyIconFor(this.state);
        }
    }

    @Override
    public void setPresenter(ButtonPresenter buttonPresenter) {
        this.presenter = buttonPresenter;
    }

    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }

    class PresenterClickListener implements OnClickListener {
        PresenterClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (AddImgButtonView.this.presenter != null) {
                AddImgButtonView.this.presenter.onButtonClick();
            }
        }
    }

    class HideOnEndListener extends AnimatorListenerAdapter {
        HideOnEndListener() {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ViewUtils.setVisible(AddImgButtonView.this, false);
        }
    }

}
