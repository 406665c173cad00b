/*
 * Builds a full-screen dialog whose content view sits inside a swipe layout, and keeps the dialog
 * on the activity's navigator from view creation until it goes away. startOpenAnimation fades the
 * content in and then shows the UI. dismiss hides the UI, fades the fading views and the content,
 * and then calls dismissImmediately. The dismissed flag is shared by dismissImmediately,
 * onDismiss(DialogInterface), onStateLost and the swipe checks, so navigator removal runs at most
 * once per closing and swipes stop once closing completes. A released swipe either closes the
 * dialog as a user close or restores full volume.
 */
package com.vk.libvideo.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.fragment.app.DialogFragment;

import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.libvideo.ui.layout.AbstractSwipeLayout;
import com.vk.libvideo.ui.layout.SwipeLayout;

import java.util.List;

import xsna.DialogUiProvider;
import xsna.NavigationEntry;
import xsna.Navigator;
import xsna.Navigators;
import xsna.VideoAutoPlayHolder;
import xsna.VideoScaleTarget;

/**
 * A full-screen dialog whose content sits in a swipe layout: it fades in when shown, a drag
 * fades its content and sound and a long enough one closes it, and it fades out when dismissed.
 * Subclasses give the layout, the theme and the views the transition moves.
 */
public abstract class AnimationDialog extends DialogFragment implements AbstractSwipeLayout.SwipeListener, NavigationEntry {

    /**
     * Fade length in milliseconds, used by the open fade and by every close fade so the content
     * and the fading views end together.
     */
    private static final long ANIMATION_DURATION = 200;

    protected View contentView;
    private AbstractSwipeLayout swipeLayout;
    private DialogUiProvider uiProvider;
    private VideoAutoPlayHolder animationSource;
    /**
     * True by default; false makes startOpenAnimation skip the fade and show the UI at once.
     */
    private boolean showAnimated = true;
    private boolean closedByUser;
    /**
     * Set by whichever closing path runs first and never cleared, so the paths that check it run
     * only once.
     */
    private boolean dismissed;
    /**
     * Passed to the UI provider on every onStart; it stays 0 unless setStatusBarColor is called.
     */
    private int statusBarColor;

    public abstract DialogUiProvider createUiProvider();

    public abstract View getAnimatedView();

    public abstract VideoScaleTarget getCoverTarget();

    public abstract VideoScaleTarget getVideoTarget();

    public abstract int getLayoutId();

    public abstract int getThemeId();

    public abstract void onSwipeStarted(boolean swipeClose);

    public abstract void onSwipeCancelled();

    public abstract void setUiVisible(boolean visible);

    public abstract void setVolume(float alpha);

    public abstract void onTransitionVisibilityChanged(boolean alreadyAnimating);

    public abstract boolean isVideoAttached();

    public abstract void resetControls();

    public abstract void onApplyInsets(Rect rect);

    public abstract List<View> getFadingViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the frameless
        // subclass theme to take effect.
        setStyle(STYLE_NO_FRAME, getThemeId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The anonymous subclass lets the insets reach the dialog: after the layout handles them,
        // it hands its system window insets to onApplyInsets.
        swipeLayout = new SwipeLayout(inflater.getContext()) {
            @Override
            public WindowInsets onApplyWindowInsets(WindowInsets insets) {
                WindowInsets result = super.onApplyWindowInsets(insets);
                onApplyInsets(getSystemWindowInsets());
                return result;
            }
        };
        swipeLayout.setSwipeListener(this);
        // The layout is inflated with the swipe layout as its parent so its layout params resolve,
        // but it is not attached; it is added on the next line. This contentView is the view that
        // the open and close fades move.
        contentView = inflater.inflate(getLayoutId(), swipeLayout, false);
        swipeLayout.addView(contentView);
        return swipeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Navigator navigator = Navigators.from(getActivity());
        if (navigator != null) {
            // The matching removal is in onDismiss(), which runs when the dialog goes away.
            navigator.push(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The provider is created on the first start unless applyUiProvider supplied one
            // earlier. It is then reused, but applied to the window on every start.
            if (uiProvider == null) {
                uiProvider = createUiProvider();
            }
            uiProvider.apply(dialog.getWindow(), statusBarColor);
        }
    }

    public AbstractSwipeLayout getSwipeLayout() {
        return swipeLayout;
    }

    /** The dialog was opened over the video feed dialog ("over_dlg"). */
    public boolean isOpenedFromFeed() {
        Bundle args = getArguments();
        // Missing arguments count as not opened from the feed.
        return args != null && args.getBoolean("over_dlg");
    }

    public void setShowAnimated(boolean animated) {
        showAnimated = animated;
    }

    public void setClosedByUser(boolean closedByUser) {
        this.closedByUser = closedByUser;
    }

    public boolean isClosedByUser() {
        return closedByUser;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void applyUiProvider(DialogUiProvider provider) {
        uiProvider = provider;
    }

    /** The list cell the dialog was opened from, which takes the player back when it closes. */
    public VideoAutoPlayHolder getAnimationSource() {
        return animationSource;
    }

    public void setAnimationSource(VideoAutoPlayHolder source) {
        animationSource = source;
    }

    /** Fades the content in (at once when not animated) and then calls onShowAnimationEnd. */
    public void startOpenAnimation() {
        onTransitionVisibilityChanged(false);
        // onTransitionVisibilityChanged has already run, so the subclass hears of the transition
        // even when there is no fade.
        if (!showAnimated) {
            onShowAnimationEnd();
            return;
        }
        // Starting at alpha 0 keeps the content hidden until the fade runs; ViewPropertyAnimator
        // skips withEndAction if the animation is cancelled.
        contentView.setAlpha(0f);
        contentView.animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(this::onShowAnimationEnd).start();
    }

    public void onShowAnimationEnd() {
        setUiVisible(true);
    }

    public void onHideAnimationStart() {
        setUiVisible(false);
    }

    /** Closes with the fade out; a second call while closing does nothing. */
    @Override
    public void dismiss() {
        // When closing has already completed, or the view was never created, there is nothing to
        // fade. dismissImmediately then either closes at once or returns.
        if (dismissed || contentView == null) {
            dismissImmediately();
            return;
        }
        // The UI is hidden before the fades start. The fading views and the content fade in
        // parallel, and only the content's end action closes the dialog.
        onHideAnimationStart();
        for (View view : getFadingViews()) {
            view.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
        }
        contentView.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(this::dismissImmediately).start();
    }

    public void dismissImmediately() {
        if (dismissed) {
            return;
        }
        // The flag is set before onDismiss and dismissAllowingStateLoss, so the
        // onDismiss(DialogInterface) that the platform may call next finds it set and does not
        // call onDismiss() a second time.
        dismissed = true;
        onDismiss();
        // A null fragment manager means the fragment is not attached; then only the navigator
        // removal happens.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /** Called once when the dialog goes away, whichever way it was closed: it leaves the navigator's stack. */
    public void onDismiss() {
        Navigator navigator = Navigators.from(getActivity());
        if (navigator != null) {
            navigator.remove(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This handles the dialog being closed by the framework rather than through
        // dismissImmediately, such as by the back key.
        if (!dismissed) {
            dismissed = true;
            onDismiss();
        }
    }

    /** The dialog was recreated by the system without the state its builder gave: it closes. */
    public void onStateLost() {
        // The flag is set first, so the onDismiss(DialogInterface) that follows does not call
        // onDismiss().
        dismissed = true;
        dismissAllowingStateLoss();
    }

    public boolean canDismissBySwipe() {
        // dismissed is set only when closing completes, not when the close fade starts.
        return !dismissed;
    }

    public void fillScreen(UiTrackingScreen screen) {
    }

    @Override
    public boolean canSwipe() {
        return canDismissBySwipe();
    }

    @Override
    public void onSwipeMoved(float fraction) {
        // Volume follows the drag, for example fraction 0.25 gives volume 0.75.
        setVolume(1f - fraction);
    }

    @Override
    public void onSwipeReleased(boolean close) {
        if (close) {
            // The user-close flag is set before dismiss, so anything that checks it while the
            // dialog closes sees a user close.
            setClosedByUser(true);
            dismiss();
        } else {
            onSwipeCancelled();
            // Full volume comes back because onSwipeMoved may have lowered it during the drag.
            setVolume(1f);
        }
    }
}
