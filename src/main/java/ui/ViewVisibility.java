package ui;

import android.view.View;

/** Visibility changes that tolerate a view that is not there (null). */
public final class ViewVisibility {
    private ViewVisibility() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
