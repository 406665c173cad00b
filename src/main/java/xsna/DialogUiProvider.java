package xsna;

import android.view.Window;

/** How a full-screen video dialog lays out its window: bars, colours and cut-outs. */
public interface DialogUiProvider {
    void apply(Window window, int statusBarColor);
}
