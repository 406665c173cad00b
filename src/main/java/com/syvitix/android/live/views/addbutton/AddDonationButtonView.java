/*
 * An image-button view for the same presenter contract that shows an "added" or "add" overlay,
 * depending on the added flag the presenter reports. The lifecycle calls reach the presenter only
 * when one is set. updateButton ignores its caption and middle flag. In the add state, a click
 * listener forwards taps to the presenter; in the added state, the listener is removed. setVisible
 * does nothing, so visibility stays with whatever layout holds the view.
 */
package com.syvitix.android.live.views.addbutton;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import com.vk.im.R;

public class AddDonationButtonView extends AppCompatImageButton implements AddButtonContract.ViewContract {
    private AddButtonContract.PresenterContract presenter;
    private boolean isGift;

    public AddDonationButtonView(Context context) {
        this(context, null);
    }

    public AddDonationButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddDonationButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsGift(boolean isGift) {
        this.isGift = isGift;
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
        // Any running view animation is stopped when the button is shown.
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
    }

    @Override
    public void updateButton(String caption, boolean unused, boolean isAdded) {
        // Only the added flag matters; it arrives in setAdded under the name withArrow.
        setAdded(isAdded);
    }

    private void setAdded(boolean withArrow) {
        if (withArrow) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_friend_added_overlay));
            // With the listener removed, taps on an already-added button are no longer forwarded
            // to the presenter.
            setOnClickListener(null);
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_friend_add_overlay));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is repeated at click time because the presenter can be replaced
                    // with null after this listener was installed.
                    if (presenter != null) {
                        presenter.onClick();
                    }
                }
            });
        }
    }
}
