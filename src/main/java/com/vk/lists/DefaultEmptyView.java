/*
 * A frame holding one centred TextView, whose text starts as R.string.grid_empty; every setter and
 * getter here works on that single view, so text, gravity and picture all live on it.
 */
package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;


/** The empty state of a list: one centred line of text. */
public class DefaultEmptyView extends FrameLayout {

    private final TextView textView;

    public DefaultEmptyView(Context context) {
        this(context, null);
    }

    public DefaultEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.grid_empty);
        // The text view wraps its content and is centred in the frame, so a short message sits in
        // the middle whatever size the frame is given.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Back to the default text, centred. */
    public void applyDefaults() {
        // Only gravity and text are restored; a picture set by setImage stays.
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.grid_empty);
    }

    public void setText(@StringRes int textRes) {
        textView.setText(textRes);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** Shows the picture above the text; 0 shows none. */
    public void setImage(int imageRes) {
        // The picture takes the top slot of the relative compound drawables (start, top, end,
        // bottom), so it sits above the text, and the zeros clear any other compound drawable.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, imageRes, 0, 0);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
