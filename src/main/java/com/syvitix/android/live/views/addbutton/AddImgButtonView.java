/*
 * An image-button view for the presenter contract that shows an add-user icon or an added icon,
 * forwarding clicks only in the add state. Once marked added, it stays fully visible for 3
 * seconds, then fades out over 300 ms. Switching back to not added cancels the fade and restores
 * full opacity at once. The lifecycle calls reach the presenter only when one is set, and
 * setVisible toggles between VISIBLE and GONE.
 */
package com.syvitix.android.live.views.addbutton;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import com.vk.im.R;

public class AddImgButtonView extends AppCompatImageButton implements AddButtonContract.ViewContract {
    private AddButtonContract.PresenterContract presenter;

    public AddImgButtonView(Context context) {
        this(context, null);
    }

    public AddImgButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddImgButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Showing the button cancels any pending fade, so a stale animation does not keep running
        // on a freshly shown view.
        animate().cancel();
    }

    @Override
    public void onHidden() {
        if (presenter != null) {
            presenter.onHidden();
        }
    }

    @Override
    public void onReset() {
        if (presenter != null) {
            presenter.onReset();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void updateButton(String caption, boolean unused, boolean isAdded) {
        setAdded(isAdded);

        if (isAdded) {
            // Cancelling first makes a repeated added update restart the delay rather than stack:
            // updates at 0 s and 2 s start the fade at 5 s, ending at 5.3 s.
            animate().cancel();
            animate().alpha(0).setDuration(300).setStartDelay(3000).start();
        } else {
            animate().cancel();
            // cancel leaves alpha at whatever partial value the fade had reached, so full opacity
            // is restored explicitly.
            setAlpha(1f);
        }
    }

    private void setAdded(boolean withArrow) {
        if (withArrow) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_live_friend_added));
            // Removing the listener means taps on an added button are no longer forwarded to the
            // presenter.
            setOnClickListener(null);
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_live_adduser));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs at click time because the presenter may have been cleared
                    // after this listener was installed.
                    if (presenter != null) {
                        presenter.onClick();
                    }
                }
            });
        }
    }
}
