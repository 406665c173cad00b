/*
 * Holds the list of stream owners and keeps one live view on screen for the current position. Each
 * show or showError builds a fresh live view, its presenter and a player tracker, then hands them
 * to the swipe presenter to bind. The previous view is released and removed first. next moves one
 * position forward while swiping is enabled. setPresenter must be called before setItems or show,
 * since both end in a presenter call.
 */
package com.vk.libvideo.live.views.liveswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.FrameLayout;

import com.vk.dto.common.VideoFile;
import com.vk.dto.video.VideoOwner;
import com.vk.libvideo.live.views.live.LivePresenter;
import com.vk.libvideo.live.views.live.LiveView;
import com.vk.libvideo.live.views.live.Tracker;

import java.util.ArrayList;
import java.util.List;

import xsna.LiveAnimationHost;
import xsna.LiveSwipePresenter;

/** The live streams of the dialog, one on screen at a time; a swipe (next/previous) shows the next one. */
public class LiveSwipeView extends FrameLayout {

    /** Told when the first stream is on screen and no swipe is going on. */
    public interface Listener {
        void onSwipeIdle();
    }

    /**
     * Copy of the items given to setItems; position indexes into it.
     */
    private final List<VideoOwner> owners = new ArrayList<>();
    private int position;
    private LiveView current;
    private boolean swipeEnabled = true;
    private Window window;
    private LiveAnimationHost animationHost;
    private Listener listener;
    private LiveSwipePresenter presenter;

    public LiveSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public void setLiveAnimationController(LiveAnimationHost host) {
        animationHost = host;
    }

    public void setFirstInstItemListener(Listener listener) {
        this.listener = listener;
    }

    public void setPresenter(LiveSwipePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Items must hold at least one owner, since show(0) reads the first. The listener is told only
     * after that first view is bound.
     */
    public void setItems(List<VideoOwner> items) {
        owners.clear();
        owners.addAll(items);
        show(0);
        if (listener != null) {
            listener.onSwipeIdle();
        }
    }

    /** Shows the stream at [index]: the one shown before is released. */
    public void show(int index) {
        releaseCurrent();
        position = index;
        current = new LiveView(getContext());
        // The view gets its presenter, and the presenter gets a tracker on the view's player,
        // before the swipe presenter binds the owner.
        addView(current, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LivePresenter livePresenter = new LivePresenter(current);
        current.setPresenter(livePresenter);
        livePresenter.setPlaybackController(new Tracker(current.getPlayer()));
        presenter.bindLive(livePresenter, owners.get(index));
    }

    /** Shows an error in place of the stream: the live screen's retry loads it again. */
    public void showError(VideoOwner owner, String message) {
        // Leaves position unchanged, so next() still continues from the last index shown.
        releaseCurrent();
        current = new LiveView(getContext());
        addView(current, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LivePresenter livePresenter = new LivePresenter(current);
        current.setPresenter(livePresenter);
        livePresenter.setPlaybackController(new Tracker(current.getPlayer()));
        presenter.bindError(livePresenter, owner, message);
    }

    public boolean next() {
        // Returns false without changing anything when swiping is off or the current stream is the
        // last. Example: with three owners at position 2, 2 + 1 >= 3 stops it.
        if (!swipeEnabled || position + 1 >= owners.size()) {
            return false;
        }
        show(position + 1);
        return true;
    }

    /**
     * Releases the live view before removing it from the layout, then nulls it so a second call
     * does nothing.
     */
    private void releaseCurrent() {
        if (current != null) {
            current.release();
            removeView(current);
            current = null;
        }
    }

    public LiveView getCurrentLiveView() {
        return current;
    }

    public VideoFile getCurrentVideoFile() {
        // Null when there is no current view, or when its presenter or owner is not set yet.
        return current != null && current.getPresenter() != null && current.getPresenter().getOwner() != null ? current.getPresenter().getOwner().videoFile : null;
    }

    public Integer getCurrentPosition() {
        return position;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void disableSwipe() {
        swipeEnabled = false;
    }

    public void enableSwipe() {
        swipeEnabled = true;
    }

    /**
     * Dismissing follows the swipe flag, so disableSwipe also blocks dismiss.
     */
    public boolean isDismissAllowed() {
        return swipeEnabled;
    }

    public void pause() {
        if (current != null) {
            current.pause();
        }
    }

    public void resume() {
        if (current != null) {
            current.resume();
        }
    }

    /**
     * Leaves position as it was; the next setItems starts again at 0.
     */
    public void clear() {
        releaseCurrent();
        owners.clear();
    }

    /**
     * Releases only the swipe presenter; the current live view stays until clear or the next show.
     */
    public void release() {
        if (presenter != null) {
            presenter.release();
        }
    }
}
