package com.vk.core.simplescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen of a ScreenContainer: a view with the host's lifecycle, shown above the screens
 * pushed before it.
 */
public abstract class BaseScreen {

    private ScreenContainer container;
    private View view;

    /** Makes the screen's view; the container adds it. */
    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** True when the screen used the back press itself; else the container closes the screen. */
    public boolean handleBackPressed() {
        return false;
    }

    /** The top inset the host reports (the status bar); screens keep their controls below it. */
    public void onTopOffsetChanged(int topOffset) {
    }

    public final Context getContext() {
        return container.getContext();
    }

    public final ScreenContainer getContainer() {
        return container;
    }

    public final View getView() {
        return view;
    }

    /** Closes this screen. */
    public final void dismiss() {
        container.pop(this);
    }

    final View attach(ScreenContainer container) {
        this.container = container;
        view = createView(LayoutInflater.from(container.getContext()), container);
        return view;
    }
}
