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
    /** Shows [text] in the view, or hides the view (gone, or invisible when keepSpace is false) when empty. */
    public static void setTextOrGone(TextView view, CharSequence text, boolean gone) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? (gone ? View.GONE : View.INVISIBLE) : View.VISIBLE);
    }

    public static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
