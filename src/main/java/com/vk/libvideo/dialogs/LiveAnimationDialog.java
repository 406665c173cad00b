/*
 * Builds a full-screen dialog whose content is inflated into a DismissLayout, which turns vertical
 * drags into a move of the content view and a fading background. onCreateDialog sets the subclass
 * window animation. onCreateView forwards system insets as a Rect, and onStart calls onShown when
 * showOnStart is set. close optionally slides the layout down for 200 ms, then closeImmediately
 * calls onHidden, restores the previous status bar color and dismisses if attached. A released
 * drag either calls animateDismiss or springs back; subclasses must also implement LiveSwipeHost,
 * since the layout casts the dialog to it.
 */
package com.vk.libvideo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.vk.media.player.video.PreviewImageView;
import com.vk.media.player.video.VideoTextureView;

import java.util.List;

import xsna.LiveSwipeHost;
import xsna.VideoDialogParams;

/**
 * The base of the live video dialog: a full-screen dialog whose content sits in a layout that a
 * vertical drag moves; a drag past a quarter of the height dismisses it, a shorter one springs back.
 */
public abstract class LiveAnimationDialog extends DialogFragment {
    /**
     * Created in onCreateView. While it is null, close(true) skips the slide.
     */
    private DismissLayout dismissLayout;
    private VideoDialogParams params;
    /**
     * Written back to the activity window by releaseResources; it is 0 unless
     * setPreviousStatusBarColor is called.
     */
    private int previousStatusBarColor;
    /**
     * True by default, so onStart calls onShown unless setShowOnStart(false) is called.
     */
    private boolean showOnStart = true;
    /**
     * Set by releaseResources and never cleared; isReleased reports it.
     */
    private boolean released;

    public abstract int getLayoutId();

    public abstract int getAnimationStyle();

    public abstract View getContentView();

    public abstract PreviewImageView getPreviewView();

    public abstract VideoTextureView getVideoTexture();

    public abstract List<View> getHideViews();

    public abstract float getContentAlpha();

    public abstract void setContentAlpha(float alpha);

    public abstract boolean isDismissAllowed();

    public abstract void applyInsets(Rect contentInset);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the platform black full-screen theme with no title. Its enter and exit
        // animations come from the subclass style resource set on the window attributes.
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().getAttributes().windowAnimations = getAnimationStyle();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dismissLayout = new DismissLayout(requireContext(), this);
        // attachToRoot is true, so the layout's views become children of the DismissLayout.
        inflater.inflate(getLayoutId(), dismissLayout, true);
        dismissLayout.setOnApplyWindowInsetsListener((v, insets) -> {
            // The system window insets are packed as left, top, right, bottom. They are returned
            // unconsumed, so children still receive them.
            applyInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
            return insets;
        });
        return dismissLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showOnStart) {
            // onStart runs each time the fragment starts, so onShown can run again after the
            // screen returns.
            onShown();
        }
    }

    public DismissLayout getDismissLayout() {
        return dismissLayout;
    }

    public void setParams(VideoDialogParams params) {
        this.params = params;
    }

    public void setPreviousStatusBarColor(int color) {
        previousStatusBarColor = color;
    }

    public void setShowOnStart(boolean showOnStart) {
        this.showOnStart = showOnStart;
    }

    /** Closes the dialog, sliding its content down first when [animated]. */
    public void close(boolean animated) {
        if (animated && dismissLayout != null) {
            // The whole layout slides down by its own height in 200 ms before the dialog closes.
            // ViewPropertyAnimator skips withEndAction if the slide is cancelled.
            dismissLayout.animate().translationY(dismissLayout.getHeight()).setDuration(200).withEndAction(this::closeImmediately).start();
        } else {
            closeImmediately();
        }
    }

    public void closeImmediately() {
        // The order is onHidden first, then resource release, then the dismiss.
        onHidden();
        releaseResources();
        // The dismiss runs only while the fragment is attached; the hooks above run either way.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    public void animateDismiss() {
        close(true);
    }

    /** Runs once, whichever of close and the activity's end comes first. */
    public void releaseResources() {
        released = true;
        // released is set even without an activity; only the status bar restore needs one.
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(previousStatusBarColor);
        }
    }

    public boolean isReleased() {
        return released;
    }

    public void onHidden() {
    }

    public void onShown() {
    }

    /** The dialog's content; a vertical drag moves it, and past a quarter of the height closes the dialog. */
    public static class DismissLayout extends FrameLayout {
        private final LiveAnimationDialog dialog;
        private int touchSlop;
        private int dragStartTouchSlop;
        private float minVelocity;
        private float downY;
        private boolean dragging;

        DismissLayout(Context context, LiveAnimationDialog dialog) {
            super(context);
            this.dialog = dialog;
            // Starts from the system's scaled touch slop; setTouchSlop can override it.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public void setTouchSlop(int slop) {
            touchSlop = slop;
        }

        public void setDragStartTouchSlop(int slop) {
            dragStartTouchSlop = slop;
        }

        public void setMinVelocity(float velocity) {
            minVelocity = velocity;
        }

        public void setBackgroundAlpha(int alpha) {
            // Without a background, the alpha change is ignored.
            if (getBackground() != null) {
                getBackground().setAlpha(alpha);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Each new touch records its start height and clears any earlier drag.
                downY = event.getY();
                dragging = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dialog.isDismissAllowed()
                    && Math.abs(event.getY() - downY) > Math.max(touchSlop, dragStartTouchSlop)) {
                // A drag starts only when dismissing is allowed and the vertical move passes the
                // larger of the two slops; for example, slops 24 and 0 need a move of more than 24
                // px. The dialog must implement LiveSwipeHost for the cast.
                dragging = true;
                ((LiveSwipeHost) dialog).onDragStarted(true);
            }
            // Returning true takes the rest of the gesture away from the children, so it reaches
            // onTouchEvent.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!dragging) {
                // Without a drag, touches get normal FrameLayout handling.
                return super.onTouchEvent(event);
            }
            View content = dialog.getContentView();
            // dy is measured from the down position, not from the last event, so the content
            // follows the finger exactly.
            float dy = event.getY() - downY;
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                content.setTranslationY(dy);
                // Background alpha falls with distance: height 2000 and dy 500 give 255 × 0.75,
                // which is 191. It clamps at 0 once the drag passes the full height.
                setBackgroundAlpha((int) (255 * Math.max(0f, 1f - Math.abs(dy) / getHeight())));
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                // Up or down both count, since the check uses the absolute value. For example,
                // height 2000 needs a drag of more than 500 px to close.
                if (Math.abs(dy) > getHeight() / 4f) {
                    dialog.animateDismiss();
                } else {
                    // The content springs back over 150 ms while the background returns to opaque
                    // at once.
                    content.animate().translationY(0f).setDuration(150).start();
                    setBackgroundAlpha(255);
                    ((LiveSwipeHost) dialog).onDragCancelled();
                }
            }
            // Every event is consumed while dragging.
            return true;
        }
    }
}
