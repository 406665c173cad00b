/*
 * Plays a VideoFile full screen through an embedded YouTube player fragment, with a toolbar,
 * action buttons and an owner panel that fade in and out over it. onCreate reads the video, access
 * key and autoplay flag from the arguments. onViewCreated wires the views, binds the video,
 * reloads it when it is stale and starts the player; InitListener then cues the id taken from
 * playerUrl, and some failures fall back to VideoEmbedFragment. The fields controlsVisible,
 * controlsAnimator and hideRunnable hold the controls state, which taps, system UI changes, player
 * events and pause requests all drive. Library, friend and group actions send API requests whose
 * callbacks change fields of video and rebuild the toolbar menu.
 */
package com.vk.video.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.vk.api.base.ApiErrors;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.apps.AppFeatures;
import com.vk.core.concurrent.AppSchedulers;
import com.vk.core.extensions.ViewExtKt;
import com.vk.core.fragments.BaseFragment;
import com.vk.im.R;
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet;
import com.vk.core.ui.themes.ThemeHelper;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.util.Screen;
import com.vk.core.view.OverlayTextView;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.dto.newsfeed.entries.Videos;
import com.vk.extensions.SystemUiExtensions;
import com.vk.libvideo.VideoDialogs;
import com.vk.libvideo.api.ui.VideoViewAnchor;
import com.vk.libvideo.bottomsheet.VideoBottomSheet;
import com.vk.libvideo.dialogs.VideoDialogsHostImpl;
import com.syvitix.android.ui.widget.VideoErrorView;
import com.vk.libvideo.ui.VideoOverlayView;
import com.vk.navigation.NavigatorKeys;
import newsfeed.NewsfeedEvents;
import com.vk.newsfeed.impl.controllers.VideoActionController;
import com.vk.stat.scheme.SchemeStat;
import com.vk.video.actions.VideoActions;
import com.syvitix.android.attachments.VideoAttachment;
import com.syvitix.android.data.Friends;
import com.syvitix.android.data.JoinConfirmation;
import com.syvitix.android.media.vc.OwnerControlsPanel;

import java.util.ArrayList;
import java.util.List;

import xsna.ApiCallback;
import xsna.ApiResultCallback;
import com.vk.core.util.AppContextHolder;
import xsna.AppLifecycle;
import xsna.AsyncValue;
import xsna.AuthBridge;
import xsna.AuthSession;
import xsna.ClipboardHelper;
import xsna.CollectionUtils;
import xsna.ContextColors;
import xsna.ContextMessages;
import com.vk.stories.util.CountFormatter;
import xsna.CubicBezierInterpolator;
import io.reactivex.disposables.Disposable;
import common.DrawableLoader;
import xsna.EntryUpdateListener;
import xsna.FragmentHostActivity;
import com.vk.api.friends.FriendsDelete;
import xsna.FullscreenScreen;
import com.vk.api.groups.GroupsJoin;
import xsna.GroupsBridgeProvider;
import xsna.HostProvider;
import xsna.ImmersiveScreen;
import androidx.core.view.ViewCompat;
import xsna.MainThread;
import xsna.OrientationLocker;
import xsna.OrientationScreen;
import xsna.OverlayHeight;
import xsna.OwnerSubscribeRequest;
import xsna.PlaybackPauser;
import xsna.PlaybackStats;
import xsna.ScreenStatsTracker;
import com.vk.bridges.ShareBridge;
import xsna.SimpleApiCallback;
import xsna.SocialBridge;
import xsna.StateButtonAnimator;
import xsna.StatusBarScreen;
import xsna.ThemedMenuInflater;
import com.vk.core.drawable.TintedDrawable;
import xsna.Toasts;
import shared.UserIds;
import xsna.ValueConsumer;
import xsna.VideoActionParams;
import com.vk.api.video.VideoAddRequest;
import com.vk.libvideo.events.VideoAddedEvent;
import com.vk.libvideo.events.VideoEvent;
import shared.VideoByIdRequest;
import com.vk.libvideo.events.VideoUpdatedEvent;
import xsna.VideoDialogsHost;
import xsna.VideoDialogsProvider;
import com.vk.libvideo.events.VideoEventBus;
import xsna.VideoFormatter;
import com.vk.api.video.VideoAddedStateRequest;
import com.vk.libvideo.events.VideoListChangedEvent;
import xsna.VideoRemovalBridge;
import com.vk.libvideo.events.VideoDeletedEvent;
import com.vk.libvideo.events.VideoRestrictionEvent;
import xsna.VideoScreenState;
import xsna.VideoUpdate;
import xsna.VkAlertDialog;
import uitracking.ScreenTracker;
import kotlin.Unit;
import androidx.core.view.WindowInsetsCompat;

/**
 * Full-screen player screen; the interfaces let its host read isFullscreen and the status bar
 * colour, route pause and resume requests here, and receive bottom sheet, owner panel and dialog
 * host callbacks.
 */
public class VideoYoutubeFragment extends BaseFragment implements FullscreenScreen, StatusBarScreen, ImmersiveScreen,
        PlaybackPauser, VideoBottomSheet.Callback, OrientationScreen,
        OwnerControlsPanel.Callback, VideoDialogsProvider, ScreenTracker {

    /**
     * Key passed to YouTubePlayerSupportFragment.initialize in startYoutubePlayer.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Request code given to the recoverable-error dialog; onActivityResult matches it either to
     * restart the player or to open the embed screen.
     */
    private static final int REQUEST_ERROR_RESOLUTION = 1001;
    /**
     * When a result with this code arrives, the orientation locker is reset and unlocked.
     */
    private static final int REQUEST_CHROMECAST = 5552;

    /**
     * The two curves are swapped in use: SHOW_INTERPOLATOR drives the fade-out of the controls and
     * HIDE_INTERPOLATOR drives the fade-in.
     */
    public static final Interpolator SHOW_INTERPOLATOR = new CubicBezierInterpolator(0.58, 0.77, 0.5, 1.0);
    public static final Interpolator HIDE_INTERPOLATOR = new CubicBezierInterpolator(0.5, 0.0, 0.48, 0.33);

    /**
     * Playback event subscription made in onViewCreated and disposed in onDestroyView.
     */
    public Disposable subscription;

    /**
     * Player child fragment hosted in R.id.player_container; it is kept across configuration
     * changes so the running player is not torn down by a rotation.
     */
    public static class YouTubePlayerFragment extends YouTubePlayerSupportFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance is not destroyed on rotation, so onInitializationSuccess can
            // report wasRestored and skip cueing the video again.
            setRetainInstance(true);
        }

        @Override
        public void onResume() {
            // Exceptions thrown by the library's onResume are swallowed so that resuming the
            // screen cannot crash on them.
            try {
                super.onResume();
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Each direct child of the player view has saveFromParentEnabled turned off, so the
            // parent's state save skips their view state.
            View view = getView();
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); ++i) {
                    group.getChildAt(i).setSaveFromParentEnabled(false);
                }
            }
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Forces the dark theme on the player view, whatever the app theme is.
            ThemeHelper.setDarkTheme(view, true);
        }
    }

    /**
     * Receives player state changes. Each handler except onAdStarted first hides the child
     * overlay, because the player can rebuild its views at each stage.
     */
    public class PlayerEventListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {
            hideChildOverlay();
        }

        @Override
        public void onVideoStarted() {
            hideChildOverlay();
            // Once playback starts, the controls hide after the standard 2000 ms delay.
            scheduleControlsHide(controlsHideDelay());
            errorView.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            playerContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            // UNAUTHORIZED_OVERLAY is logged only; the early return leaves every view as it is.
            Log.e("VideoYoutubeFragment", errorReason.name());
            if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
                return;
            }
            if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                // releasePlayer clears both youtubePlayer and playerFragment, so the next onResume
                // passes the null check in startPlayerIfNeeded and builds a new player.
                releasePlayer();
            } else {
                hideChildOverlay();
            }
            // NOT_PLAYABLE shows a failure model on the overlay. Every other reason that reaches
            // this point shows errorView, whose button calls retryPlayback.
            if (errorReason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
                overlayView.setVisibility(View.VISIBLE);
                overlayView.bind(new VideoOverlayView.Model.Failure(getResources().getString(R.string.video_not_playable), R.drawable.ic_video_unavailable, false));
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            playerContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaded(String s) {
            hideChildOverlay();
        }

        @Override
        public void onVideoEnded() {
            hideChildOverlay();
            // Brings the controls back when playback ends; setControlsVisible does nothing in
            // landscape.
            setControlsVisible(true);
        }
    }

    /**
     * Initialization callback that keeps the file it must cue, and also the file to fall back to
     * when initialization fails.
     */
    public class InitListener implements YouTubePlayer.OnInitializedListener {

        private final VideoFile file;

        InitListener(VideoFile file) {
            this.file = file;
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            youtubePlayer = player;
            // The custom layout flag makes this fragment handle the full-screen layout instead of
            // the player.
            youtubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);

            youtubePlayer.setPlayerStateChangeListener(new PlayerEventListener());
            // A restored player already holds its video, so the file is cued only on a fresh
            // initialization.
            if (!wasRestored) {
                cueYoutubeVideo(file);
            }
            if (!youtubePlayer.isPlaying()) {
                youtubePlayer.play();
            }
            hideChildOverlay();

            // In landscape the player enters its own full-screen mode straight away.
            if (isLandscapeMode()) {
                youtubePlayer.setFullscreen(true);
            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            youtubePlayer = null;
            // A failure that arrives after the fragment has been detached is dropped; the checks
            // below need the activity and the context.
            if (!isAdded()) {
                return;
            }
            // For recoverable errors the library's dialog is shown with REQUEST_ERROR_RESOLUTION.
            // Cancelling it opens the embed screen through CancelListener, and a completed
            // resolution comes back through onActivityResult. If no dialog is returned, nothing
            // further happens.
            if (result.isUserRecoverableError()) {
                Dialog dialog = result.getErrorDialog(VideoYoutubeFragment.this.requireActivity(), REQUEST_ERROR_RESOLUTION, new CancelListener(this));
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }
            // Other failures show the result name in a message and hand the same file to the embed
            // screen, which also finishes this one.
            ContextMessages.show(requireContext(), getString(R.string.error) + ": " +  result.name());
            openEmbedFragment(file);
        }
    }

    /**
     * Cancelling the error-resolution dialog falls back to the embed screen for the file that
     * failed.
     */
    public class CancelListener implements DialogInterface.OnCancelListener {

        private final InitListener initListener;

        public CancelListener(InitListener initListener) {
            this.initListener = initListener;
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            VideoYoutubeFragment.this.openEmbedFragment(initListener.file);
        }
    }

    /**
     * Keeps like data in step with newsfeed updates for the same video.
     */
    public class NewsfeedListener implements EntryUpdateListener<NewsEntry> {
        @Override
        public void onEntryUpdated(int id, int operation, NewsEntry entry) {
            if (entry instanceof Videos) {
                Videos videos = (Videos) entry;
                VideoAttachment attachment = videos.getVideoAttachment();
                VideoFile file = attachment == null ? null : attachment.getVideo();
                // Entries for other videos, and entries with no attachment or no video, are
                // ignored; matching relies on VideoFile.equals.
                if (file == null || !file.equals(video)) {
                    return;
                }

                // Only liked and likesCount are copied; the rest of the current video object stays
                // as it is before the menu is rebuilt and the video rebound.
                video.liked = file.liked;
                video.likesCount = file.likesCount;

                invalidateOptionsMenu();
                bindVideo(video);
            }
        }
    }

    /**
     * Set to true after a subscribe or group join succeeds and to false after an unfriend or
     * unsubscribe succeeds.
     */
    public boolean liked;
    /**
     * Read from NavigatorKeys.AUTOPLAY, with false as the default when the key is absent.
     */
    public boolean autoStart;
    /**
     * The video on screen. updateVideoFile replaces it after a reload, and the API callbacks
     * change its fields in place.
     */
    public VideoFile video;
    public String accessKey;
    public VideoDialogsHostImpl dialogsHelper;
    /**
     * Non-null from onInitializationSuccess until releasePlayer or a failed initialization.
     */
    public YouTubePlayer youtubePlayer;
    public YouTubePlayerFragment playerFragment;

    /**
     * Computed from the application context while the fragment is constructed; updateOrientation
     * rewrites it on each configuration change, and updateControlsVisibility and the show
     * animation read it.
     */
    public boolean landscape = detectOrientation(AppContextHolder.context);

    public NewsfeedListener newsfeedListener = new NewsfeedListener();

    public View controlsView;
    public VideoBottomSheet bottomSheetController;
    public VideoDialogs videoDialogs;
    public ModalBottomSheet actionSheet;
    public OwnerControlsPanel castController;

    public Toolbar toolbar;
    public MenuInflater menuInflater;
    public View actionButton;
    public ImageView stateIcon;
    public OrientationLocker orientationHelper;

    public ViewGroup playerContainer;
    public VideoErrorView errorView;
    public VideoOverlayView overlayView;
    public View loadingView;

    /**
     * Releases the player when another activity comes to the front, or when this fragment's own
     * activity pauses while finishing.
     */
    public final AppLifecycle.Listener lifecycleListener = new AppLifecycle.Listener() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (getActivity() != activity) {
                releasePlayer();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getActivity() == activity && activity.isFinishing()) {
                releasePlayer();
            }
        }
    };

    // dialog fragment is not able to display
    public int pendingErrorCode;
    /**
     * Set to true just before this code changes the system UI, so that the resulting visibility
     * callback is ignored once and then cleared.
     */
    public boolean suppressUiChange;
    /**
     * Applies the layout flags, then listens for system UI changes. When the navigation bar
     * reappears without this code causing it, for example after the user swipes it in, the
     * controls are shown and the 2000 ms hide timer is restarted. The runnable goes into
     * hideRunnable so that cancelHideControls can still remove it.
     */
    public final void setupSystemUiListener() {
        getView().setSystemUiVisibility(fullscreenUiFlags);
        getView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (suppressUiChange) {
                    suppressUiChange = false;
                } else if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    hideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            setControlsVisible(true);
                            scheduleControlsHide(controlsHideDelay());
                        }
                    };
                    MainThread.post(hideRunnable);
                }
            }
        });
    }

    // lays the content out behind the system bars
    public final int fullscreenUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    /**
     * Starts as false, which matches the zero alpha and INVISIBLE state set at the end of
     * onViewCreated.
     */
    public boolean controlsVisible;
    public Animator controlsAnimator;
    /**
     * Fades the toolbar, the action row and the owner panel in or out, and shows or hides the
     * system bars with them. It returns early when the fragment is detached, when the state would
     * not change, or in landscape. In landscape an overlay tap therefore changes nothing, and
     * controlsVisible keeps its old value.
     */
    public final void setControlsVisible(boolean visible) {
        if (!isAdded() || controlsVisible == visible || isLandscapeMode()) {
            return;
        }
        controlsVisible = visible;
        // A pending auto-hide is dropped so it cannot flip the state right after this change.
        cancelHideControls();

        Animator anim = controlsAnimator;
        if (anim != null) {
            // Cancelling also delivers onAnimationEnd, so an interrupted fade-out still sets the
            // views INVISIBLE; the new fade-in's onAnimationStart then makes them visible again.
            anim.cancel();
        }

        // The showSystemUi and hideSystemUi calls below fire the visibility listener, so that one
        // callback must not be treated as a user gesture.
        suppressUiChange = true;
        if (visible) {
            SystemUiExtensions.showSystemUi(getView(), false);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(toolbar, View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(controlsView, View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(castController.getView(), View.ALPHA, 1f));
            set.setDuration(300);
            set.setInterpolator(HIDE_INTERPOLATOR);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toolbar.setVisibility(View.VISIBLE);
                    // The action row stays GONE while the landscape field is set, even though the
                    // toolbar and the owner panel appear.
                    controlsView.setVisibility(landscape ? View.GONE : View.VISIBLE);
                    castController.getView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    controlsAnimator = null;
                }
            });
            controlsAnimator = set;
            set.start();
        } else {
            SystemUiExtensions.hideSystemUi(getView());

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f),
                    ObjectAnimator.ofFloat(controlsView, View.ALPHA, 0f),
                    ObjectAnimator.ofFloat(castController.getView(), View.ALPHA, 0f));
            set.setDuration(300);
            set.setInterpolator(SHOW_INTERPOLATOR);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The views become INVISIBLE only after the 300 ms fade ends, so they keep
                    // their layout space. Open popup menus are dismissed so none stays over a
                    // toolbar that is no longer shown.
                    toolbar.setVisibility(View.INVISIBLE);
                    controlsView.setVisibility(View.INVISIBLE);
                    castController.getView().setVisibility(View.INVISIBLE);
                    controlsAnimator = null;
                    toolbar.dismissPopupMenus();
                }
            });
            controlsAnimator = set;
            set.start();
        }
    }

    /**
     * Used while a stale video is reloaded: hiding sets the toolbar GONE, and showing also runs
     * the normal fade-in.
     */
    public final void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
            setControlsVisible(true);
            updateControlsVisibility(true);
        } else {
            toolbar.setVisibility(View.GONE);
            updateControlsVisibility(false);
        }
    }

    public Runnable hideRunnable;
    /**
     * Removes a pending hide or show runnable and clears the field.
     */
    public final void cancelHideControls() {
        if (hideRunnable != null) {
            MainThread.cancel(hideRunnable);
            hideRunnable = null;
        }
    }
    /**
     * Replaces any pending runnable, so only the last call counts. For example, calls at 0 ms and
     * at 1500 ms with a delay of 2000 hide the controls at 3500 ms. The runnable clears
     * hideRunnable after it runs.
     */
    public final void scheduleControlsHide(int delay) {
        if (hideRunnable != null) {
            MainThread.cancel(hideRunnable);
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                setControlsVisible(false);
                hideRunnable = null;
            }
        };
        MainThread.postDelayed(hideRunnable, delay);
    }

    /**
     * Standard auto-hide delay in milliseconds; the library actions use a shorter 1000 ms.
     */
    public final int controlsHideDelay() {
        return 2000;
    }

    /**
     * Besides returning the result, this writes the landscape field through updateOrientation.
     */
    public final boolean detectOrientation(Context context) {
        return updateOrientation(context.getResources().getConfiguration());
    }

    public final boolean updateOrientation(Configuration configuration) {
        return landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads the live configuration instead of the landscape field, and returns false while the
     * fragment has no context.
     */
    public final boolean isLandscapeMode() {
        Context context = getContext();
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultHandled makes only the first error-resolution result act. RESULT_OK tries the
        // player again; any other result opens the embed screen.
        if (requestCode == REQUEST_ERROR_RESOLUTION && !resultHandled) {
            resultHandled = true;
            if (resultCode == FragmentActivity.RESULT_OK) {
                startYoutubePlayer(video);
            } else {
                openEmbedFragment(video);
            }
        }
        if (requestCode == REQUEST_CHROMECAST) {
            orientationHelper.reset();
            orientationHelper.unlock();
        }
    }

    /**
     * Opens VideoEmbedFragment for the file with the same access key, then finishes this screen.
     */
    public final void openEmbedFragment(VideoFile file) {
        new VideoEmbedFragment.Builder(file).setAccessKey(accessKey).open(context);
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * After a rotation the insets are requested again, the landscape field and the overlay height
     * are updated, and the video is rebound so the action row follows the new orientation. The
     * owner panel is then told which layout to use.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getView().requestApplyInsets();
        updateOrientation(newConfig);
        updateMinHeight();
        bindVideo(video);
        if (isLandscapeMode()) {
            castController.onLandscape();
        } else {
            castController.onPortrait();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives this fragment the player theme; R.style.VideoPlayerTheme is applied through
        // setStyle.
        setStyle(0, R.style.VideoPlayerTheme);
        context = requireContext();

        // getArguments must be non-null and must hold the video parcelable; the rest of the
        // fragment reads video without a null check.
        Bundle args = getArguments();
        video = args.getParcelable(NavigatorKeys.VIDEO);
        accessKey = args.getString(NavigatorKeys.ACCESS_KEY);
        autoStart = args.getBoolean(NavigatorKeys.AUTOPLAY, autoStart);

        FragmentActivity activity = requireActivity();
        orientationHelper = new OrientationLocker(activity);
        if (activity instanceof FragmentHostActivity) {
            ((FragmentHostActivity) activity).attachFragment(this);
        }

        // Registered here and removed in onDestroy, so the listener lives as long as the fragment
        // instance.
        AppLifecycle.INSTANCE.addListener(lifecycleListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_youtube, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLifecycle.INSTANCE.removeListener(lifecycleListener);
    }

    /**
     * Undoes what onViewCreated set up: the hide timer, the view listeners, the newsfeed
     * subscription, the player, the host attachment, the dialogs and the event subscription.
     * videoDialogs is created by ensureBottomSheet, which both onViewCreated and onResume call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainThread.cancel(hideRunnable);
        getView().setOnSystemUiVisibilityChangeListener(null);
        ViewCompat.setOnApplyWindowInsetsListener(getView(), null);

        NewsfeedEvents.INSTANCE.getEntryBus().unsubscribe(newsfeedListener);

        releasePlayer();

        FragmentActivity activity = requireActivity();
        if (activity instanceof FragmentHostActivity) {
            ((FragmentHostActivity) activity).detachFragment(this);
        }

        videoDialogs.release();

        Disposable s = subscription;
        if (s != null) {
            s.dispose();
            subscription = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Each item is routed to handleMenuAction, and the event is always reported as consumed.
        handleMenuAction(item.getItemId());
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so the same player can continue after onResume.
        YouTubePlayer p = youtubePlayer;
        if (p != null) {
            p.pause();
        }
        // Removes the translucent navigation flag that onResume adds.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        playbackTracker.onScreenPaused();
        // Shows the controls, which also brings the system bars back while the screen is paused;
        // in landscape the call does nothing.
        setControlsVisible(true); // restore system ui
        VideoScreenState.onHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An error raised while the fragment was not resumed is shown now; showErrorDialog sets
        // pendingErrorCode back to 0.
        if (pendingErrorCode != 0) {
            showErrorDialog(pendingErrorCode);
        }
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        ensureBottomSheet();
        // Starts a player only when both the fragment and the player reference are null, for
        // example after releasePlayer.
        startPlayerIfNeeded(video);
        // The controls start hidden each time the screen resumes.
        setControlsVisible(false);
        VideoScreenState.onShown();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any throwable from the superclass state save is swallowed, so saving state cannot crash
        // the screen.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Set in onCreate; used for inflating drawables, messages, sharing and API dialogs.
     */
    public Context context;
    /**
     * Rebuilds the toolbar menu from the resource. It needs toolbar and menuInflater, which are
     * set in onViewCreated.
     */
    public final void invalidateOptionsMenu() {
        Menu menu = toolbar.getMenu();
        menu.clear();
        menuInflater.inflate(R.menu.video_youtube, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The owner panel is added into the tap overlay and then fades together with the toolbar.
        castController = new OwnerControlsPanel((ViewGroup) view, this, AppFeatures.INSTANCE.isEnabled());
        // The setSystemUiVisibility call in setupSystemUiListener fires the listener once; this
        // flag makes that first callback be ignored.
        suppressUiChange = true;
        ((ViewGroup) findViewById(R.id.controls_overlay)).addView(castController.getView());

        // A tap toggles the controls, and when they become visible the auto-hide timer starts.
        findViewById(R.id.controls_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setControlsVisible(!controlsVisible);
                if (controlsVisible) {
                    scheduleControlsHide(controlsHideDelay());
                }
            }
        });

        setupSystemUiListener();

        errorView = findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setText(R.string.video_error);
        }

        toolbar = findViewById(R.id.toolbar);
        menuInflater = new ThemedMenuInflater(context);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });

        errorView.setButtonOnClickListener(this::retryPlayback);

        stateIcon = findViewById(R.id.state_icon);
        // The selected state uses the selected icon and colour, and every other state falls back
        // to the default pair.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, new TintedDrawable(DrawableLoader.load(context, R.drawable.ic_state_selected), ContextColors.getColor(context, R.color.icon_selected)));
        drawable.addState(new int[]{}, new TintedDrawable(DrawableLoader.load(context, R.drawable.ic_state_normal), ContextColors.getColor(context, R.color.icon_default)));
        stateIcon.setImageDrawable(drawable);

        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates the button toward the opposite of video.liked, then shareVideo sends
                // that same inverted value to VideoActionController.
                StateButtonAnimator.INSTANCE.animate(actionButton, stateIcon, !video.liked, true);
                shareVideo();
            }
       });

        // The button is shown only when video.canLike is true.
        actionButton.setVisibility(video.canLike ? View.VISIBLE : View.GONE);

        OverlayTextView button = findViewById(R.id.overlay_button);
        button.setSrc(new TintedDrawable(DrawableLoader.load(context, R.drawable.ic_overlay_button), ContextColors.getColor(context, R.color.icon_default)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausePlayback pauses the player, locks the orientation and opens the bottom
                // sheet with the video dialogs.
                pausePlayback();
            }
        });
        button.setVisibility(video.canComment ? View.VISIBLE : View.GONE);

        final OverlayTextView bookmarkButton = findViewById(R.id.bookmark_button);
        bookmarkButton.setSrc(new TintedDrawable(DrawableLoader.load(context, R.drawable.ic_bookmark), ContextColors.getColor(context, R.color.icon_default)));
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShareDialog();
            }
        });

        // With neither the like nor the comment button present, the bookmark button loses its
        // weight and gets a fixed 64 dp width aligned to the left. bindVideo later shows or hides
        // it by canRepost.
        if (!video.canLike && !video.canComment) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bookmarkButton.getLayoutParams();
            params.gravity = Gravity.LEFT;
            params.weight = 0;
            params.width = Screen.dp(64);
            bookmarkButton.setLayoutParams(params);
        }

        controlsView = findViewById(R.id.controls);
        playerContainer = findViewById(R.id.player_container);
        loadingView = findViewById(R.id.loading);
        overlayView = findViewById(R.id.overlay);

        updateMinHeight();

        bindVideo(video);

        if (video.ownerId != userIdProvider.getUserId()) {
            // refreshLikeState asks the server whether the video is in the library and rebuilds
            // the menu with the answer.
            refreshLikeState();
        }

        subscription = subscribeToPlaybackEvents();

        // The newsfeed bus delivers entry updates under the given code to NewsfeedListener.
        NewsfeedEvents.INSTANCE.getEntryBus().subscribe(102, newsfeedListener);

        // Restricted videos show error code 6 and stop here. onViewCreated runs before the
        // fragment is resumed, so the dialog waits in pendingErrorCode until onResume. The return
        // also skips the player start, the initial hidden state, the insets listener and
        // dialogsHelper.
        if (video.restricted) {
            showErrorDialog(6);
            return;
        }
        // Reloads when 30000 ms or more have passed since video.getLoadedAt() on the
        // elapsedRealtime clock. For example, loaded at 100000 and now 125000 gives 25000, so the
        // player starts directly; at 131000 the gap is 31000 and the video is fetched again.
        int delay = 30 * 1000;
        boolean needReload = SystemClock.elapsedRealtime() - video.getLoadedAt() >= delay;
        if (needReload) {
            setToolbarVisible(false);
            // The result is observed on the main thread, and addDisposable ties the request to
            // this fragment.
            addDisposable(VideoByIdRequest.Companion.load(video.ownerId, video.videoId, video.accessKey).observeOn(AppSchedulers.INSTANCE.main()).subscribe(new ValueConsumer<VideoFile>() {
                @Override
                public void accept(VideoFile videoFile) {
                    // A null result shows a message and finishes. An empty playerUrl shows error
                    // code 4. Otherwise the new file replaces video, the screen is rebound and the
                    // player starts if none exists yet.
                    if (videoFile == null) {
                        Toasts.showMessage(R.string.video_not_found);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(videoFile.playerUrl)) {
                            showErrorDialog(4);
                        } else {
                            updateVideoFile(videoFile);
                            bindVideo(videoFile);
                            invalidateOptionsMenu();
                            startPlayerIfNeeded(videoFile);
                        }
                    }
                }
            }, new ValueConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // Any load error shows error code -1.
                    showErrorDialog(-1);
                }
            }), this);
        } else {
            startPlayerIfNeeded(video);
        }

        // This runs before the reload result arrives on the main thread, so videoDialogs already
        // exists when updateVideoFile calls setVideo.
        ensureBottomSheet();

        // Starts the controls transparent and INVISIBLE, which matches controlsVisible being
        // false, so the first show fades them in from zero.
        toolbar.setVisibility(View.INVISIBLE);
        controlsView.setVisibility(View.INVISIBLE);
        castController.getView().setVisibility(View.INVISIBLE);
        toolbar.setAlpha(0f);
        controlsView.setAlpha(0f);
        castController.getView().setAlpha(0f);

        ViewCompat.setOnApplyWindowInsetsListener(controlsView, this::applyWindowInsets);

        // Video dialogs are anchored to R.id.dialogs_anchor, and getVideoDialogsHost returns this
        // host.
        dialogsHelper = new VideoDialogsHostImpl(
                view, CollectionUtils.listOf(new VideoViewAnchor(findViewById(R.id.dialogs_anchor))), new ArrayList<>(), null);
    }

    @Override
    public int getStatusBarColor() {
        // Fixed value returned to the host as the status bar colour.
        return -1;
    }

    /**
     * Adds bottom padding for the system bars only while the controls are visible; otherwise the
     * insets pass through and the earlier padding stays.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        if (!controlsVisible) {
            return insets;
        }
        ViewExtKt.setPaddingBottom(v, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
        return insets;
    }

    /**
     * Sets the overlay's minimum height to the part of the screen that the overlay fraction
     * leaves. For example, a screen height of 2000 and a fraction of 0.4 give (int)(2000 × 0.6) =
     * 1200.
     */
    public final void updateMinHeight() {
        if (overlayView != null) {
            overlayView.setMinHeight((int) (Screen.height() * (1.f - OverlayHeight.INSTANCE.get().getFraction(context))));
        }
    }

    public final void shareVideo() {
        // Passes the inverse of video.liked to VideoActionController.perform; the null arguments
        // leave the other action parameters unset.
        VideoActionController.perform(context, VideoActionParams.of(video, !video.liked, null, null, null, null));
    }

    /**
     * Shows the loading view and cues the current video again on the existing player.
     */
    private void retryPlayback(View view) {
        errorView.setVisibility(View.GONE);
        playerContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        cueYoutubeVideo(video);
    }

    /**
     * Clears both references, so startPlayerIfNeeded builds a new player on the next resume.
     */
    public final void releasePlayer() {
        if (youtubePlayer != null) {
            youtubePlayer.release();
            youtubePlayer = null;
        }
        playerFragment = null;
    }

    public final void pausePlayback() {
        YouTubePlayer p = youtubePlayer;
        if (p != null) {
            p.pause();
        }
        setControlsVisible(false);
        // Locks the current orientation so that the bottom sheet is not rebuilt by a rotation; a
        // REQUEST_CHROMECAST result resets and unlocks it.
        if (isLandscapeMode()) {
            orientationHelper.lockLandscape();
        } else {
            orientationHelper.lockPortrait();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            bottomSheetController.showWithDialogs(activity, videoDialogs, this, null, null);
        }
    }

    /**
     * Writes the given file into every view. Counts of zero leave the text empty, and the owner
     * panel gets the duration in milliseconds: 95 seconds become 95000.
     */
    public final void bindVideo(VideoFile video) {
        updateControlsVisibility(true);

        actionButton.setSelected(video.liked);
        findViewById(R.id.bookmark_button).setVisibility(video.canRepost ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(R.id.title)).setText(VideoFormatter.formatTitle(video));

        ((TextView) findViewById(R.id.views))
                .setText(getResources().getQuantityString(R.plurals.video_views, video.views, video.views));

        ((TextView) findViewById(R.id.action_count))
                .setText(video.likesCount > 0 ? CountFormatter.formatShort(video.likesCount) : null);

        ((TextView) findViewById(R.id.overlay_button))
                .setText(video.commentsCount > 0 ? CountFormatter.formatShort(video.commentsCount) : null);

        ((TextView) findViewById(R.id.bookmark_button))
                .setText(video.repostsCount > 0 ? CountFormatter.formatShort(video.repostsCount) : null);


        invalidateOptionsMenu();
        castController.bind(new OwnerControlsPanel.OwnerInfo(video.ownerId, video.ownerName, video.ownerPhoto), castController.formatDuration(video.duration * 1000L));
    }

    /**
     * Replaces the player container with a new player fragment and starts initialization at once;
     * the result arrives through InitListener.
     */
    public final void startYoutubePlayer(VideoFile file) {
        playerFragment = new YouTubePlayerFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.player_container, playerFragment)
                .commit();
        playerFragment.initialize(YOUTUBE_API_KEY, new InitListener(file));
        setControlsVisible(true);
    }

    // hides a control inside the YouTube player's own view hierarchy
    public final void hideChildOverlay() {
        try {
            ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) getView()).getChildAt(0)).getChildAt(0)).getChildAt(5)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        } catch (Exception ignore) {
        }
    }

    /**
     * Cues the value of the v query parameter of playerUrl; a playerUrl whose query contains v=abc
     * cues abc. Any exception is swallowed, including one from a null youtubePlayer, and then
     * nothing is cued.
     */
    public final void cueYoutubeVideo(VideoFile file) {
        Uri uri = Uri.parse(file.playerUrl);
        try {
            String video = uri.getQueryParameter("v");
            youtubePlayer.cueVideo(video);
        } catch (Exception ignore) {
        }
    }

    public final void openInBrowser() {
        // Builds the web address of the video from the current host, the owner id and the video
        // id, and opens it in a new task.
        String url = "https://" + HostProvider.getHost() + "/video" + video.ownerId + "_" + video.videoId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public final void copyLink() {
        // The same address as in openInBrowser is copied to the clipboard, and a confirmation
        // message follows.
        String url = "https://" + HostProvider.getHost() + "/video" + video.ownerId + "_" + video.videoId;
        ClipboardHelper.copy(context, url);
        Toasts.showMessage(R.string.link_copied);
    }

    public final void showVideoDialog() {
        videoDialogs.show(requireActivity());
    }

    /**
     * A positive owner id is treated as a user and removed from friends. Any other id first asks
     * for confirmation, then sends an OwnerSubscribeRequest with the chosen flag. Both success
     * paths set liked and video.subscribed to false and rebuild the menu.
     */
    public final void toggleFriendship() {
        if (video.ownerId.getValue() > 0) {
            new FriendsDelete(video.ownerId)
                    .withCallback(new ApiCallback<Integer>() {
                        @Override
                        public void onError(VKApiExecutionException exc) {
                            ApiErrors.show(exc);
                        }

                        @Override
                        public void onResult(Integer result) {
                            Friends.remove(video.ownerId);
                            liked = false;
                            video.subscribed = false;
                            invalidateOptionsMenu();
                        }
                    })
                    .execute();
        } else {
            ApiCallback callback = new SimpleApiCallback(VideoYoutubeFragment.this) {
                @Override
                public void onError(VKApiExecutionException exc) {
                    ApiErrors.show(exc);
                }

                @Override
                public void onSuccess() {
                    liked = false;
                    video.subscribed = false;
                    invalidateOptionsMenu();
                }
            };
            SocialBridge.get().unsubscribeDialogs().confirmUnsubscribe(context, video.ownerId, subscribe -> subscribeLike(callback, subscribe), null);
        }
    }

    /**
     * Returns Unit because it is passed as a Kotlin function to the confirmation dialog.
     */
    private Unit subscribeLike(ApiCallback callback, Boolean subscribe) {
        new OwnerSubscribeRequest(UserIds.toOwnerId(video.ownerId), subscribe)
                .withCallback(callback)
                .execute();
        return Unit.INSTANCE;
    }

    public final void showVideoActions() {
        // Dismisses the previous action sheet so that only one stays open.
        if (actionSheet != null) {
            actionSheet.dismiss();
        }

        actionSheet = VideoActions.INSTANCE.show(requireActivity(), video, true);
    }

    /**
     * The dialogs must get the new file too, since they keep their own reference to the video.
     */
    public final void updateVideoFile(VideoFile videoFile) {
        this.video = videoFile;
        videoDialogs.setVideo(videoFile);
    }

    /**
     * Errors raised while the fragment is not resumed are stored and shown by onResume. A code
     * with no message, where getErrorMessage returns 0, shows nothing but is still cleared. OK and
     * cancel both finish the screen.
     */
    public final void showErrorDialog(int errorCode) {
        if (!isResumed()) {
            pendingErrorCode = errorCode;
            return;
        }
        int message = VideoFormatter.getErrorMessage(errorCode, false);
        if (message != 0) {
            new VkAlertDialog.Builder(requireActivity())
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();
        }
        pendingErrorCode = 0;
    }

    /**
     * Starts a player only when both the fragment and the player reference are null, so repeated
     * onResume calls do not stack players.
     */
    public final void startPlayerIfNeeded(VideoFile video) {
        if (playerFragment == null && youtubePlayer == null) {
            startYoutubePlayer(video);
        }
    }

    @Override
    public void handleMenuAction(int menuItemId) {
        if (menuItemId == android.R.id.home) {
            finish();
        } else if (menuItemId == R.id.action_settings) {
            bottomSheetController.show(requireActivity(), null, null);
        } else if (menuItemId == R.id.action_share) {
            shareVideo();
        } else if (menuItemId == R.id.action_send) {
            openShareDialog();
        } else if (menuItemId == R.id.action_save) {
            toggleSave();
        } else if (menuItemId == R.id.action_more) {
            showVideoActions();
        } else if (menuItemId == R.id.action_subscribe) {
            // For the subscribe item, a subscribed owner goes through toggleFriendship and
            // otherwise the hide timer restarts. In both cases showMenuOrSubscribe then runs as
            // well.
            if (video.isSubscribed()) {
                toggleFriendship();
            } else {
                scheduleControlsHide(controlsHideDelay());
            }
            showMenuOrSubscribe();
        } else if (menuItemId == R.id.action_copy_link) {
            copyLink();
        } else if (menuItemId == R.id.action_open_browser) {
            openInBrowser();
        } else if (menuItemId == R.id.action_quality) {
            bottomSheetController.showQuality(requireActivity());
        } else if (menuItemId == R.id.action_video_dialog) {
            showVideoDialog();
        }
    }

    /**
     * Success callback of the subscribe menu: it marks the owner as subscribed and rebuilds the
     * menu.
     */
    private Unit markAsLiked(UserId userId) {
        liked = true;
        video.subscribed = true;
        invalidateOptionsMenu();
        return Unit.INSTANCE;
    }

    @SuppressLint("CheckResult")
    public final void showMenuOrSubscribe() {
        // User owners get the subscribe menu anchored to the toolbar, with adding to friends
        // offered only when the owner is known and is not a group. Other owners go through the
        // join confirmation and then requestSave.
        if (UserIds.isUser(video.ownerId)) {
            Owner owner = video.getOwner();
            boolean canAddToFriends = owner != null && !owner.isGroup();
            SocialBridge.get().subscribeMenu().show(toolbar, video.ownerId, video.subscribed, null, null, canAddToFriends, this::markAsLiked, null, null);
        } else {
            JoinConfirmation.request().subscribe(this::requestSave);
        }
    }

    /**
     * Sends GroupsJoin with the absolute owner id. On success it marks the owner as subscribed,
     * shows a joined message and notifies the groups bridge.
     */
    private void requestSave(Boolean subscribed) throws Throwable {
        new GroupsJoin(UserIds.abs(video.ownerId))
                .withCallback(new SimpleApiCallback(this) {
                    @Override
                    public void onError(VKApiExecutionException exc) {
                        ApiErrors.show(exc);
                    }

                    @Override
                    public void onSuccess() {
                        liked = true;
                        video.subscribed = true;
                        invalidateOptionsMenu();
                        Toasts.showText(getString(R.string.group_joined, video.ownerName));
                        GroupsBridgeProvider.get().onGroupJoined(UserIds.abs(video.ownerId));
                    }
                })
                .execute();
    }

    /**
     * Set when the first pause request finds the player already paused, so that the matching
     * resume does not start playback.
     */
    public boolean resumeAfterPause;
    /**
     * Number of pause requests still waiting for their resume request.
     */
    public int pauseDepth;

    @Override
    public void onPauseRequest(String reason) {
        cancelHideControls();

        YouTubePlayer player = youtubePlayer;
        if (player != null) {
            // Only the outermost request records the earlier state. For example, while playing,
            // requests A and B raise the depth to 2; resuming A gives 1, and resuming B gives 0
            // and plays again because resumeAfterPause stayed false.
            if (pauseDepth == 0 && !player.isPlaying()) {
                resumeAfterPause = true;
            }
            player.pause();
        }

        pauseDepth++;
    }

    @Override
    public void onResumeRequest(String reason) {
        pauseDepth--;
        // Playback and the hide timer are touched only when the last request is resumed and the
        // fragment itself is resumed; resumeAfterPause is then cleared for the next cycle.
        if (pauseDepth == 0 && isResumed()) {
            if (!resumeAfterPause) {
                YouTubePlayer player = youtubePlayer;
                if (player != null && !player.isPlaying()) {
                    youtubePlayer.play();
                }
            }
            resumeAfterPause = false;
            scheduleControlsHide(controlsHideDelay());
        }
    }

    @Override
    public AsyncValue<OwnerControlsPanel.OwnerInfo> loadOwnerInfo(UserId ownerId) {
        // The ownerId argument is not used; the owner data always comes from the current video.
        return AsyncValue.of(new OwnerControlsPanel.OwnerInfo(video.ownerId, video.ownerName, video.ownerPhoto));
    }

    @Override
    public void openShareDialog() {
        ShareBridge.instance().share(context, video);
    }

    @Override
    public void fillTrackingScreen(UiTrackingScreen screen) {
        ScreenTracker.super.fillTrackingScreen(screen);
        if (video == null) {
            return;
        }
        // Adds the current video to the tracked screen as a VIDEO item with its ids and track
        // code; without a video only the default fields are filled.
        screen.setItem(new SchemeStat.EventItem(SchemeStat.EventItem.Type.VIDEO, Long.valueOf(video.videoId), Long.valueOf(video.ownerId.getValue()), null, video.trackCode));
    }

    @Override
    public VideoDialogsHost getVideoDialogsHost() {
        return dialogsHelper;
    }

    @Override
    public boolean isFullscreen() {
        // Always reports full screen to the host.
        return true;
    }

    public void updateControlsVisibility(boolean visible) {
        // In landscape the action row is GONE. Otherwise it is VISIBLE only when the video allows
        // at least one of like, comment or repost and visible is true, and INVISIBLE in every
        // other case.
        boolean hasActions = video.canLike || video.canComment || video.canRepost;
        if (landscape) {
            controlsView.setVisibility(View.GONE);
        } else {
            controlsView.setVisibility(hasActions && visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Session that supplies the current user id for the owner comparison, the library check and
     * video removal.
     */
    public final AuthSession userIdProvider = AuthBridge.get();
    /**
     * Playback statistics tracker for this screen; onPause reports the pause to it.
     */
    public ScreenStatsTracker playbackTracker = PlaybackStats.INSTANCE.screens.create();

    /**
     * A restricted event pauses the player and shows the restricted model with the event's reason;
     * any other event hides the overlay.
     */
    public final void showPlaybackError(VideoRestrictionEvent event) {
        if (event.isRestricted()) {
            youtubePlayer.pause();
            overlayView.setVisibility(View.VISIBLE);
            VideoOverlayView.Model model = new VideoOverlayView.Model.Restricted(
                    getResources().getString(R.string.video_restricted_title),
                    getResources().getString(R.string.video_restricted_text),
                    event.getReason()
            );
            overlayView.bind(model);
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether the current user has this video in the library, stores the answer in
     * video.addedToLibrary and rebuilds the menu. The user id value is narrowed to int for the
     * request.
     */
    public final void refreshLikeState() {
        new VideoAddedStateRequest((int) userIdProvider.getUserId().getValue(), video.ownerId, video.videoId)
                .withCallback(new ApiResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean liked) {
                        VideoYoutubeFragment.this.video.addedToLibrary = liked;
                        invalidateOptionsMenu();
                    }
                })
                .execute();
    }

    public final void toggleSave() {
        cancelHideControls();
        // video.addedToLibrary decides between add and remove. Both paths restart the hide timer with a
        // shorter 1000 ms delay.
        if (!video.addedToLibrary) {
            // Adding posts VideoAddedEvent and VideoListChangedEvent on success, so other screens
            // can update; on error addedToLibrary stays false.
            new VideoAddRequest(video.ownerId, video.videoId)
                    .withCallback(new ApiResultCallback<Integer>(this) {
                        @Override
                        public void onError(VKApiExecutionException ex) {
                            super.onError(ex);
                            scheduleControlsHide(1000);
                            video.addedToLibrary = false;
                        }

                        @Override
                        public void onResult(Integer count) {
                            Toasts.showText(getResources().getString(R.string.video_added, video.title));
                            invalidateOptionsMenu();
                            scheduleControlsHide(1000);
                            video.addedToLibrary = true;
                            VideoEventBus.post(new VideoAddedEvent(video));
                            VideoEventBus.post(new VideoListChangedEvent(video, null));
                        }
                    })
                    .execute();
        } else {
            // Removal goes through the removal bridge, with onFavoriteRemoved and onActionError as
            // the two outcomes.
            VideoRemovalBridge.get().removeVideo(context, video, userIdProvider.getUserId(), () -> onFavoriteRemoved(), e -> onActionError(e));
        }
    }

    /**
     * After a removal the library state is asked from the server again, the flag is cleared
     * locally and VideoDeletedEvent is posted.
     */
    private Unit onFavoriteRemoved() {
        refreshLikeState();
        invalidateOptionsMenu();
        scheduleControlsHide(1000);
        video.addedToLibrary = false;
        Toasts.showText(getString(R.string.video_removed, video.title));
        VideoEventBus.post(new VideoDeletedEvent(video));
        return Unit.INSTANCE;
    }

    private Unit onActionError(Throwable th) {
        ApiErrors.show(th);
        scheduleControlsHide(1000);
        // The removal failed, so the video is still marked as being in the library.
        video.addedToLibrary = true;
        return Unit.INSTANCE;
    }

    public final Disposable subscribeToPlaybackEvents() {
        // Only the event types accepted by isPlaybackEvent reach handlePlaybackEvent, on the main
        // thread.
        return VideoEventBus.events().filter(VideoYoutubeFragment::isPlaybackEvent).observeOn(AppSchedulers.INSTANCE.main()).subscribe(VideoYoutubeFragment.this::handlePlaybackEvent);
    }

    public static boolean isPlaybackEvent(VideoEvent event) throws Exception {
        return event instanceof VideoUpdatedEvent || event instanceof VideoRestrictionEvent;
    }

    /**
     * An update refreshes the library state; a restriction event changes the overlay.
     */
    private void handlePlaybackEvent(VideoEvent event) throws Exception {
        if (event instanceof VideoUpdatedEvent) {
            refreshLikeState();
        } else if (event instanceof VideoRestrictionEvent) {
            showPlaybackError((VideoRestrictionEvent)event);
        }
    }

    /**
     * Set on the first REQUEST_ERROR_RESOLUTION result, so a repeated delivery of that result does
     * nothing.
     */
    public boolean resultHandled = false;

    /**
     * Created once, with the dialogs first because the bottom sheet is opened together with them.
     * It is called from both onViewCreated and onResume.
     */
    public final void ensureBottomSheet() {
        if (bottomSheetController == null) {
            ensureVideoDialogs();
            bottomSheetController = new VideoBottomSheet(video, accessKey, this, this);
        }
    }

    public final void ensureVideoDialogs() {
        if (videoDialogs == null) {
            videoDialogs = new VideoDialogs(video, accessKey, null);
            // The dialogs closing themselves finishes this screen; video updates they report are
            // ignored here.
            videoDialogs.setListener(new VideoDialogs.Listener() {
                @Override
                public void onVideoUpdated(VideoFile video, List<? extends VideoUpdate> events) {
                }

                @Override
                public void dismiss() {
                    finish();
                }
            });
        }
    }

    /**
     * Searches the fragment's own view, so it can be called only while the view exists.
     */
    public final <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }
}
