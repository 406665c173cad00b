/*
 * Wraps an error view and looks up its two children once, when the builder builds the helper;
 * later calls show or hide the whole view, set the message from an API error and wire the retry
 * button.
 */
package com.syvitix.android.ui;

import android.view.View;
import android.widget.TextView;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.im.R;

/** Binds an error view: its text (R.id.error_text) tells the error, its button (R.id.error_button) retries. */
public final class ErrorViewHelper {
    private final View view;
    private final TextView text;
    private final View retry;

    private ErrorViewHelper(View view) {
        this.view = view;
        // Both children are found only here, so the view given to the builder must already contain
        // them.
        this.text = view.findViewById(R.id.error_text);
        this.retry = view.findViewById(R.id.error_button);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retry.setOnClickListener(listener);
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setError(VKApiExecutionException error) {
        text.setText(error.getErrorMsg());
    }

    public static final class Builder {
        private final View view;

        public Builder(View view) {
            this.view = view;
        }

        public ErrorViewHelper build() {
            return new ErrorViewHelper(view);
        }
    }
}
