package xsna;

import android.view.View;

/** What a live stream's screen asks of the dialog that holds it. */
public interface LiveDialogCallbacks {
    void onCloseRequested();

    void onDismissRequested();

    void onCloseClicked(View view, boolean hasFocus);
}
