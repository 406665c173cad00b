/*
 * Shows a full-screen live video dialog that pages between live streams in a swipe view and closes
 * by drag, close action or the back key. onCreateView reads the arguments the nested Builder
 * stored, builds a VideoOwner and a LiveSwipePresenter, registers the dialog as that presenter's
 * dialog and animation host, and then starts it. An AutoPlayFocusController forwards window focus
 * to the autoplay of whichever page is current. A lifecycle listener on the host activity pauses,
 * resumes and re-applies fullscreen as the activity changes state, and releaseResources disposes
 * subscriptions and releases the orientation controller and swipe view. Builder either shows the
 * dialog or, while picture-in-picture is active, hands the video to the launcher.
 */
package com.vk.libvideo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.vk.core.util.Screen;
import com.vk.core.widget.LifecycleHandler;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.id.UserId;
import com.vk.dto.search.SearchStatsLoggingInfo;
import com.vk.dto.video.VideoOwner;
import com.vk.media.player.video.PreviewImageView;
import com.vk.media.player.video.VideoTextureView;
import com.vk.libvideo.autoplay.VideoAutoPlay;
import com.vk.libvideo.live.views.live.LiveView;
import com.vk.libvideo.live.views.liveswipe.LiveSwipeView;
import com.vk.libvideo.pip.VideoPipStateHolder;
import com.vk.log.L;

import java.util.ArrayList;
import java.util.List;

import xsna.LiveDialogCallbacks;
import com.vk.bridges.VideoBridge;
import autoplay.AutoPlayManager;
import xsna.VideoDialogParams;
import xsna.LiveSwipePresenter;
import xsna.LiveAnimationHost;
import xsna.EventBus;
import xsna.GlobalLayoutListeners;
import xsna.LifecycleListener;
import xsna.SearchStatsLogger;
import xsna.PlaybackSettings;
import xsna.OsVersions;
import xsna.DialogFragmentBuilder;
import xsna.ContextColors;
import xsna.LiveSwipeHost;
import com.vk.libvideo.R;
import xsna.DecorLayoutListener;
import io.reactivex.rxjava3.disposables.Disposable;
import xsna.VideoScreenTracker;
import xsna.ArgKeys;
import xsna.ActivityChecks;
import xsna.AutoPlayFocusController;
import xsna.OrientationController;

public class LiveVideoDialog extends LiveAnimationDialog implements LiveAnimationHost, LiveDialogCallbacks, LiveSwipeHost, LiveSwipeView.Listener, ViewTreeObserver.OnWindowFocusChangeListener {

    public FrameLayout rootFrame;
    public OrientationController orientationHelper;
    public DecorLayoutListener layoutHelper;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public LiveSwipeView swipeView;
    public VideoOwner videoOwner;

    /**
     * Set when the host activity pauses; together with the auto-resume setting it decides whether
     * onActivityResumed restarts playback.
     */
    public boolean pausedByActivity;
    /**
     * Set once a close is requested, so a drag cancelled during the close does not restore
     * clipping or re-enable swiping.
     */
    public boolean stopped;
    public AutoPlayFocusController playerController;
    public LifecycleHandler lifecycleHandler;
    public String referrer;
    public String refContext;
    public boolean liveRecOn;
    public boolean stopOnDsm;
    public VideoFile videoFile;
    /**
     * Chooses whether onCloseRequested closes with animation; false until enableCloseAnimation is
     * called.
     */
    public boolean closeAnimated = false;

    public Disposable pendingDisposable;

    /**
     * Subscription to picture-in-picture state events, created only when picture-in-picture is
     * enabled; disposed and nulled in releaseResources.
     */
    public Disposable pipSubscription;
    public SearchStatsLoggingInfo statsInfo;

    @Override
    public int getLayoutId() {
        return R.layout.live_video_dialog;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.LiveDialogAnimation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is made immersive and fullscreen with a transparent status bar, so video
        // draws under the system bars; FLAG_FULLSCREEN is reapplied later by applyFullscreen when
        // the activity restarts.
        Dialog d = super.onCreateDialog(savedInstanceState);
        Window window = d.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getAttributes().windowAnimations = R.style.LiveDialogAnimation;
        window.setStatusBarColor(Color.TRANSPARENT);
        // Back presses reach this key listener because setCancelable(false) in onCreateView keeps
        // the dialog from cancelling itself.
        d.setOnKeyListener(this::onDialogKey);
        VideoScreenTracker.get().onShown();
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // Keys match those written by Builder; with no arguments, every option keeps its default
        // (null strings, false flags, no stats logging).
        if (args != null) {
            referrer = args.getString(ArgKeys.REF);
            refContext = args.getString("ref_ctx");
            videoFile = args.getParcelable(ArgKeys.VIDEO);
            stopOnDsm = args.getBoolean("stop_on_dsm");
            liveRecOn = args.getBoolean("live_rec_on");
            statsInfo = args.getParcelable(ArgKeys.SEARCH_STATS);
        }
        Window window = requireDialog().getWindow();
        FragmentActivity activity = requireActivity();
        layoutHelper = new DecorLayoutListener(getActivity(), window, (ViewGroup) window.getDecorView());
        rootFrame = (FrameLayout) window.getDecorView().getRootView();
        rootFrame.setKeepScreenOn(true);
        getDismissLayout().setBackgroundColor(ContextColors.getColor(activity, R.color.live_background));
        layoutListener = GlobalLayoutListeners.create(getActivity(), window);

        orientationHelper = new OrientationController(activity);
        orientationHelper.enable();

        lifecycleHandler = LifecycleHandler.of(activity);
        lifecycleHandler.addListener(activityCallbacks);

        int ownerId;
        UserId ownerUserId;

        // The owner id is taken from the file's videoId, and its owner UserId is kept. With no
        // file, the values fall back to 0 and UserId.DEFAULT.
        VideoFile initialFile = videoFile;
        if (initialFile != null) {
            ownerId = initialFile.videoId;
            ownerUserId = initialFile.ownerId;
        } else {
            ownerId = 0;
            ownerUserId = UserId.DEFAULT;
        }

        // A file with an empty url is dropped, so VideoOwner gets a null file but keeps the ids
        // read above.
        if (initialFile != null && TextUtils.isEmpty(initialFile.url)) {
            videoFile = null;
        }

        videoOwner = new VideoOwner(videoFile, ownerId, ownerUserId);
        swipeView = getDismissLayout().findViewById(R.id.live_swipe_view);
        swipeView.setWindow(window);
        swipeView.setLiveAnimationController(this);
        swipeView.setFirstInstItemListener(this);

        // Zero touch slop plus a 42 dp drag-start slop means the dismiss drag begins only after a
        // clear 42 dp movement.
        getDismissLayout().setTouchSlop(0);
        getDismissLayout().setDragStartTouchSlop(Screen.dpToPx(42.0F));
        getDismissLayout().setMinVelocity(100000.0F);

        // Every setter runs before start(), so the presenter has its hosts, flags, referrers and
        // owner when it begins. The 130 ms start delay is also set first.
        LiveSwipePresenter presenter = new LiveSwipePresenter(swipeView, videoOwner.id);
        if (statsInfo != null) {
            // The logger receives a position supplier rather than a value, so it reads the swipe
            // view's current position each time it logs.
            presenter.setSearchStatsLogger(new SearchStatsLogger(statsInfo, this::getCurrentPosition));
        }
        presenter.setDialogHost(this);
        presenter.setAnimationHost(this);
        presenter.setStopOnDismiss(stopOnDsm);
        presenter.setLiveRecordingOn(liveRecOn);
        presenter.setReferrer(referrer);
        presenter.setRefContext(refContext);
        presenter.setLifecycleHandler(lifecycleHandler);
        swipeView.setPresenter(presenter);
        presenter.setVideoOwner(videoOwner);
        presenter.setStartDelay(130L);
        presenter.start();

        ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
        // layoutHelper and this focus listener are removed in onDestroyView. layoutHelper is also
        // removed and re-added across activity stop/start.
        viewTreeObserver.addOnGlobalLayoutListener(layoutHelper);
        viewTreeObserver.addOnWindowFocusChangeListener(this);
        setCancelable(false);

        createPlayerController();
        VideoScreenTracker.get().onShown();

        // Subscribes only when picture-in-picture is enabled; a picture-in-picture state event
        // then closes this dialog.
        if (VideoPipStateHolder.INSTANCE.isEnabled()) {
            pipSubscription = EventBus.Companion.getInstance().events()
                    .filter(LiveVideoDialog::isPipStateEvent)
                    .subscribe(this::onPipStateChanged);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        ViewTreeObserver viewTreeObserver = getDialog().getWindow().getDecorView().getViewTreeObserver();
        viewTreeObserver.removeOnGlobalLayoutListener(layoutHelper);
        // layoutListener is attached in onResume and detached in onPause; removing it here too
        // covers a view destroyed without a matching pause.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        viewTreeObserver.removeOnWindowFocusChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are forwarded only when the current page has an autoplay; a page with no
        // video file yields null.
        if (playerController.getAutoPlay() != null) {
            if (hasFocus) {
                playerController.getAutoPlay().onFocusGained();
            } else {
                playerController.getAutoPlay().onFocusLost();
            }
        }
    }

    /**
     * Supplier for AutoPlayFocusController: returns null when the swipe view has no current file,
     * otherwise the shared manager's autoplay for that file.
     */
    private VideoAutoPlay getCurrentAutoPlay() {
        VideoFile file = swipeView.getCurrentVideoFile();
        if (file == null) {
            return null;
        } else {
            return AutoPlayManager.Companion.getInstance().getAutoPlay(file);
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of BACK is handled; key-down returns false and passes on. If the swipe
        // view does not consume the press, swiping stops, the current view's visibility is set
        // without fading, and the dialog is dismissed. BACK always returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!swipeView.onBackPressed()) {
                swipeView.disableSwipe();
                swipeView.getCurrentLiveView().setVisibilityFaded(false);
                dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the host activity's lifecycle; registered in onCreateView and removed in
     * releaseResources.
     */
    public final LifecycleListener activityCallbacks = new LifecycleListener() {
        @Override
        public void onActivityStarted(Activity a) {
            LiveView currentLiveView = swipeView.getCurrentLiveView();
            if (currentLiveView != null) {
                currentLiveView.resume();
            }
            // 255 is full opacity, restoring a background that a drag may have made translucent.
            getDismissLayout().setBackgroundAlpha(255);
            // If the dialog or its decor view is gone or detached, the activity is back but this
            // dialog has no window, so resources are released instead of reapplying window state.
            if (getDialog() == null || getDialog().getWindow() == null || getDialog().getWindow().getDecorView() == null || !getDialog().getWindow().getDecorView().isAttachedToWindow()) {
                releaseResources();
                return;
            }
            // Undoes onActivityStopped: fullscreen again, layoutHelper re-attached, screen kept on
            // and the screen tracker told it is shown.
            if (getShowsDialog()) {
                applyFullscreen(a);
                getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutHelper);
                if (rootFrame != null) {
                    rootFrame.setKeepScreenOn(true);
                }
                VideoScreenTracker.get().onShown();
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            swipeView.pause();
            pausedByActivity = true;
        }

        @Override
        public void onActivityResumed(Activity a) {
            // Playback restarts only if this listener paused it and the auto-resume setting is on.
            if (pausedByActivity && PlaybackSettings.INSTANCE.isAutoResumeEnabled()) {
                swipeView.resume();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            releaseResources();
        }

        @Override
        public void onActivityStopped(Activity a) {
            if (getDialog() != null) {
                // layoutHelper is detached while stopped and re-attached in onActivityStarted;
                // keep-screen-on is turned off, so a stopped activity does not hold the screen
                // awake.
                getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutHelper);
            }
            if (rootFrame != null) {
                rootFrame.setKeepScreenOn(false);
            }
            VideoScreenTracker.get().onHidden();
        }

        @Override
        public void onConfigurationChanged(Configuration c) {
        }
    };

    private Integer getCurrentPosition() {
        return swipeView.getCurrentPosition();
    }

    /**
     * Does nothing when there is no dialog or window yet. Without multi-window support it always
     * sets FLAG_FULLSCREEN.
     */
    public final void applyFullscreen(Activity activity) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Fullscreen is skipped while the activity is shown in multi-window mode
        if (OsVersions.supportsMultiWindow()) {
            if (!activity.isInMultiWindowMode()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View getContentView() {
        return swipeView;
    }

    /**
     * Filter for the event bus: passes only picture-in-picture state events. The throws clause
     * matches the RxJava 3 Predicate signature.
     */
    public static boolean isPipStateEvent(Object event) throws Throwable {
        return event instanceof VideoPipStateHolder.Event;
    }

    /**
     * The video surface is cleared first, then the close is posted to rootFrame. This means
     * closeImmediately runs on a later pass of the UI thread, not inside the event callback.
     */
    private void onPipStateChanged(Object event) throws Throwable {
        VideoTextureView view = getVideoTexture();
        if (view != null) {
            view.clearSurface();
        }
        rootFrame.post(this::closeImmediately);
    }

    public final void createPlayerController() {
        // Takes a method reference, so the controller always asks for the autoplay of the page
        // current at that moment, not a fixed one.
        playerController = new AutoPlayFocusController(requireContext(), this::getCurrentAutoPlay);
    }

    public void setVideoDialogParams(VideoDialogParams videoDialogParams) {
        setParams(videoDialogParams);
    }

    /**
     * Clipping is turned off so the live view can be drawn outside its bounds while dragged.
     * Swiping is disabled so paging does not compete with the drag.
     */
    @Override
    public void onDragStarted(boolean isTouch) {
        LiveView liveView = swipeView.getCurrentLiveView();
        liveView.setClipToPadding(false);
        liveView.setClipChildren(false);
        swipeView.disableSwipe();
        liveView.onDragStarted();
    }

    @Override
    public void restoreOrientation() {
        // reset() runs before apply(), so the orientation is recomputed from a cleared state.
        orientationHelper.reset();
        orientationHelper.apply();
    }

    @Override
    public void onDragCancelled() {
        // Skipped once stopped is set, so a cancel arriving after a close request does not reopen
        // swiping.
        if (!stopped) {
            LiveView liveView = swipeView.getCurrentLiveView();
            liveView.setClipToPadding(true);
            liveView.setClipChildren(true);
            swipeView.enableSwipe();
            liveView.onDragEnded();
        }
    }

    @Override
    public void onCloseRequested() {
        // stopped is set before closing so drag callbacks fired during the close see it. The close
        // animation follows closeAnimated, which is false unless enableCloseAnimation was called.
        stopped = true;
        close(closeAnimated);
        LiveView liveView = swipeView.getCurrentLiveView();
        swipeView.disableSwipe();
        if (liveView != null) {
            liveView.setVisibilityFaded(false);
        }
    }

    @Override
    public void onSwipeReset() {

    }

    @Override
    public void onDismissRequested() {
        animateDismiss();
    }

    @Override
    public void onCloseClicked(View v, boolean hasFocus) {
        onCloseRequested();
    }

    @Override
    public void disableCloseAnimation() {
        closeAnimated = false;
    }

    @Override
    public void enableCloseAnimation() {
        closeAnimated = true;
    }

    @Override
    public void applyInsets(Rect contentInset) {
        // Only the top inset is applied, as top padding on the swipe view; left, right and bottom
        // padding are set to 0.
        rootFrame.findViewById(R.id.live_swipe_view).setPadding(0, contentInset.top, 0, 0);
    }

    @Override
    public void releaseResources() {
        // Each disposable is nulled after disposing, so a second call (from onActivityStarted and
        // then onActivityDestroyed) skips it.
        super.releaseResources();
        Disposable disposable = pendingDisposable;
        if (disposable != null) {
            disposable.dispose();
            pendingDisposable = null;
        }
        Disposable pipDisposable = pipSubscription;
        if (pipDisposable != null) {
            pipDisposable.dispose();
            pipSubscription = null;
        }
        lifecycleHandler.removeListener(activityCallbacks);
        // The orientation is set to -1 before the controller is disabled.
        orientationHelper.setOrientation(-1);
        orientationHelper.disable();
        swipeView.clear();
        swipeView.release();
        // The current autoplay is told it lost focus, the same path onWindowFocusChanged uses when
        // focus goes.
        if (playerController.getAutoPlay() != null) {
            playerController.getAutoPlay().onFocusLost();
        }
        VideoScreenTracker.get().onHidden();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (playerController.getAutoPlay() != null) {
            // Forwards the hidden state to the current page's autoplay, if any, after the base
            // class runs.
            playerController.getAutoPlay().onDialogHidden();
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        LiveView liveView = swipeView.getCurrentLiveView();
        if (liveView != null) {
            liveView.onShown();
        }
    }

    @Override
    public PreviewImageView getPreviewView() {
        LiveView view = swipeView.getCurrentLiveView();
        return view != null ? view.getPreviewImageView() : null;
    }

    @Override
    public VideoTextureView getVideoTexture() {
        LiveView view = swipeView.getCurrentLiveView();
        return view != null ? view.getVideoTextureView() : null;
    }

    /**
     * Returns a one-element list holding the current live view's overlay.
     */
    @Override
    public List<View> getHideViews() {
        List<View> hideViews = new ArrayList<>();
        hideViews.add(swipeView.getCurrentLiveView().getOverlayView());
        return hideViews;
    }

    @Override
    public float getContentAlpha() {
        // Reads the alpha from the current page's player. Without a view, presenter or player it
        // reports 1.0, fully opaque.
        LiveView view = swipeView.getCurrentLiveView();
        if (view != null && view.getPresenter() != null && view.getPresenter().getPlayer() != null) {
            return view.getPresenter().getPlayer().getCurrentAlpha();
        } else {
            return 1.0F;
        }
    }

    @Override
    public void setContentAlpha(float alpha) {
        LiveView view = swipeView.getCurrentLiveView();
        // Applies the alpha only when the chain from view to player exists; otherwise the call
        // does nothing.
        if (view != null && view.getPresenter() != null && view.getPresenter().getPlayer() != null) {
            view.getPresenter().getPlayer().applyAlpha(alpha);
        }
    }

    @Override
    public boolean isDismissAllowed() {
        return swipeView.isDismissAllowed();
    }

    @Override
    public void onSwipeIdle() {
    }

    public static class Builder extends DialogFragmentBuilder {

        public final String sourceId;
        public final VideoFile videoFile;
        /**
         * Defaults to true; passed to the dialog through setShowOnStart in show().
         */
        public boolean showOnStart = true;

        /**
         * Writes the arguments under the same keys onCreateView reads. sourceId is stored as the
         * referrer and kept for the picture-in-picture path.
         */
        public Builder(String sourceId, String refCtx, VideoFile file, boolean stopOnDsm, boolean liveRecOn) {
            super(LiveVideoDialog.class);
            this.sourceId = sourceId;
            this.videoFile = file;
            arguments.putString(ArgKeys.REF, sourceId);
            arguments.putString("ref_ctx", refCtx);
            arguments.putParcelable(ArgKeys.VIDEO, file);
            arguments.putBoolean("stop_on_dsm", stopOnDsm);
            arguments.putBoolean("live_rec_on", liveRecOn);
        }

        public Builder setStatsInfo(SearchStatsLoggingInfo statsInfo) {
            arguments.putParcelable(ArgKeys.SEARCH_STATS, statsInfo);
            return this;
        }

        public Builder setShowOnStart(boolean showOnStart) {
            this.showOnStart = showOnStart;
            return this;
        }

        public LiveVideoDialog show(Activity activity, VideoDialogParams videoDialogParams) {
            // Returns null without showing anything when the activity cannot host a fragment or is
            // finishing or destroyed.
            if (!(activity instanceof FragmentActivity) || ActivityChecks.isFinishingOrDestroyed(activity)) {
                L.w("Can't create dialog, invalid activity");
                return null;
            }

            VideoPipStateHolder holder = VideoPipStateHolder.INSTANCE;
            VideoPipStateHolder.State state = holder.getState();

            // While picture-in-picture is active, the video is handed to the opener instead of a new dialog
            if (holder.isActive() && state != VideoPipStateHolder.State.DESTROYING) {
                VideoBridge.get().launcher().openVideo(activity, videoFile, sourceId, false, false, true);
                return null;
            } else {
                LiveVideoDialog dialog = (LiveVideoDialog) build();
                dialog.setVideoDialogParams(videoDialogParams);
                // Records the activity's current status bar color before the dialog sets its own
                // transparent one.
                dialog.setPreviousStatusBarColor(activity.getWindow().getStatusBarColor());
                dialog.setShowOnStart(showOnStart);
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "LiveVideoDialog");
                return dialog;
            }

        }
    }
}
