/*
 * The setters fill in options before start runs. start shows the owner at once if it already
 * carries a video file. Otherwise it fetches the owner after startDelay milliseconds and shows the
 * result, or an error, on the main thread. The view then passes each stream's LivePresenter to
 * bindLive or bindError. Both call prepare, which copies the shared settings and sends the
 * player's close to dialogHost. release disposes any fetch still pending.
 */
package xsna;

import com.vk.core.widget.LifecycleHandler;
import com.vk.dto.video.VideoOwner;
import com.vk.libvideo.R;
import com.vk.libvideo.live.api.LiveActionLinksApi;
import com.vk.libvideo.live.views.live.LivePresenter;
import com.vk.libvideo.live.views.liveswipe.LiveSwipeView;
import com.vk.log.L;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Gives the live dialog its streams: the opened one, loaded first (video.get) when it came without
 * its file, after the start delay. Each stream shown gets the dialog as its player's host.
 */
public class LiveSwipePresenter {
    private final LiveSwipeView view;
    private final String id;
    private SearchStatsLogger searchStatsLogger;
    private LiveDialogCallbacks dialogHost;
    private LiveAnimationHost animationHost;
    private boolean stopOnDismiss;
    private boolean liveRecordingOn;
    private String referrer;
    private String refContext;
    private LifecycleHandler lifecycleHandler;
    private VideoOwner videoOwner;
    private long startDelay;
    /**
     * The fetch that start is waiting on; it is null when no fetch is running.
     */
    private Disposable pending;

    public LiveSwipePresenter(LiveSwipeView view, String id) {
        this.view = view;
        this.id = id;
    }

    public void setSearchStatsLogger(SearchStatsLogger logger) {
        searchStatsLogger = logger;
    }

    public void setDialogHost(LiveDialogCallbacks host) {
        dialogHost = host;
    }

    public void setAnimationHost(LiveAnimationHost host) {
        animationHost = host;
    }

    public void setStopOnDismiss(boolean value) {
        stopOnDismiss = value;
    }

    public void setLiveRecordingOn(boolean value) {
        liveRecordingOn = value;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setRefContext(String refContext) {
        this.refContext = refContext;
    }

    public void setLifecycleHandler(LifecycleHandler handler) {
        lifecycleHandler = handler;
    }

    public void setVideoOwner(VideoOwner owner) {
        videoOwner = owner;
    }

    public void setStartDelay(long delay) {
        startDelay = delay;
    }

    public void start() {
        // setVideoOwner must run before start, because a null videoOwner fails here.
        if (videoOwner.videoFile != null) {
            view.setItems(Collections.singletonList(videoOwner));
            return;
        }
        // delaySubscription holds back the request itself, not only its result. When no delay was
        // set, startDelay is 0.
        pending = LiveActionLinksApi.getInstance().getOwner(videoOwner.videoId, videoOwner.ownerId, false)
                .delaySubscription(startDelay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(owner -> {
                    // pending is cleared once a result arrives, so release has nothing left to
                    // dispose.
                    pending = null;
                    view.setItems(Collections.singletonList(owner));
                }, e -> {
                    pending = null;
                    L.d(e);
                    // The error is shown against the owner passed in, since the fetch produced no
                    // other.
                    view.showError(videoOwner, view.getContext().getString(R.string.live_stream_unavailable));
                });
    }

    /** The stream's screen starts: its file is there, its owner and events load. */
    public void bindLive(LivePresenter presenter, VideoOwner owner) {
        // prepare runs before onAttach, so the presenter already has its owner and settings when
        // it is attached, started and brought to the foreground.
        prepare(presenter, owner);
        presenter.onAttach();
        presenter.onStartLive();
        presenter.onForeground();
    }

    /** The stream could not be loaded: its screen shows [message] with a retry. */
    public void bindError(LivePresenter presenter, VideoOwner owner, String message) {
        prepare(presenter, owner);
        presenter.setVisible(true);
        presenter.showLoadError(message);
    }

    private void prepare(LivePresenter presenter, VideoOwner owner) {
        presenter.setOwner(owner);
        presenter.setReferrer(referrer);
        presenter.setLifecycleHandler(lifecycleHandler);
        presenter.setVisible(true);
        // The stop-on-dismiss option becomes the presenter's paused flag.
        presenter.setPaused(stopOnDismiss);
        // Closing the player forwards to dialogHost, so setDialogHost must have run before the
        // player fires.
        presenter.setPlayerListener(() -> dialogHost.onCloseRequested());
    }

    public void release() {
        // Only a fetch still in flight is disposed. A finished or failed fetch has already cleared
        // pending.
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }
}
