package xsna;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class TextViews {
    private TextViews() {
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
