package xsna;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/** Layout listeners of a dialog's window. */
public final class GlobalLayoutListeners {
    private GlobalLayoutListeners() {
    }

    /** Keeps the window's system bars hidden as the activity's are, after each layout. */
    public static ViewTreeObserver.OnGlobalLayoutListener create(Activity activity, Window window) {
        return () -> {
            View decor = window.getDecorView();
            int flags = activity != null ? activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_FULLSCREEN;
            if ((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            }
        };
    }
}
