package tracking;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.vk.core.ui.tracking.UiTracker;

/**
 * Makes a fragment's screen the current one each time its view is shown; its listener follows which
 * items of a list are on screen and for how long.
 */
public final class ViewTracker {
    public interface Listener<T> {
        /** key was on screen for time ms, with the counters it showed. */
        void onItemViewed(T key, long time, int likes, int comments, int repost);

        void onItemHidden(T key, long time);

        void onTrackingCleared();
    }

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
