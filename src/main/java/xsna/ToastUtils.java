/*
 * Shows short toasts through the app-wide context, from a string resource or a text. The
 * showToast, showText and showResource forms pass straight to the two show overloads.
 */
package xsna;

import android.widget.Toast;

import com.vk.core.util.AppContextHolder;

/**
 * Short toasts over the app.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * The int overload takes a string resource id, not a number to print.
     */
    public static void show(int text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(CharSequence text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int text) {
        show(text);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showResource(int text) {
        show(text);
    }
}
