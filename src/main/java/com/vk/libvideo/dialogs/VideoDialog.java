/*
 * Shows one video full screen inside a swipe-dismissable animated dialog, reusing a shared
 * autoplay player instead of creating a new one. Builder packs parcelable arguments, and open()
 * injects the autoplay, orientation listener, UI provider and host activity before showing.
 * onAttach and onCreateView read those inputs, wire the video view, toolbar, file controller,
 * stats helper, insets, host lifecycle listener and PiP subscription, and onViewCreated attaches
 * and starts or prepares the player. Orientation changes from the sensor listener and from
 * configuration changes both go through handleRotation, which may close the dialog or open a
 * shoppable product. onDismiss undoes that wiring and pauses the player unless PiP or the source
 * holder takes it over.
 */
package com.vk.libvideo.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.widget.LifecycleHandler;
import com.vk.dto.common.VideoCanDownload;
import com.vk.dto.common.VideoFile;
import com.vk.dto.search.SearchStatsLoggingInfo;
import com.syvitix.android.media.VideoTracker;
import com.vk.libvideo.ad.AdsDataProvider;
import com.vk.media.player.video.VideoResizer;
import com.vk.libvideo.autoplay.VideoAutoPlay;
import com.vk.libvideo.bottomsheet.VideoBottomSheetSideEffectOptions;
import com.vk.libvideo.pip.VideoPipStateHolder;
import com.vk.video.view.VideoBottomPanelView;
import com.syvitix.android.ui.widget.VideoPlayerAdsPanel;
import com.vk.libvideo.ui.VideoToolbarView;
import com.vk.libvideo.ui.VideoView;
import com.vk.log.L;
import com.vk.stat.scheme.SchemeStat;
import com.vk.toggle.Features;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import xsna.PlayerTrackingHelper;
import com.vk.libvideo.R;
import com.vk.eventbus.RxBus;
import xsna.VideoBottomSheetListener;
import xsna.VideoAutoPlayHolder;
import xsna.FeatureChecker;
import xsna.Navigator;
import xsna.ActivityLifecycleListener;
import xsna.ShoppableRotationHelper;
import xsna.VideoRouter;
import autoplay.AutoPlayManager;
import xsna.NavigationEntry;
import one.video.player.OneVideoPlayer;
import xsna.DialogUiProvider;
import xsna.DefaultDialogUiProvider;
import xsna.VideoActionsHelper;
import xsna.VideoOrientationListener;
import xsna.VideoScaleTarget;
import xsna.VideoFullscreenState;
import com.vk.core.util.ContextUtils;
import com.vk.libvideo.VideoFileController;
import xsna.ShoppableProduct;
import xsna.Navigators;
import xsna.VideoViewCallback;
import xsna.VideoRestrictions;
import xsna.DialogFragmentBuilder;
import xsna.BaseVideoViewHolder;
import xsna.UiThread;
import xsna.VideoFileChange;
import xsna.VideoStateHelper;
import xsna.ShoppableState;
import xsna.BackStackListener;
import xsna.ShoppableInfo;
import xsna.DragHelper;
import xsna.SearchStatsLogger;
import xsna.ArgKeys;
import xsna.DragHelperProvider;
import xsna.SearchStatsReporter;
import xsna.StatScreens;
import xsna.ActivityChecks;
import kotlin.Unit;

import static com.vk.libvideo.ui.layout.AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM;
import static com.vk.libvideo.ui.layout.AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE;
import static com.vk.libvideo.ui.layout.AbstractSwipeLayout.InsetStrategy.IGNORE;
import static com.vk.libvideo.ui.layout.AbstractSwipeLayout.InsetStrategy.PROVIDE_INSETS_TO_CHILD;
import static com.vk.toggle.Features.Type.FEATURE_IM_VIDEO_MESSENGER_DOWNLOADABLE;

/**
 * Implements the callback interfaces of the video view, the file controller, the tracking and
 * state helpers and window focus, so each of them reports back to this one dialog.
 */
public class VideoDialog extends AnimationDialog implements VideoViewCallback, VideoFileController.Listener, PlayerTrackingHelper.Callback, VideoStateHelper.Callback, DragHelperProvider, ViewTreeObserver.OnWindowFocusChangeListener
{
    /**
     * Created for the host activity in onCreateView; onDismiss removes the listener from it
     * without a null check, so it must exist by then.
     */
    private LifecycleHandler lifecycleHandler;
    /**
     * Injected through setOrientationListener before the dialog is shown; onAttach calls
     * onStateLost when it is still null.
     */
    private VideoOrientationListener orientationListener;
    /**
     * Built near the end of onCreateView; its isBusy result blocks both branches of
     * handleRotation.
     */
    private VideoStateHelper playerStatsHelper;
    /**
     * Copied from adsDataProvider in onCreateView; hasAds and the toolbar binding read this field.
     */
    private AdsDataProvider adsProvider;
    private VideoAutoPlay videoAutoPlay;
    private VideoView videoView;
    private VideoToolbarView toolbar;
    private VideoBottomPanelView bottomAppbar;
    /**
     * Read from the "ads_provdr" argument.
     */
    private AdsDataProvider adsDataProvider;
    /**
     * Chooses start versus prepare in onViewCreated and whether the play button is shown at
     * creation.
     */
    private boolean playOnStart;
    /**
     * Used as the event item source in fillScreen, falling back to the file's track code when
     * null.
     */
    private String sourceName;
    /**
     * When non-null, video and toolbar clicks are reported to SearchStatsReporter and the actions
     * helper gets a SearchStatsLogger.
     */
    private SearchStatsLoggingInfo statsLoggingInfo;
    private VideoFileController fileController;
    /**
     * Held weakly so the dialog does not keep the host activity reachable; see getHostActivity for
     * the fallback.
     */
    private WeakReference<Activity> hostReference;
    /**
     * Set by rememberPlayingState before menus and actions take over; the delayed resume task
     * passes it to the view and restorePlayer, then clears it.
     */
    private boolean needPostResumeStartPlay;
    /**
     * Elapsed-realtime stamp taken in onCreateView; handleRotation defers closing for portrait
     * rotations arriving within 1000 ms of it.
     */
    private long swipeToFullscreenTime;
    private final PlayerTrackingHelper trackingHelper;
    /**
     * Created at the end of onCreateView; its controller is paused and resumed with window focus
     * and paused on dismiss.
     */
    private ShoppableRotationHelper shoppableRotationHelper;
    private VideoDialogDragHelper dragHelper;
    /**
     * Holds the PiP-opened bus subscription; disposed in onDismiss.
     */
    private final CompositeDisposable disposables;
    // единственная задача на закрытие по повороту, перепостится при каждом повороте
    private final Runnable closeByRotationTask = this::closeByRotation;
    /**
     * True while the host activity is resumed, set again only after the 100 ms resume delay; gates
     * rotation handling, the delayed configuration apply and rebinding in onVideoFileUpdated.
     */
    private boolean visible = true;

    /**
     * Registered with the host's LifecycleHandler in onCreateView and removed in onDismiss; resume
     * and pause for any other activity are ignored.
     */
    private final ActivityLifecycleListener activityListener = new ActivityLifecycleListener()
    {
        // Clears needPostResumeStartPlay only after restorePlayer has read it; clearing first
        // would always stop the player on resume.
        private void onResumeAfterTime()
        {
            visible = true;
            videoView.onHostResumed(needPostResumeStartPlay);
            restorePlayer();
            needPostResumeStartPlay = false;
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            if (getHostActivity() != activity)
            {
                return;
            }

            // Both the resume work and the configuration apply run after 100 ms; the apply is
            // posted second and only binds the toolbar if visible is true by then.
            UiThread.postDelayed(this::onResumeAfterTime, 100);
            applyOrientationLater();
            VideoFullscreenState.get().onOpened();
            orientationListener.enable();
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            if (getHostActivity() != activity)
            {
                return;
            }
            // Cleared first so delayed tasks already posted skip toolbar and panel rebinding while
            // the host is paused.
            visible = false;
            orientationListener.disable();
            // While PiP starts or is active the player keeps running after the host pauses, so the
            // view and player are left untouched.
            if (!VideoPipStateHolder.INSTANCE.isActive() && !VideoPipStateHolder.INSTANCE.isStarting()) {
                videoView.onHostPaused();
                pausePlayer();
            }
            VideoFullscreenState.get().onClosed();
        }

        @Override
        public void onConfigurationChanged(Configuration configuration)
        {
            // Passes allowSoftDismiss false, so a configuration change can only close a
            // feed-opened dialog; opening a shoppable product on landscape comes only from the
            // sensor callback.
            handleRotation(configuration.orientation, false);
            videoView.applyConfiguration(configuration);
            applyConfiguration(configuration);
            VideoDialog.this.onConfigurationChanged(configuration);
            applyOrientationLater();
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            onDismiss();
        }
    };
    /**
     * When this dialog is back on top of the navigator it resumes orientation tracking and
     * restores the player; when an AnimationFeedDialog covers it, tracking stops; any other top
     * entry changes nothing.
     */
    private final BackStackListener backStackListener = new BackStackListener()
    {
        @Override
        public void onBackStackChanged(int newSize)
        {
            Navigator router = Navigators.from(requireActivity());
            if (router == null)
            {
                return;
            }

            NavigationEntry top = router.getTop();
            if (top == VideoDialog.this)
            {
                orientationListener.enable();
                restorePlayer();
            } else if (top instanceof AnimationFeedDialog)
            {
                orientationListener.disable();
            }
        }
    };
    /**
     * Sensor orientation changes pass allowSoftDismiss true, which enables the non-feed shoppable
     * branch of handleRotation.
     */
    private final VideoOrientationListener.Callback orientationCallback = new VideoOrientationListener.Callback()
    {
        @Override
        public void onOrientationChanged(int newOrientation)
        {
            handleRotation(newOrientation, true);
        }
    };

    /**
     * Only the final helpers are built here; views, player wiring and listeners wait for
     * onCreateView because they need the layout and the injected autoplay.
     */
    public VideoDialog()
    {
        this.trackingHelper = new PlayerTrackingHelper(this);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public DialogUiProvider createUiProvider()
    {
        return new DefaultDialogUiProvider();
    }

    @Override
    public DragHelper getDragHelper()
    {
        return dragHelper;
    }

    @Override
    public View getAnimatedView()
    {
        return videoView;
    }

    @Override
    public VideoScaleTarget getCoverTarget()
    {
        return videoView.getVideoCover();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.video_dialog;
    }

    @Override
    public int getThemeId()
    {
        return R.style.VideoDialog;
    }

    @Override
    public void rememberPlayingState()
    {
        // Snapshot consumed on host resume: true means restorePlayer will play again, false means
        // it stops the player.
        needPostResumeStartPlay = videoAutoPlay.isPlaying();
    }

    /**
     * Returns Unit.INSTANCE so it can be passed as a Kotlin function to VideoActionsHelper.
     */
    private Unit onBeforeActionsShown()
    {
        rememberPlayingState();
        return Unit.INSTANCE;
    }

    @Override
    public void onSwipeStarted(boolean swipeClose)
    {
        videoView.hideControls();
        videoView.setSwipingNow(true);
    }

    @Override
    public void onSwipeCancelled()
    {
        videoView.restoreControls();
        videoView.setSwipingNow(false);
    }

    @Override
    public void setUiVisible(boolean visible)
    {
        videoView.setUIVisibility(visible);
    }

    @Override
    public void setVolume(float alpha)
    {
        // When opened from the feed the dialog never changes the player volume during transitions.
        if (!isOpenedFromFeed())
            videoAutoPlay.setVolume(alpha);
    }

    @Override
    public void onTransitionVisibilityChanged(boolean alreadyAnimating)
    {
        trackingHelper.updateVisibility(alreadyAnimating, true);
    }

    @Override
    public VideoScaleTarget getVideoTarget()
    {
        return videoView.getVideoView();
    }

    @Override
    public boolean isVideoAttached()
    {
        return videoView.isAttachedToWindow();
    }

    @Override
    public void resetControls()
    {
        videoView.restoreControls();
    }

    /**
     * Does nothing until the tracking helper has a tracker; otherwise records whether full screen
     * was reached by rotation or by tap.
     */
    public void trackFullscreenTransition(boolean fromRotation)
    {
        if (trackingHelper.getTracker() != null)
        {
            trackingHelper.getTracker().setFullscreenTransition(fromRotation ?
                    VideoTracker.FullscreenTransition.SCREEN_ROTATION : VideoTracker.FullscreenTransition.TAP);
        }
    }

    @Override
    public void onShowAnimationEnd()
    {
        super.onShowAnimationEnd();
        if (!isOpenedFromFeed())
                trackingHelper.updateVisibility(true, false);
        // If an ad is already playing when the open animation finishes, the view is switched into
        // its ad state.
        if (videoAutoPlay.getAdState().isShowing())
            videoView.onAdsShowing();
    }

    /**
     * Plays only when the player is ready and was playing before; for example, a video paused by
     * the user before opening a menu leaves needPostResumeStartPlay false, so it is stopped with
     * stop(false).
     */
    public final void restorePlayer()
    {
        if (videoAutoPlay.isReady() && needPostResumeStartPlay)
            videoAutoPlay.play();
        else
            videoAutoPlay.stop(false);
    }

    /**
     * Re-attaches first, then: a completed video restarts, a video not paused by the user plays, a
     * user-paused but unprepared one is only prepared, and a user-paused prepared one is left as
     * is.
     */
    public void resumePlayer()
    {
        attachPlayer();
        if (videoAutoPlay.isCompleted())
            videoAutoPlay.start(false);
        else if (!videoAutoPlay.isPausedByUser())
            videoAutoPlay.play();
        else if (!videoAutoPlay.isPrepared())
            videoAutoPlay.prepare();
    }

    /**
     * The 100 ms delay lets the new configuration settle; the visible and context checks cover a
     * host that paused or a dialog detached in the meantime.
     */
    public void applyOrientationLater()
    {
            UiThread.postDelayed(() ->
            {
                if (visible)
                {
                    Context ctx = getContext();
                    if (ctx != null)
                        applyConfiguration(ctx.getResources().getConfiguration());
                }
            }, 100);
    }

    /**
     * The toolbar gets a landscape flag only for ORIENTATION_LANDSCAPE; every other value binds it
     * as portrait.
     */
    public final void applyConfiguration(Configuration configuration)
    {
        toolbar.bind(adsProvider, fileController, configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideAnimationStart()
    {
        super.onHideAnimationStart();
        trackingHelper.updateVisibility(false, true);
    }

    /**
     * Pauses only while the player is attached to this dialog's surface, so a player already
     * handed to another view keeps running.
     */
    public final void pausePlayer()
    {
        if (videoAutoPlay.isAttachedTo(videoView.getVideoView()))
            videoAutoPlay.pause();
    }

    /**
     * Feed branch worked example: view created at t=5000 ms, portrait at t=5400 gives 400 < 1000,
     * so closing is posted for t=6400; a later rotation cancels it before re-posting. Outside the
     * feed branch only sensor callbacks act, and only on an unlocked, non-feed dialog.
     */
    public final void handleRotation(int orientation, boolean allowSoftDismiss)
    {
        // Rotation is ignored entirely while a shoppable panel is expanded.
        if (isRotateBlocked())
        {
            return;
        }

        if (visible && isOpenedFromFeed() && orientationListener.isLocked() && !playerStatsHelper.isBusy())
        {
            // при повороте в портретную ориентацию закрываем диалог.
            // если поворачиваем быстро, то сразу диалог не закрываем, а закрываем после паузы.
            // таск на закрытие всегда один и перекрывает себя
            UiThread.cancel(closeByRotationTask);
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
            {
                if (SystemClock.elapsedRealtime() - swipeToFullscreenTime < 1000)
                    UiThread.postDelayed(closeByRotationTask, 1000);
                else
                {
                        orientationListener.unlock();
                        dismissWithTransition(true);
                }
            }
        } else
        {
            if (allowSoftDismiss)
            {
                if (visible && !isOpenedFromFeed() && !orientationListener.isLocked() && !playerStatsHelper.isBusy())
                {
                    onVisibilityChanged(orientation);
                }
            }
        }
    }

    /**
     * Only landscape and reverse landscape try to open the shoppable product; portrait values do
     * nothing here.
     */
    public final void onVisibilityChanged(int orientation)
    {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
        {
            tryShoppableRotateOpen();
        }
    }

    public final boolean hasAds()
    {
        return adsProvider != null;
    }

    /**
     * Null shoppable info or null state both mean not blocked; only an expanded state blocks
     * rotation.
     */
    public final boolean isRotateBlocked()
    {
        ShoppableInfo shoppableInfo = videoAutoPlay.getShoppableInfo();
        if (shoppableInfo == null)
        {
            return false;
        }
        ShoppableState state = shoppableInfo.getState();
        return state != null && state.isExpanded();
    }

    private void closeByRotation() {
        dismissWithTransition(true);
    }

    /**
     * The transition type is recorded before dismiss so the tracker reports how full screen was
     * left.
     */
    public final void dismissWithTransition(boolean fromRotation)
    {
        trackFullscreenTransition(fromRotation);
        dismiss();
    }

    /**
     * Registers both the video view and this dialog as listeners, so file updates reach
     * onVideoFileUpdated here and in the view; onDismiss releases the controller.
     */
    public final VideoFileController createFileController(VideoAutoPlay videoAutoPlay, VideoView videoView) {
        VideoFileController controller = new VideoFileController(videoAutoPlay.getVideoFile(), videoAutoPlay.getRef(), videoAutoPlay.getTrackCode());
        controller.setContext(getContext());
        controller.addListener(videoView);
        controller.addListener(this);
        return controller;
    }

    /**
     * Once a reference was injected, its target is returned even when already collected, which
     * yields null; requireActivity is used only when no reference was ever set.
     */
    public final Activity getHostActivity()
    {
        WeakReference<Activity> ref = hostReference;
        if (ref != null)
        {
            return ref.get();
        }
        return requireActivity();
    }

    /**
     * Returns null without a context or activity; the activity is cast to AppCompatActivity, and
     * the search logger is built only when search info was passed in.
     */
    public VideoActionsHelper createVideoActions()
    {
        Context context = getContext();
        if (context == null)
            return null;
        AppCompatActivity activity = (AppCompatActivity) ContextUtils.toActivity(context);
        if (activity == null)
            return null;
        SearchStatsLoggingInfo info = statsLoggingInfo;
        SearchStatsLogger statsLogger = info != null ? new SearchStatsLogger(info) : null;
        return new VideoActionsHelper(
                videoAutoPlay,
                activity,
                playerStatsHelper,
                adsProvider,
                StatScreens.of(SchemeStat.EventScreen.VIDEO_SINGLE_VIDEO),
                this::onBeforeActionsShown,
                statsLogger
        );
    }

    /**
     * Expects setAutoPlay or the video argument to provide the player and setOrientationListener
     * to have run, since orientationListener is used without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            // An injected autoplay wins; only when none was set is one looked up by the parceled
            // video file.
            if (videoAutoPlay == null) {
                videoAutoPlay = AutoPlayManager.Companion.getInstance().getAutoPlay((VideoFile) getArguments().getParcelable(ArgKeys.VIDEO));
            }
            adsDataProvider = getArguments().getParcelable("ads_provdr");
            playOnStart = getArguments().getBoolean("play_on_start");
            sourceName = getArguments().getString(ArgKeys.SOURCE);
            statsLoggingInfo = getArguments().getParcelable(ArgKeys.SEARCH_STATS);
            // Missing keys leave the defaults in place, because Builder writes these two only for
            // non-null values.
            if (getArguments().containsKey("show_anmtd")) {
                setShowAnimated(getArguments().getBoolean("show_anmtd"));
            }
            if (getArguments().containsKey("track_trans_by_rot")) {
                trackFullscreenTransition(getArguments().getBoolean("track_trans_by_rot"));
            }
        }
        // Baseline for the fast portrait rotation check in handleRotation.
        swipeToFullscreenTime = SystemClock.elapsedRealtime();

        adsProvider = adsDataProvider;
        trackingHelper.setStatsProvider(videoAutoPlay.getStatsProvider());
        trackingHelper.attach(getSwipeLayout());

        final VideoPlayerAdsPanel videoAdsPanel = getSwipeLayout().findViewById(R.id.video_dialog_ads_panel);
        bottomAppbar = getSwipeLayout().findViewById(R.id.video_dialog_bottom_panel);
        orientationListener.enable();
        orientationListener.addCallback(orientationCallback);
        final LinearLayout contentLayout = getSwipeLayout().findViewById(R.id.video_dialog_nameplaces);
        toolbar = getSwipeLayout().findViewById(R.id.video_dialog_toolbar);
        videoView = getSwipeLayout().findViewById(R.id.video_dialog_video_view);
        if (statsLoggingInfo != null) {
            videoView.setClickListener(this::handleClick);
            toolbar.setExternalClickListener(onMenuItem -> {
                SearchStatsReporter.onMenuClick(onMenuItem, videoAutoPlay.getVideoFile(), statsLoggingInfo);
                return Unit.INSTANCE;
            });
        }
        fileController = createFileController(videoAutoPlay, videoView);
        videoView.setVideoFileController(fileController);
        videoView.setFullscreenContext(true);
        // With this feature on and a file downloadable as FILE, the bottom panel is hidden and
        // never handed to the view; the same condition below gives the seek and button views full
        // bottom insets.
        if (FeatureChecker.hasFeature(FEATURE_IM_VIDEO_MESSENGER_DOWNLOADABLE) && videoAutoPlay.getVideoFile().canDownload == VideoCanDownload.FILE) {
            bottomAppbar.setVisibility(View.GONE);
        } else {
            videoView.setBottomPanel(bottomAppbar);
        }
        videoView.setOrientationListener(orientationListener);
        videoView.setToolBar(toolbar);
        videoView.setNameplacesContainer(contentLayout);
        videoView.setViewCallback(this);
        if (adsProvider != null) {
            videoView.setShit(adsProvider);
            videoView.setBottomAds(videoAdsPanel);
        }
        videoView.getVideoView().setContentScaleType(VideoResizer.VideoFitType.FIT);
        videoView.getVideoCover().setContentScaleType(VideoResizer.VideoFitType.FIT);
        // Initial bind with an empty next-video list.
        videoView.onVideoFileUpdated(videoAutoPlay.getVideoFile(), Collections.emptyList());
        // Starts transparent; it is the only view returned by getFadingViews.
        videoView.getOverlayView().setAlpha(0f);
        if (!playOnStart) {
            videoView.showPlayButton();
        }
        // From the feed the orientation is locked to the video's shape; otherwise the player UI
        // starts hidden.
        if (isOpenedFromFeed()) {
            applyFullscreenOrientation(getHostActivity(), videoAutoPlay);
        } else {
            videoView.setUIVisibility(false);
        }
        if (hasAds()) {
            videoView.setShit(adsProvider);
            videoView.setBottomAds(videoAdsPanel);
        }
        playerStatsHelper = new VideoStateHelper(videoAutoPlay.getVideoFile(), videoAutoPlay.getRef(), this, videoView);
        // Paired with the removal at the start of onDismiss.
        lifecycleHandler = LifecycleHandler.of(getHostActivity());
        lifecycleHandler.addListener(activityListener);
        applyConfiguration(getHostActivity().getResources().getConfiguration());
        toolbar.setVideoActionsCallback(this);
        videoView.onSetupFinished();

        // The same black is set again on the first pre-draw in onViewCreated.
        getSwipeLayout().setBackgroundColor(0xFF000000);

        // Top insets are handled in onApplyInsets; these strategies cover the sides and bottom of
        // each overlay.
        getSwipeLayout().addInsetView(toolbar, APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE);
        getSwipeLayout().addInsetView(videoAdsPanel, APPLY_LEFT_RIGHT_BOTTOM);
        getSwipeLayout().addInsetView(bottomAppbar, APPLY_LEFT_RIGHT_BOTTOM);
        getSwipeLayout().addInsetView(contentLayout, APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE);

        getSwipeLayout().addInsetChild(videoView.getScrimView(), IGNORE);
        if (FeatureChecker.hasFeature(FEATURE_IM_VIDEO_MESSENGER_DOWNLOADABLE) && videoAutoPlay.getVideoFile().canDownload == VideoCanDownload.FILE) {
            getSwipeLayout().addInsetChild(videoView.getSeekView(), APPLY_LEFT_RIGHT_BOTTOM);
            getSwipeLayout().addInsetChild(videoView.getButtonsView(), APPLY_LEFT_RIGHT_BOTTOM);
        } else {
            getSwipeLayout().addInsetChild(videoView.getSeekView(), APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE);
            getSwipeLayout().addInsetChild(videoView.getButtonsView(), APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE);
        }
        getSwipeLayout().addInsetChild(videoView.getEndView(), IGNORE);
        getSwipeLayout().addInsetChild(videoView.getRestrictedSound(), IGNORE);
        getSwipeLayout().addInsetChild(videoView.getErrorView(), IGNORE);
        getSwipeLayout().addInsetChild(videoView.getActionLinkView(), APPLY_LEFT_RIGHT_BOTTOM);
        getSwipeLayout().addInsetChild(videoView.getVideoAdLayout(), PROVIDE_INSETS_TO_CHILD);
        getSwipeLayout().addInsetChild(videoView.getPlayerControlView(), IGNORE);
        getSwipeLayout().addInsetChild(videoView.getFastSickView(), IGNORE);
        getSwipeLayout().addInsetChild(videoView.getProgressView(), IGNORE);
        getSwipeLayout().addInsetChild(videoView.getSubtitleView(), IGNORE);
        trackingHelper.setActive(true);

        if (!isOpenedFromFeed()) {
            VideoFullscreenState.get().onOpened();
        }

        // The autoplay is handed to the file controller only when the file has no owner object.
        if (fileController.getVideoFile().owner == null) {
            fileController.setAutoPlay(videoAutoPlay);
        }
        // The button requires PiP to be available and both restriction checks to pass.
        boolean pipButtonVisible = VideoPipStateHolder.INSTANCE.isAvailable()
                && !VideoRestrictions.get().isPipRestricted(fileController.getVideoFile())
                && !fileController.getVideoFile().isRestricted();
        videoView.setPipButtonVisible(pipButtonVisible);
        // Subscribes only when the button is shown; the surface is released at once, while hiding
        // is posted to the UI thread.
        if (pipButtonVisible) {
            // PiP открыт из другого места: освобождаем поверхность и закрываем диалог
            disposables.add(RxBus.instance().events()
                    .filter(e -> e instanceof VideoPipStateHolder.PipOpenedEvent)
                    .subscribe(e -> {
                        videoView.getVideoView().releaseSurface();
                        UiThread.post(this::hideFromPipMode);
                    }));
        }
        // Removed again in onDestroyView.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(this);
        shoppableRotationHelper = new ShoppableRotationHelper(requireContext(), () -> videoAutoPlay);
        // Dragging fades the toolbar with the alpha the drag helper reports.
        dragHelper = new VideoDialogDragHelper(rootView, videoView, alpha -> toolbar.setAlpha(alpha));
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        super.onDestroyView();
    }

    /**
     * Content is hidden before the immediate dismiss, so no close animation is shown.
     */
    private void hideFromPipMode() {
        contentView.setVisibility(View.GONE);
        dismissImmediately();
    }

    /**
     * Relies on shoppableRotationHelper from onCreateView; without a controller focus changes are
     * ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (shoppableRotationHelper.getController() != null)
        {
            if (hasFocus)
                shoppableRotationHelper.getController().resume();
            else
                shoppableRotationHelper.getController().pause();
        }
    }

    private Unit updateShoppableRotate()
    {
        tryShoppableRotateOpen();
        return Unit.INSTANCE;
    }

    /**
     * Needs the feature flag, a shoppable product and anchor view, and a collapsed state; the
     * transition is tracked as a rotation before the product opens.
     */
    public final void tryShoppableRotateOpen()
    {
        if (!Features.Type.FEATURE_VIDEO_SHOPPABLE_ROTATE_OPEN.isEnabled())
        {
            return;
        }
        ShoppableInfo shoppableInfo = videoAutoPlay.getShoppableInfo();
        if (shoppableInfo != null)
        {
            ShoppableState state = shoppableInfo.getState();
            if (state != null)
            {
                ShoppableProduct product = state.getProduct();
                View anchorView = state.getAnchorView();
                boolean expanded = state.isExpanded();
                if (product != null && anchorView != null && !expanded)
                {
                    trackFullscreenTransition(true);
                    videoView.openShoppable(product);
                }
            }
        }
    }

    /**
     * Live player dimensions win over file metadata. For a file of 1920x1080 with no player,
     * landscape is locked and the show animation is turned off; for 0x0 or 1080x1920, portrait is
     * locked and applied to the activity.
     */
    public final void applyFullscreenOrientation(Activity activity, VideoAutoPlay autoPlay)
    {
        OneVideoPlayer player = autoPlay.getPlayer();
        if (player == null)
        {
            VideoFile file = autoPlay.getVideoFile();
            int width = file.width;
            int height = file.height;
            if (width * height != 0 && width > height)
            {
                orientationListener.lockLandscape();
                setShowAnimated(false);
            } else
            {
                orientationListener.lockPortrait();
                activity.setRequestedOrientation(orientationListener.getRequestedOrientation());
            }
        } else
        {
            if (player.getVideoWidth() > player.getVideoHeight())
            {
                orientationListener.lockLandscape();
                setShowAnimated(false);
            } else
            {
                orientationListener.lockPortrait();
                activity.setRequestedOrientation(orientationListener.getRequestedOrientation());
            }
        }
    }

    /**
     * A null orientation listener means the dialog was not opened through Builder.open, so
     * onStateLost runs before any listener use.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (orientationListener == null)
        {
            onStateLost();
        }
        if (Navigators.from(requireActivity()) != null)
        {
            Navigators.from(requireActivity()).addListener(backStackListener);
        }
    }

    /**
     * The actions helper handles the id first; close, collapse and PiP are then handled here as
     * well.
     */
    @Override
    public void onActionClick(int id)
    {
        AppCompatActivity mainActivity = (AppCompatActivity) ContextUtils.toActivity(getContext());
        if (mainActivity == null)
        {
            return;
        }
        resetControls();

        final VideoActionsHelper videoActions = createVideoActions();
        VideoBottomSheetListener videoBottomSheetListener = new VideoBottomSheetListener() {
            @Override
            public void onSideEffect(VideoBottomSheetSideEffectOptions videoBottomSheetSideEffectOptions, VideoFile videoFile) {
                // Removing the video from downloads closes the dialog as if the close button was
                // pressed.
                if (videoBottomSheetSideEffectOptions == VideoBottomSheetSideEffectOptions.REMOVE_FROM_DOWNLOADABLE) {
                    setClosedByUser(true);
                    if (isOpenedFromFeed())
                        orientationListener.unlock();
                    dismissWithTransition(false);
                }
            }

            @Override
            public void onSideEffectError(VideoBottomSheetSideEffectOptions videoBottomSheetSideEffectOptions, VideoFile videoFile, Throwable throwable) {

            }
        };
        if (videoActions != null) {
            videoActions.handleAction(videoView, id, videoBottomSheetListener);
        }
        if (id == R.id.video_action_close || id == R.id.video_action_collapse) {
            setClosedByUser(true);
            if (isOpenedFromFeed()) {
                orientationListener.unlock();
            }
            dismissWithTransition(false);
        } else if (id == R.id.video_action_pip) {
            // A second PiP request while PiP is active is ignored; otherwise the state holder
            // starts before the router opens the video with the "video_from_fullscreen_to_pip"
            // source.
            VideoPipStateHolder pipStateHolder = VideoPipStateHolder.INSTANCE;
            if (pipStateHolder.isActive()) {
                return;
            }
            pipStateHolder.start(videoAutoPlay);
                VideoRouter.getInstance()
                        .getPlayer()
                            .open(
                            getContext(),
                                fileController.getVideoFile(),
                                "video_from_fullscreen_to_pip",
                                null,
                                null,
                                null,
                                false,
                                null,
                                null,
                            null,
                            true,
                            true,
                            true,
                            false,
                            -1L,
                            null
                        );
        }
    }

    /**
     * Removes the back-stack listener added in onAttach.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        Navigator router = Navigators.from(requireActivity());
        if (router != null)
        {
            router.removeListener(backStackListener);
        }
    }

    /**
     * The lifecycle listener goes first so host pauses during teardown do not touch released
     * views; orientation is reset only for non-feed dialogs, and the controller is released and
     * the player detached before the pause decision.
     */
    @Override
    public void onDismiss()
    {
        lifecycleHandler.removeListener(activityListener);

        videoView.hideControls();

        if (!isOpenedFromFeed())
        {
            VideoFullscreenState.get().onClosed();
            orientationListener.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            orientationListener.disable();
        }
        trackingHelper.setActive(false);

        orientationListener.removeCallback(orientationCallback);

        fileController.release();
        videoAutoPlay.detach(videoView);

        // не ставим на паузу, если плеер уходит в PiP или продолжает играть в источнике
        boolean needPause = true;
        // Pausing is skipped when PiP is starting or open, or when the source holder's autoplay is active
        // with a video view that takes the player back.
        if (VideoPipStateHolder.INSTANCE.isStarting() || VideoPipStateHolder.INSTANCE.isActive()
                || (getAnimationSource() != null && getAnimationSource().isAutoPlayActive() && getAnimationSource() instanceof VideoAutoPlayHolder
                && ((BaseVideoViewHolder) getAnimationSource()).getVideoView() != null)) {
            needPause = false;
        }
        if (needPause) {
            videoAutoPlay.pause();
        }
        // Ends the PiP-opened subscription; super.onDismiss runs last, after all local teardown.
        if (disposables != null) disposables.dispose();
        if (shoppableRotationHelper.getController() != null) {
            shoppableRotationHelper.getController().pause();
        }
        super.onDismiss();
    }

    /**
     * Swipe dismissal is blocked while getFastSickView reports isTapShowing or while PiP is
     * active, in addition to the parent's rules.
     */
    @Override
    public boolean canDismissBySwipe()
    {
        return !videoView.getFastSickView().isTapShowing() && !VideoPipStateHolder.INSTANCE.isActive() && super.canDismissBySwipe();
    }

    /**
     * Attaches the player before starting or preparing it; the pre-draw listener removes itself
     * after the first frame.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        attachPlayer();
        if (playOnStart)
        {
            videoAutoPlay.start(false);
        } else
        {
            if (!videoAutoPlay.isPrepared())
            {
                videoAutoPlay.prepare();
            }
        }
        getSwipeLayout().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                getSwipeLayout().setBackgroundColor(0xFF000000);

                getSwipeLayout().getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        trackingHelper.updateVisibility(false, true);
        startOpenAnimation();

        if (getArguments() != null && getArguments().getBoolean("track_trans_by_rot"))
        {
            // With rotation tracking requested, a shoppable open is tried once, after the view's
            // first layout.
            ViewExtKt.doOnLayout(view, this::updateShoppableRotate);
        }
    }

    /**
     * Does nothing before onCreateView has built the file controller; the source falls back to the
     * file's track code.
     */
    @Override
    public void fillScreen(UiTrackingScreen screen)
    {
        VideoFileController controller = fileController;
        if (controller == null)
        {
            return;
        }
        VideoFile file = controller.getVideoFile();
        SchemeStat.EventItem item = new SchemeStat.EventItem(SchemeStat.EventItem.Type.VIDEO, Long.valueOf(file.videoId),
                Long.valueOf(file.ownerId.getValue()), null, sourceName != null ? sourceName : file.trackCode);
        screen.setItem(item);
    }

    /**
     * Top inset becomes the nameplaces top margin and the toolbar's top padding.
     */
    @Override
    public void onApplyInsets(Rect rect)
    {
        LinearLayout contentLayout = videoView.getNameplacesContainer();
        if (contentLayout != null)
            ViewExtKt.setMarginTop(contentLayout, rect.top);
        toolbar.setPadding(0, rect.top, 0, 0);
    }

    private void handleClick(View view)
    {
        SearchStatsReporter.onClick(view, videoAutoPlay.getVideoFile(), statsLoggingInfo);
    }

    @Override
    public boolean isInteracting()
    {
        return videoView.isInteracting();
    }

    @Override
    public boolean isInline()
    {
        return false;
    }

    @Override
    public void onSeek(int direction)
    {
        videoAutoPlay.onSeek(direction);
    }


    @Override
    public float getVolume()
    {
        return videoAutoPlay.getVolume();
    }

    @Override
    public boolean isFullscreen()
    {
        return true;
    }

    @Override
    public void onMenuClosed()
    {

    }

    @Override
    public VideoTracker.PlayerType getPlayerType()
    {
        return VideoTracker.PlayerType.FULLSCREEN;
    }

    /**
     * The stats helper always gets the new file; toolbar and bottom panel rebinding happen only
     * while the host is visible.
     */
    @Override
    public void onVideoFileUpdated(VideoFile videoFile, List<? extends VideoFileChange> nextVideos)
    {
        playerStatsHelper.setVideoFile(videoFile);
        if (visible)
        {
            applyConfiguration(getContext().getResources().getConfiguration());
            bottomAppbar.bind(videoFile);
        }
    }

    /**
     * Builds a new list on each call.
     */
    @Override
    public List<View> getFadingViews()
    {
        List<View> list = new ArrayList<>();
        list.add(videoView.getOverlayView());
        return list;
    }

    /**
     * Uses "VideoDialog" as the attach tag, with this dialog's surface and config.
     */
    public final void attachPlayer()
    {
        videoAutoPlay.attach("VideoDialog", videoView.getVideoView(), videoView.getVideoConfig());
    }

    public void setUiProvider(DialogUiProvider uiProvider)
    {
        applyUiProvider(uiProvider);
    }

    /**
     * The setters below must run before show, because onAttach and onCreateView read what they
     * set.
     */
    public void setAutoPlay(VideoAutoPlay autoPlay)
    {
        this.videoAutoPlay = autoPlay;
    }

    public void setOrientationListener(VideoOrientationListener orientationListener)
    {
        this.orientationListener = orientationListener;
    }

    public void setActivityRef(Activity activity)
    {
        hostReference = new WeakReference<>(activity);
    }

    /**
     * Argument keys written here are the ones onCreateView and onViewCreated read.
     */
    public static class Builder extends DialogFragmentBuilder {
        /**
         * yes is stored under "over_dlg", uno under "play_on_start" and duo as the source; null
         * animated or trackTransitionByRotation leaves the key out.
         */
        public Builder(VideoAutoPlay autoPlay, AdsDataProvider ads, boolean yes, boolean uno, String duo, Boolean animated, Boolean trackTransitionByRotation, SearchStatsLoggingInfo statsLoggingInfo) {
            super(VideoDialog.class);
            arguments.putParcelable(ArgKeys.VIDEO, autoPlay.copyVideoFile());
            arguments.putParcelable("ads_provdr", ads);
            arguments.putBoolean("over_dlg", yes);
            arguments.putBoolean("play_on_start", uno);
            arguments.putString(ArgKeys.SOURCE, duo);
            arguments.putParcelable(ArgKeys.SEARCH_STATS, statsLoggingInfo);
            if (animated != null) {
                arguments.putBoolean("show_anmtd", animated);
            }
            if (trackTransitionByRotation != null) {
                arguments.putBoolean("track_trans_by_rot", trackTransitionByRotation);
            }
        }

        /**
         * Rejects hosts that are not FragmentActivity or are finishing or destroyed; the injected
         * objects are not in the arguments, so a dialog rebuilt from arguments alone lacks them.
         */
        public void open(Activity activity, VideoAutoPlay autoPlay, DialogUiProvider uiProvider, VideoOrientationListener orientationListener) {
            if (activity instanceof FragmentActivity && !ActivityChecks.isFinishingOrDestroyed(activity))
            {
                VideoDialog dialog = (VideoDialog) build();
                // Copies the host window's status bar color to the dialog.
                dialog.setStatusBarColor(activity.getWindow().getStatusBarColor());
                dialog.setUiProvider(uiProvider);
                dialog.setAutoPlay(autoPlay);
                dialog.setOrientationListener(orientationListener);
                dialog.setActivityRef(activity);
                dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "VideoDialog");
            }
            else
                L.warn("Can't create dialog, invalid activity");
        }
    }
}
