package tracking;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.vk.core.ui.tracking.UiTracker;

/** Makes a fragment's screen the current one each time its view is shown. */
public final class ViewTracker {
    private ViewTracker() {
    }

    public static void attach(Fragment fragment, View view, UiTracker.FragmentTracker tracker) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                tracker.onFragmentChanged(null, fragment, false);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
