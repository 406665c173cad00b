/*
 * Shows an image button whose background marks whether the bound state counts as added, and
 * forwards clicks and lifecycle calls to an attached presenter. bindState uses only the state and
 * ignores the text and flag. pause, resume and release reach the presenter only when one is set.
 */
package com.vk.libvideo.live.views.addbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import xsna.BaseImageButton;
import xsna.ButtonPresenter;
import androidx.core.content.ContextCompat;
import com.vk.libvideo.R;
import xsna.PresenterView;

public class AddDonationButtonView extends BaseImageButton implements PresenterView {

    public boolean isGift;
    public ButtonPresenter presenter;

    public AddDonationButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddDonationButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void applyBackground(AddButtonContract.State state) {
        // Once added, the added background is shown and the click listener is removed, so further
        // taps do not reach the presenter. Otherwise the add background is shown and a new
        // forwarding listener is installed on each such bind.
        if (state.isAdded().booleanValue()) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.live_donation_added_background));
            setOnClickListener(null);
            return;
        }
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.live_donation_add_background));
        setOnClickListener(new PresenterClickListener());
    }

    @Override
    public void bindState(String text, boolean flag, AddButtonContract.State state) {
        applyBackground(state);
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
        // Also stops any view animation still running when the button is released.
        animate().cancel();
    }

    @Override
    public void resume() {
        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    public void setIsGift(boolean isGift) {
        this.isGift = isGift;
    }

    @Override
    public void setPresenter(ButtonPresenter buttonPresenter) {
        this.presenter = buttonPresenter;
    }

    @Override
    public void setVisible(boolean visible) {
    }

    class PresenterClickListener implements OnClickListener {
        PresenterClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The listener is installed by applyBackground whether or not a presenter is set, so a
            // click can arrive before setPresenter.
            if (AddDonationButtonView.this.presenter != null) {
                AddDonationButtonView.this.presenter.onButtonClick();
            }
        }
    }

}
