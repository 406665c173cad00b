/*
 * Shows an error message with a retry button, both inflated from a layout. On every layout change
 * it sets the text's side padding from the view's width.
 */
package com.syvitix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.im.R;

public class VideoErrorView extends RelativeLayout {

    private final Button retryButton;
    private final TextView textView;
    private int horizontalPadding;

    public VideoErrorView(Context context) {
        this(context, null);
    }

    public VideoErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.video_error_view, this);
        retryButton = (Button) view.findViewById(R.id.retry);
        textView = (TextView) view.findViewById(R.id.text);
        retryButton.setTag("retry");

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                // A view wider than Screen.dpToPx(1500) gets a quarter of its width on each side,
                // and any other view gets 7%; a width of 1000 px under that threshold gives 70 px.
                final int horizontalPadding = (int) (Screen.dpToPx(1500) < width ? width * 0.25f : width * 0.07f);
                // Padding is applied only when the value changes, so layout passes with the same
                // width do not set it again.
                if (VideoErrorView.this.horizontalPadding != horizontalPadding) {
                    VideoErrorView.this.horizontalPadding = horizontalPadding;
                    textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                }
            }
        });
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int text) {
        textView.setText(text);
    }

    /**
     * The listener is attached to the retry button only, not to the whole view.
     */
    public void setButtonOnClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

}
