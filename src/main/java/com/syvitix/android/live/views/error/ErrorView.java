/*
 * Shows an error message with an optional retry button, both inflated from the live_error layout
 * into this frame. showError sets the message and shows the button only when a retry listener is
 * given; clicks go to whichever listener is stored at that moment. clearListener drops it, and the
 * progress and presenter methods do nothing here.
 */
package com.syvitix.android.live.views.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.im.R;

public class ErrorView extends FrameLayout implements ErrorContract.ErrorContractView {
    private ErrorContract.RetryListener listener;

    private String title;
    private String buttonText;

    private int smallPadding = Screen.dpToPx(2.0F);
    private int largePadding = Screen.dpToPx(12.0F);

    private final Button retryButton;
    private final TextView messageText;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Context ctx = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this frame, so the lookups below search
        // the children just added.
        View parent = layoutInflater.inflate(R.layout.live_error, this, true);

        retryButton = (Button) parent.findViewById(R.id.liveErrorButton);
        messageText = (TextView) parent.findViewById(R.id.liveErrorText);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so after clearListener a click does nothing.
                if (listener != null) {
                    listener.onRetryClick();
                }
            }
        });
    }

    @Override
    public void showProgress() {
        //do nothing
    }

    @Override
    public void hideProgress() {
        //do nothing
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void setPresenter(ErrorContract.ErrorPresenter presenter) {

    }

    @Override
    public ErrorContract.ErrorPresenter getPresenter() {
        // Always null, since setPresenter keeps nothing.
        return null;
    }

    public void showError(String title, String buttonText, ErrorContract.RetryListener listener) {
        this.title = title;
        this.buttonText = buttonText;
        this.listener = listener;

        messageText.setText(title);
        // With a null listener the button is GONE and takes no layout space, and its text stays as
        // it was.
        if (listener == null) {
            retryButton.setVisibility(View.GONE);
        } else {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText(this.buttonText);
        }
    }
}
