/*
 * Turns the app bar's vertical offset into a 0 to 1 collapse fraction and a three-way state. On
 * every offset change, it first reports the state to the callback, but only when the state has
 * changed, and then always reports the fraction. attach must be called before any events arrive.
 */
package com.vk.im.ui.components.chat_profile;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarLayoutStateListener implements AppBarLayout.OnOffsetChangedListener {
    public interface Callback {
        void onOffsetChanged(float f);

        void onStateChanged(AppBarState appBarState);
    }

    public enum AppBarState {
        EXPANDED, COLLAPSED, TRANSFORMING;

        public static final AppBarState[] all() {
            return new AppBarState[]{EXPANDED, COLLAPSED, TRANSFORMING};
        }
    }

    public AppBarState state;
    public final Callback callback;

    public AppBarLayoutStateListener(Callback callback) {
        this.callback = callback;
        // Starting in TRANSFORMING means the first offset that lands fully expanded or fully
        // collapsed still fires onStateChanged.
        this.state = AppBarState.TRANSFORMING;
    }

    public final void attach(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is zero or negative, so negating it gives the distance scrolled. With a range
        // of 200, an offset of -50 gives 0.25, and -200 gives 1.0. A zero range makes this 0/0 in
        // float arithmetic, which is NaN, and so leads to TRANSFORMING.
        float totalScrollRange = (float) (-i) / appBarLayout.getTotalScrollRange();
        AppBarState appBarState = this.state;
        // Only exact values 1.0 and 0.0 count as COLLAPSED or EXPANDED; any fraction between them
        // is TRANSFORMING.
        AppBarState appBarState2 = totalScrollRange == 1.0f ? AppBarState.COLLAPSED : totalScrollRange == 0.0f ? AppBarState.EXPANDED : AppBarState.TRANSFORMING;
        if (appBarState != appBarState2) {
            this.state = appBarState2;
            this.callback.onStateChanged(appBarState2);
        }
        this.callback.onOffsetChanged(totalScrollRange);
    }

    public final AppBarState getState() {
        return this.state;
    }
}
