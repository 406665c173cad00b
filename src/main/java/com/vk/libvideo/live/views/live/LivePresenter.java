package com.vk.libvideo.live.views.live;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.bridges.AccountBridge;
import com.vk.core.util.AppContextHolder;
import com.vk.core.widget.LifecycleHandler;
import com.vk.dto.common.Image;
import com.vk.dto.live.LiveEventModel;
import com.vk.dto.live.LiveFinishedEvent;
import com.vk.dto.live.LiveSpectators;
import com.vk.dto.live.LiveStopEvent;
import com.vk.dto.user.UserProfile;
import com.vk.dto.common.id.UserId;
import com.vk.dto.video.VideoOwner;
import com.vk.libvideo.R;
import com.vk.libvideo.autoplay.AutoPlayHelper;
import com.vk.libvideo.live.LiveBasePresenter;
import com.vk.libvideo.live.LivePlayerListener;
import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.libvideo.live.data.ButtonAccessChecker;
import com.vk.libvideo.live.api.LiveActionLinksApi;
import com.vk.libvideo.live.data.LiveEventRepository;
import com.vk.libvideo.live.data.LiveFeedManager;
import com.vk.libvideo.live.data.LiveModelStore;
import com.vk.libvideo.live.views.actionlinkssnippet.ActionLinksSnippetContract;
import com.vk.libvideo.live.views.actionlinkssnippet.ActionLinksSnippetPresenter;
import com.vk.libvideo.live.views.addbutton.AddButtonContract;
import com.vk.libvideo.live.views.addbutton.AddButtonPresenter;
import com.vk.libvideo.live.views.chat.ChatContract;
import com.vk.libvideo.live.views.chat.ChatPresenter;
import com.vk.libvideo.live.views.counter.CounterContract;
import com.vk.libvideo.live.views.counter.CounterPresenter;
import com.vk.libvideo.live.views.ended.EndedContract;
import com.vk.libvideo.live.views.ended.EndedPresenter;
import com.vk.libvideo.live.views.error.ErrorContract;
import com.vk.libvideo.live.views.gifts.GiftsContract;
import com.vk.libvideo.live.views.gifts.GiftsPresenter;
import com.vk.libvideo.live.views.menubutton.MenuButtonContract;
import com.vk.libvideo.live.views.menubutton.MenuButtonPresenter;
import com.vk.libvideo.live.views.overlay.OverlayContract;
import com.vk.libvideo.live.views.overlay.OverlayPresenter;
import com.vk.libvideo.live.views.reactions.ReactionsContract;
import com.vk.libvideo.live.views.reactions.ReactionsPresenter;
import com.vk.libvideo.live.views.recommended.RecommendedView;
import com.vk.libvideo.live.views.spectators.SpectatorsContract;
import com.vk.libvideo.live.views.spectators.SpectatorsPresenter;
import com.vk.libvideo.live.views.stat.StatContract;
import com.vk.libvideo.live.views.stat.StatPresenter;
import com.vk.libvideo.live.views.upcoming.UpcomingContract;
import com.vk.libvideo.live.views.upcoming.UpcomingPresenter;
import com.vk.libvideo.live.views.write.WriteContract;
import com.vk.libvideo.live.views.write.WritePresenter;
import com.vk.log.L;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;


/**
 * Callers must call setOwner before onAttach or onStartLive. Both read owner fields directly, and
 * onAttach reaches updateLiveState, which calls owner.videoFile.isLive() without a null check.
 */
public class LivePresenter implements LiveBasePresenter, LiveContract.Presenter
{
    // --- UI
    private final LiveContract.View view;
    /**
     * When true, bindViews skips the add button entirely, and the flag is also passed to the menu
     * button presenter.
     */
    private boolean compactMode;
    // fullscreen modifier
    private boolean fullscreen;
    // visible state modifier
    private boolean visible;
    private boolean overlayEnabled;
    /**
     * Read only by onPause. True means a full stop, detach and release of the playback controller;
     * false means only a detach, so the player is kept.
     */
    private boolean paused;
    /**
     * When true, markViewed and sendStatIfNeeded send nothing, and the action links presenter is
     * built with stats disabled.
     */
    private boolean previewMode;
    private boolean autoPlayEnabled;

    // --- Playback
    private Tracker playbackController;
    /**
     * Notified only by updateLiveState, and only when moving between two initialized states. The
     * first state assigned after NOT_INITED, at start or after any resetState, fires no callback.
     */
    @Nullable
    private LiveStateListener stateListener;
    @Nullable
    private LivePlayerListener playerListener;
    /**
     * Checked by both isPlayable and scheduleRefresh; resetState sets it back to false.
     */
    private boolean stopped;
    /**
     * Chooses between FINISHED_PLAY and FINISHED once the video is neither live nor upcoming.
     */
    private boolean replayAvailable;
    @Nullable
    private RecommendedView recommendedView;
    // set while in background
    private boolean inBackground;
    @Nullable
    private LifecycleHandler lifecycleHandler;

    // --- Data
    private VideoOwner owner;
    // current live state
    private State state = State.NOT_INITED;
    // last applied ui state
    private State uiState = State.NOT_INITED;
    // last applied overlay state
    private State overlayState = State.NOT_INITED;
    /**
     * Forwarded to EndedPresenter when an ended view is built; it has no other use here.
     */
    private boolean commentsEnabled;
    /**
     * Latest spectator snapshot. initSpectators seeds it with a placeholder, each spectators API
     * update replaces it, and resetState nulls it.
     */
    private LiveSpectators spectators;
    private String referrer;
    @Nullable
    private LiveStatNew stat = new LiveStatNew();
    /**
     * Set once by markViewed or by a failed owner load, and never cleared by resetState. It both
     * stops markViewed from tracking again and allows sendStatIfNeeded to track.
     */
    private boolean statsSent;
    /**
     * Makes finishStat call trackClose at most once, whether it is reached through onClosed or
     * onViewClosed.
     */
    private boolean statsClosed;
    private UserProfile currentUser;
    /**
     * Passed unchanged to the menu button presenter when it is built.
     */
    private int displayMode;

    // --- requests
    private long failedLoadRetryDelay;
    // force refresh current data
    private boolean forceRefresh;
    // data loading subscription
    @Nullable
    private Disposable pendingLoad;
    // auto refresh loaded data
    @Nullable
    private Disposable refreshSubscription;
    // show loading progress
    private final ProgressErrorStateMashine stateMachine;
    // error was shown
    private boolean errorShown;
    // data load failed
    private boolean loadFailed;
    // owner data loaded
    private boolean loaded;
    // onAttach was called
    private boolean attached;
    // start playback once the owner is loaded
    private boolean startPending;

    // --- Presenters
    private ChatContract.Presenter chatPresenter;
    private ReactionsContract.Presenter reactionsPresenter;
    private WriteContract.Presenter writePresenter;
    private GiftsContract.Presenter giftsPresenter;
    private CounterContract.Presenter counterPresenter;
    /**
     * Unlike the other child presenters, resetState never nulls this one. It is built on the first
     * LIVE bind, registered with feedManager once, and reused by every later chat and write view.
     */
    @Nullable
    private ActionLinksSnippetContract.ActionLinksSnippetPresenterContract actionLinksPresenter;
    @Nullable
    private SpectatorsContract.Presenter spectatorsPresenter;
    /**
     * Only built when overlayEnabled is true; the constructor sets that flag to false.
     */
    private OverlayContract.Presenter overlayPresenter;
    @Nullable
    private MenuButtonContract.Presenter menuButtonPresenter;
    private EndedContract.Presenter endedPresenter;
    @Nullable
    private AddButtonContract.Presenter addButtonPresenter;
    /**
     * Drives the upcoming view and is built only in the UPCOMING branch of bindViews.
     */
    private UpcomingContract.Presenter infoPresenter;

    // --- apis
    private final LiveModelStore liveModelStore;
    /**
     * Source of the live event stream that subscribeEvents consumes.
     */
    private final LiveEventRepository eventRepository;
    private final LiveActionLinksApi liveApi;
    /**
     * Decides whether the add button is visible, based on the owner's profile or group.
     */
    private final ButtonAccessChecker buttonAccessChecker;
    /**
     * Every presenter registered here receives the events passed to onEvent. stopSubscriptions
     * clears it.
     */
    private LiveFeedManager feedManager;

    // --- subscribers
    @Nullable
    private DisposableObserver spectatorsSubscription;
    /**
     * Set back to null by its own onComplete and onError as well as by unsubscribeEvents, so
     * subscribeEvents can open a new stream after the old one ends.
     */
    @Nullable
    private DisposableObserver eventSubscription;
    /**
     * Follows owner updates while the video has an action link. It is replaced on each
     * subscribeOwnerUpdates call and disposed in onPause.
     */
    @Nullable
    private Disposable ownerSubscription;
    @Nullable
    private Disposable pollSubscription;
    @Nullable
    private Disposable statsSubscription;

    /**
     * Collects the singleton data sources and binds the progress/error state machine to the view.
     * No owner is set yet, so setOwner must follow before any lifecycle call.
     */
    public LivePresenter(@NonNull LiveContract.View view)
    {
        liveModelStore = LiveModelStore.getInstance();
        liveApi = LiveActionLinksApi.getInstance();
        eventRepository = LiveEventRepository.getInstance();
        buttonAccessChecker = ButtonAccessChecker.getInstance();

        this.view = view;
        overlayEnabled = false;
        referrer = "";
        failedLoadRetryDelay = 0;
        forceRefresh = false;
        state = State.NOT_INITED;

        this.stateMachine = new ProgressErrorStateMashine();
        this.stateMachine.setView(this.view);

        this.feedManager = LiveFeedManager.getInstance();
    }

    /**
     * Keeps the reference it is given. loadOwner later writes the loaded fields into this same
     * object instead of replacing it, so anything that holds this reference sees those fields
     * change.
     */
    @Override
    public void setOwner(@NonNull VideoOwner owner)
    {
        this.owner = owner;
    }

    /**
     * Builds the first UI from whatever owner data is already present, before any API load has
     * finished.
     */
    @Override
    public void onAttach()
    {
        loadCurrentUser();

        if (owner.videoFile != null)
        {
            view.setBackImage(getPreviewImage());
            view.hideLoader();
        }

        // updateLiveState must run before bindViews, because bindViews picks its branch from
        // state. Coming from NOT_INITED, this first assignment fires no listener callback.
        updateLiveState();
        bindViews();

        // Set last. Once it is true, a later successful owner load calls resetState first, so the
        // views built here are replaced by ones bound to the loaded data.
        attached = true;
    }

    /**
     * Builds a minimal profile that holds only the account's uid. Each call makes a new object, so
     * presenters built earlier keep the previous instance.
     */
    private void loadCurrentUser()
    {
        currentUser = new UserProfile();
        currentUser.uid = new UserId(AccountBridge.get().accountId());
    }

    /**
     * Read when an owner request is built in loadOwner and subscribeOwnerUpdates. Changing it does
     * not affect a request that is already running.
     */
    @Override
    public void setForceRefresh(boolean value)
    {
        forceRefresh = value;
    }

    /**
     * Starts the owner load and prepares playback. onForeground is expected to follow; it either
     * finishes start-up or defers it through startPending.
     */
    @Override
    public void onStartLive()
    {
        loadCurrentUser();

        if (owner.videoFile != null)
        {
            view.setBackImage(getPreviewImage());
        }

        // The feed manager needs the owner and the user before loadOwner's success handler replays
        // owner.events into it.
        feedManager.setOwner(owner)
                .setCurrentUser(currentUser);

        // Non-silent load: progress is shown and the request waits failedLoadRetryDelay
        // milliseconds before it starts.
        loadOwner(failedLoadRetryDelay, false);
        stat.setUserType(LiveStatNew.UserType.viewer);
        // Uses the owner id held now, before the load writes a new one into the owner.
        stat.setId(owner.id);

        // The referrer and video file are applied and prepare is called only here, so a controller
        // set after onStartLive is not prepared until the next onStartLive.
        if (playbackController != null)
        {
            playbackController.setReferrer(referrer);
            if (owner.videoFile != null)
            {
                playbackController.setVideoFile(owner.videoFile);
                // The loader mirrors the controller's buffering state at this moment.
                if (playbackController.isBuffering())
                {
                    view.showLoader();
                }
                else
                {
                    view.hideLoader();
                }
                playbackController.prepare();
            }
        }
        else
        {
            // With no controller there is nothing to prepare, so only the loader is shown.
            view.showLoader();
        }
    }

    /**
     * Resumes the screen; how much it does depends on whether the owner has loaded.
     */
    @Override
    public void onForeground()
    {
        inBackground = false;

        // Before the owner has loaded, the rest of start-up is deferred: startPending tells
        // loadOwner's success or error handler to run the binding, playback and subscription
        // steps.
        if (!loaded)
        {
            startPending = true;
            // Still called, so a controller that already has a video file is played or paused
            // against the current flags.
            updatePlayback();
        }
        else
        {
            // Order matters: bindSecondaryViews starts the menu and spectators presenters,
            // updatePlayback then plays, and updateSubscriptions opens the event and spectator
            // streams.
            bindSecondaryViews();
            updatePlayback();
            updateSubscriptions();
            scheduleRefresh();
        }
    }

    /**
     * True only when every flag allows playback and the video is live or has liveStatus 0, is not
     * upcoming, and state is not FINISHED. For example, visible, foreground, liveStatus 0 and
     * state FINISHED_PLAY gives true; the same inputs with state FINISHED give false.
     */
    private boolean isPlayable()
    {
        return !stopped && !inBackground && visible && !errorShown && !loadFailed
                && owner.videoFile != null && (owner.videoFile.liveStatus == 0 || owner.videoFile.isLive())
                && !owner.videoFile.isUpcoming()
                && state != State.FINISHED;
    }

    /**
     * Hands the current video file to the controller on every call, then plays or pauses according
     * to isPlayable. Without a controller or a video file it does nothing.
     */
    private void updatePlayback()
    {
        if (playbackController != null && owner.videoFile != null)
        {
            playbackController.setVideoFile(owner.videoFile);
            if (isPlayable())
            {
                if (playbackController != null)
                {
                    playbackController.play();
                }
            }
            else
            {
                if (playbackController != null)
                {
                    playbackController.pause();
                }
            }
        }
    }

    /**
     * With inBackground set, isPlayable is false, so playback pauses, the event and spectator
     * streams stop, and the upcoming refresh timer is cancelled.
     */
    @Override
    public void onBackground()
    {
        inBackground = true;

        updatePlayback();
        updateSubscriptions();
        cancelRefresh();
    }

    /**
     * Brings the screen back after it was hidden, rebuilding only what the current state needs.
     */
    @Override
    public void onReturn()
    {
        // Owner updates are reopened only after a real background period. onBackground does not
        // dispose ownerSubscription, but onPause does.
        if (inBackground)
        {
            subscribeOwnerUpdates();
        }

        inBackground = false;
        // Both bind calls do nothing unless state differs from uiState or overlayState, so
        // repeated returns do not rebuild views that already match.
        bindViews();
        bindSecondaryViews();
        updatePlayback();
        updateSubscriptions();
    }

    /**
     * Re-requests the owner only while the video has an action link, and disposes any earlier
     * request so that just one stays active.
     */
    private void subscribeOwnerUpdates()
    {
        if (owner != null && owner.videoFile != null && owner.videoFile.actionLink != null)
        {
            if (ownerSubscription != null)
            {
                ownerSubscription.dispose();
                ownerSubscription = null;
            }
            ownerSubscription = liveApi.getOwner(owner.videoId, owner.ownerId, forceRefresh)
                    .subscribeWith(new DisposableObserver<VideoOwner>()
                    {
                        @Override
                        public void onComplete()
                        {
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            L.d(e);
                        }

                        @Override
                        public void onNext(VideoOwner owner)
                        {
                            onOwnerLoaded(owner);
                        }

                        public void onOwnerLoaded(VideoOwner owner)
                        {
                            // Only the action link is merged into the held owner, and only while
                            // the screen is visible and a write presenter exists.
                            if (visible && LivePresenter.this.owner != null && LivePresenter.this.owner.videoFile != null)
                            {
                                if (writePresenter != null)
                                {
                                    LivePresenter.this.owner.videoFile.actionLink = owner.videoFile.actionLink;

                                    actionLinksPresenter.setSelectedLink(owner.videoFile.actionLink);
                                }
                            }

                            // Events carried by the fresh owner are forwarded to the feed manager
                            // whether or not the screen is visible.
                            for (LiveEventModel event : owner.events)
                            {
                                feedManager.onEvent(event);
                            }
                        }
                    });
        }
    }

    /**
     * Uses the same isPlayable test as updatePlayback, so the event and spectator streams are open
     * only in the same conditions in which playback runs.
     */
    private void updateSubscriptions()
    {
        if (isPlayable())
        {
            startLiveSubscriptions();
        }
        else
        {
            stopSubscriptions();
        }
    }

    /**
     * Releases players and disposes every subscription this presenter holds, except the event and
     * spectator streams, which stopSubscriptions handles at the end.
     */
    @Override
    public void onPause()
    {
        if (playbackController != null)
        {
            if (paused)
            {
                playbackController.stop();
                playbackController.detach();
                playbackController.release();
            }
            else
            {
                playbackController.detach();
            }
        }

        if (refreshSubscription != null)
        {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
        if (pendingLoad != null)
        {
            pendingLoad.dispose();
            pendingLoad = null;
        }
        if (ownerSubscription != null)
        {
            ownerSubscription.dispose();
            ownerSubscription = null;
        }
        if (statsSubscription != null)
        {
            statsSubscription.dispose();
            statsSubscription = null;
        }

        // Also clears the feed manager and, if spectators were being watched, sends stopSpectating
        // to the server.
        stopSubscriptions();
    }

    /**
     * Tears down all state-specific UI and flags, so the next state rebuilds from scratch.
     */
    private void resetState()
    {
        view.clear();

        // actionLinksPresenter is not in this list, so it survives the reset and stays registered
        // with feedManager.
        chatPresenter = null;
        reactionsPresenter = null;
        writePresenter = null;
        giftsPresenter = null;
        counterPresenter = null;
        spectatorsPresenter = null;
        overlayPresenter = null;
        menuButtonPresenter = null;
        endedPresenter = null;
        addButtonPresenter = null;
        infoPresenter = null;

        // With all three at NOT_INITED, the next bindViews and bindSecondaryViews rebuild fully,
        // and the next updateLiveState assigns state without firing listener callbacks.
        state = State.NOT_INITED;
        uiState = State.NOT_INITED;
        overlayState = State.NOT_INITED;

        stopSubscriptions();

        loaded = false;
        loadFailed = false;
        fullscreen = false;
        stopped = false;
        errorShown = false;
        // statsSent, statsClosed, refreshSubscription and ownerSubscription are left as they are.
        spectators = null;

        stateMachine.reset();

        if (pendingLoad != null)
        {
            pendingLoad.dispose();
            pendingLoad = null;
        }
        if (pollSubscription != null)
        {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }

    /**
     * Used by every retry listener built in this presenter.
     */
    public void retry()
    {
        if (playbackController != null)
        {
            playbackController.reset();
        }
        resetState();
        // onStartLive starts a fresh load. onForeground then sees loaded false and sets
        // startPending, so the load's success or error handler completes the start.
        onStartLive();
        onForeground();
    }

    @Override
    public boolean isFullscreen()
    {
        return fullscreen;
    }

    /**
     * Only stored. It selects which view variant the next bindViews asks for, and resetState sets
     * it back to false.
     */
    @Override
    public void setFullscreen(boolean fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    @Override
    @NonNull
    public VideoOwner getOwner()
    {
        return owner;
    }

    /**
     * Each helper returns early if its subscription is already open, so repeated calls do not open
     * duplicate streams.
     */
    private void startLiveSubscriptions()
    {
        subscribeEvents();
        subscribeSpectators();
    }

    /**
     * Called both from updateSubscriptions and from resetState, so any reset also empties the feed
     * manager.
     */
    private void stopSubscriptions()
    {
        if (feedManager != null)
        {
            feedManager.clear();
        }

        unsubscribeEvents();
        clearSpectators();
    }

    /**
     * Derives state from the video file and reacts only to a real transition. For example, if
     * state is LIVE and the video is now neither live nor upcoming with replayAvailable false, it
     * closes the write and gifts presenters, stores a LiveFinishedEvent, broadcasts both close
     * actions, resets, calls onFinished and sets FINISHED.
     */
    private void updateLiveState()
    {
        if (owner.videoFile.isLive())
        {
            if (state != State.LIVE && state != State.NOT_INITED)
            {
                resetState();

                if (stateListener != null)
                {
                    stateListener.onLive();
                }
            }
            state = State.LIVE;
        }
        else if (owner.videoFile.isUpcoming())
        {
            if (state != State.UPCOMING && state != State.NOT_INITED)
            {
                resetState();

                if (stateListener != null)
                {
                    stateListener.onUpcoming();
                }
            }
            state = State.UPCOMING;
        }
        else
        {
            // The video is neither live nor upcoming here, and replayAvailable picks the ended
            // variant.
            if (replayAvailable)
            {
                if (state != State.FINISHED_PLAY && state != State.NOT_INITED)
                {
                    // On leaving an initialized state, input presenters are closed, a
                    // LiveFinishedEvent is stored and the two close actions are broadcast locally,
                    // all before the reset nulls those presenters.
                    if (writePresenter != null)
                    {
                        writePresenter.close();
                    }
                    if (giftsPresenter != null)
                    {
                        giftsPresenter.close();
                    }
                    liveModelStore.update(LiveFinishedEvent.obtain().setVideoFile(owner != null ? owner.videoFile : null));
                    LocalBroadcastManager.getInstance(AppContextHolder.context)
                            .sendBroadcast(new Intent("CLOSE_VALIDATION_ACTION"));
                    LocalBroadcastManager.getInstance(AppContextHolder.context)
                            .sendBroadcast(new Intent("CLOSE_CONFIRMATION_ACTION"));

                    resetState();

                    if (stateListener != null)
                    {
                        stateListener.onFinishedWithReplay();
                    }
                }
                state = State.FINISHED_PLAY;
            }
            else
            {
                // Same sequence as the replay branch, but it ends in onFinished and state
                // FINISHED.
                if (state != State.FINISHED && state != State.NOT_INITED)
                {
                    if (writePresenter != null)
                    {
                        writePresenter.close();
                    }
                    if (giftsPresenter != null)
                    {
                        giftsPresenter.close();
                    }
                    liveModelStore.update(LiveFinishedEvent.obtain().setVideoFile(owner != null ? owner.videoFile : null));
                    LocalBroadcastManager.getInstance(AppContextHolder.context)
                            .sendBroadcast(new Intent("CLOSE_VALIDATION_ACTION"));
                    LocalBroadcastManager.getInstance(AppContextHolder.context)
                            .sendBroadcast(new Intent("CLOSE_CONFIRMATION_ACTION"));

                    resetState();

                    if (stateListener != null)
                    {
                        stateListener.onFinished();
                    }
                }
                state = State.FINISHED;
            }
        }
    }

    /**
     * Builds the primary presenters for the current state. Each branch runs once until resetState
     * clears uiState.
     */
    private void bindViews()
    {
        owner.videoFile.liveMode = 6;
        if (owner.videoFile != null)
        {
            if (state == State.LIVE && uiState != State.LIVE)
            {
                uiState = State.LIVE;

                // Created only once, because resetState keeps it. The chat and write views built
                // below both attach to this single instance.
                if (actionLinksPresenter == null)
                {
                    actionLinksPresenter = new ActionLinksSnippetPresenter(view.getContext(), owner.videoFile, false, null, currentUser, stat, null, true, null);
                    actionLinksPresenter.setStatsEnabled(!previewMode);
                    feedManager.register(actionLinksPresenter);
                }

                // The chat view must also implement ActionLinksSnippetView, because it is cast to
                // that type below; otherwise the cast throws ClassCastException.
                ChatContract.View chatView = view.getChatView(false);
                if (chatView != null)
                {
                    chatPresenter = new ChatPresenter(owner, currentUser, null, false, chatView);
                    chatPresenter.setStat(stat);
                    chatView.setActionLinksPresenter(actionLinksPresenter);
                    actionLinksPresenter.addView((ActionLinksSnippetContract.ActionLinksSnippetView) chatView);
                    chatView.setPresenter(chatPresenter);
                    chatPresenter.start();
                    feedManager.register(chatPresenter);
                }
                // The menu presenter is configured here but started only in bindSecondaryViews.
                MenuButtonContract.View menuView = view.getMenuButtonView(fullscreen);
                if (menuView != null)
                {
                    menuButtonPresenter = new MenuButtonPresenter(owner.videoFile, owner.userProfile, owner.group,
                            currentUser, menuView);
                    menuButtonPresenter.setStat(stat);
                    menuButtonPresenter.setDisplayMode(displayMode);
                    menuButtonPresenter.setPlayerListener(playerListener);
                    menuButtonPresenter.setCompactMode(compactMode);
                    menuView.setPresenter(menuButtonPresenter);
                }

                // In compact mode no add button presenter is created, so addButtonPresenter stays
                // null.
                if (!compactMode)
                {
                    AddButtonContract.View addView = view.getAddButtonView(fullscreen);
                    if (addView != null)
                    {
                        addButtonPresenter = new AddButtonPresenter(owner.videoFile, owner.userProfile, owner.group);
                        addButtonPresenter.setStat(stat);
                        addButtonPresenter.setView(addView);
                        addView.setPresenter(addButtonPresenter);
                        addButtonPresenter.start();
                        // The button is visible if the access checker passes for either the
                        // profile or the group that owns the video; with neither present it is
                        // hidden.
                        if ((owner.userProfile != null && buttonAccessChecker.hasAccess(owner.userProfile)) ||
                                (owner.group != null && buttonAccessChecker.hasAccess(owner.group)))
                        {
                            addView.setVisible(true);
                        }
                        else
                        {
                            addView.setVisible(false);
                        }
                    }
                }

                SpectatorsContract.View spectatorsView = view.getSpectatorsView(fullscreen);
                if (spectatorsView != null)
                {
                    spectatorsPresenter = new SpectatorsPresenter(owner.videoFile, owner.userProfile, owner.group, false, spectatorsView);
                    spectatorsPresenter.setStat(stat);
                    spectatorsView.setPresenter(spectatorsPresenter);

                    // initSpectators always replaces spectators with a placeholder before it is
                    // applied, so the presenter starts from the video's viewersCount rather than
                    // an earlier API snapshot.
                    initSpectators();

                    if (spectators != null)
                    {
                        spectatorsPresenter.setSpectators(spectators);
                    }
                }

                if (overlayEnabled)
                {
                    OverlayContract.View overlayView = view.getOverlayView(fullscreen);
                    if (overlayView != null)
                    {
                        overlayPresenter = new OverlayPresenter(owner, this, overlayView);
                        overlayView.setPresenter(overlayPresenter);
                    }
                }

                WriteContract.View writeView = view.getWriteView(fullscreen);
                if (writeView != null)
                {
                    writeView.clear();
                    // The write view is cast to ActionLinksSnippetView in the same way and shares
                    // the single actionLinksPresenter with the chat view.
                    ActionLinksSnippetContract.ActionLinksSnippetView actionLinksView = (ActionLinksSnippetContract.ActionLinksSnippetView) writeView;
                    actionLinksPresenter.addView(actionLinksView);
                    writeView.setActionLinksPresenter(actionLinksPresenter);

                    writePresenter = new WritePresenter(owner.videoFile, currentUser, null, false, actionLinksPresenter, writeView);
                    writePresenter.setStat(stat);
                    writeView.setPresenter(writePresenter);
                    writePresenter.start();
                    feedManager.register(writePresenter);
                }
            }
            else if (state == State.FINISHED && uiState != State.FINISHED)
            {
                // The ended view for finished-without-replay receives recommendedView,
                // commentsEnabled and playerListener as they are at this moment; later setter
                // calls do not reach it.
                uiState = State.FINISHED;

                EndedContract.View endedView = view.getEndedView(false);
                if (endedView != null)
                {
                    endedPresenter = new EndedPresenter(owner.videoFile, owner.userProfile, owner.group, endedView);
                    endedPresenter.setRecommendedView(recommendedView);
                    endedPresenter.setStat(stat);
                    endedPresenter.setCommentsEnabled(commentsEnabled);
                    endedPresenter.setPlayerListener(playerListener);
                    endedView.setPresenter(endedPresenter);
                    endedPresenter.start();
                }
            }
            else if (state == State.FINISHED_PLAY && uiState != State.FINISHED)
            {
                // The replay variant asks for the ended-play view and configures it the same way.
                uiState = State.FINISHED_PLAY;

                EndedContract.View endedView = view.getEndedPlayView(false);
                if (endedView != null)
                {
                    endedPresenter = new EndedPresenter(owner.videoFile, owner.userProfile, owner.group, endedView);
                    endedPresenter.setRecommendedView(recommendedView);
                    endedPresenter.setStat(stat);
                    endedPresenter.setCommentsEnabled(commentsEnabled);
                    endedPresenter.setPlayerListener(playerListener);
                    endedView.setPresenter(endedPresenter);
                    endedPresenter.start();
                }
            }
            else if (state == State.UPCOMING && uiState != State.UPCOMING)
            {
                // The upcoming view gets its own presenter. scheduleRefresh then polls until the
                // video leaves the upcoming state.
                uiState = State.UPCOMING;

                UpcomingContract.View upcomingView = view.getUpcomingView(false);
                if (upcomingView != null)
                {
                    infoPresenter = new UpcomingPresenter(owner.videoFile, owner.userProfile, owner.group, upcomingView);
                    upcomingView.setPresenter(infoPresenter);
                    infoPresenter.start();
                }
            }
        }
    }

    /**
     * Builds secondary UI and side effects for the current state, guarded by overlayState, and
     * always ends with markViewed.
     */
    private void bindSecondaryViews()
    {
        if (owner.videoFile != null)
        {
            if (state == State.LIVE && overlayState != State.LIVE)
            {
                overlayState = State.LIVE;

                // Runs before markViewed at the end of this method. On the first bind statsSent is
                // false, so nothing is sent here and markViewed records the view; on later state
                // changes this call tracks again.
                sendStatIfNeeded();

                CounterContract.View counterView = view.getCounterView(false);
                if (counterView != null)
                {
                    counterPresenter = new CounterPresenter(owner.videoFile, counterView);
                    counterView.setPresenter(counterPresenter);
                    counterPresenter.start();
                    feedManager.register(counterPresenter);
                }
                // Gifts are not registered with the feed manager, unlike the counter and
                // reactions.
                GiftsContract.View giftsView = view.getGiftsView(false);
                if (giftsView != null)
                {
                    giftsPresenter = new GiftsPresenter(owner.videoFile, currentUser, giftsView);
                    giftsPresenter.setStat(stat);
                    giftsView.setPresenter(giftsPresenter);
                    giftsPresenter.start();
                }

                ReactionsContract.View reactionsView = view.getReactionsView(false);
                if (reactionsView != null)
                {
                    reactionsPresenter = new ReactionsPresenter(currentUser, reactionsView);
                    reactionsView.setPresenter(reactionsPresenter);
                    reactionsPresenter.start();
                    feedManager.register(reactionsPresenter);
                }

                // Links the write presenter to the reactions, chat and gifts built so far. This
                // relies on bindViews having created writePresenter for the LIVE state first.
                if (writePresenter != null)
                {
                    if (reactionsPresenter != null)
                    {
                        writePresenter.setReactionsPresenter(reactionsPresenter);
                    }
                    if (chatPresenter != null)
                    {
                        writePresenter.setChatPresenter(chatPresenter);
                    }
                    if (giftsView != null)
                    {
                        writePresenter.setGiftsView(giftsView);
                    }
                    if (owner.videoFile != null && owner.videoFile.actionLink != null)
                    {
                        actionLinksPresenter.setSelectedLink(owner.videoFile.actionLink);
                    }
                }

                // The menu and spectators presenters created in bindViews are started only now.
                if (menuButtonPresenter != null)
                {
                    menuButtonPresenter.start();
                }
                if (spectatorsPresenter != null)
                {
                    spectatorsPresenter.start();
                }
            }
            else if (state == State.FINISHED && overlayState != State.FINISHED)
            {
                overlayState = State.FINISHED;

                sendStatIfNeeded();

                // Finished without replay: playback is stopped and a LiveStopEvent is stored.
                if (playbackController != null)
                {
                    playbackController.stop();
                }

                liveModelStore.update(LiveStopEvent.obtain());
            }
            else if (state == State.UPCOMING && overlayState != State.UPCOMING)
            {
                overlayState = State.UPCOMING;

                sendStatIfNeeded();

                // An upcoming video has nothing to play, so any running playback is stopped.
                if (playbackController != null)
                {
                    playbackController.stop();
                }
            }
        }

        // Called on every pass, including passes where no branch ran; its statsSent guard limits
        // it to a single view.
        markViewed();
    }

    /**
     * Placeholder so the spectators view has data before the first API update: a zero count, a
     * fixed live status and the video's own viewersCount.
     */
    private void initSpectators()
    {
        spectators = new LiveSpectators();
        spectators.count = 0;
        spectators.liveStatus = 6;
        spectators.viewersCount = owner.videoFile.viewersCount;
    }

    /**
     * Tracks a view only outside preview mode and only after statsSent is already true. It
     * therefore adds views after the first one recorded by markViewed, or after a load error has
     * set statsSent.
     */
    private void sendStatIfNeeded()
    {
        if (!previewMode && statsSent)
        {
            stat.trackView();
        }
    }

    /**
     * Records the first view at most once per presenter, because resetState does not clear
     * statsSent.
     */
    private void markViewed()
    {
        if (!previewMode && owner != null && owner.videoFile != null && !statsSent)
        {
            statsSent = true;
            // mark viewed
            if (stat != null)
            {
                stat.trackView();
            }
        }
    }

    /**
     * Requests the owner and, on success, rebuilds all state from it. The silent flag skips
     * showing progress.
     */
    private void loadOwner(long startDelay, boolean silent)
    {
        loadFailed = false;
        loaded = false;

        if (!silent)
        {
            stateMachine.setProgressState(ProgressErrorStateMashine.State.SHOW);
            stateMachine.setErrorState(ProgressErrorStateMashine.State.HIDE);
            stateMachine.applyProgress();
            stateMachine.applyError();
        }

        // Only one owner load is kept. A newer call disposes the older one, so the older one's
        // handlers no longer run.
        if (pendingLoad != null)
        {
            pendingLoad.dispose();
            pendingLoad = null;
        }

        // The request waits startDelay milliseconds, runs on the io scheduler and delivers on the
        // Android main thread. Failures with code 6 are retried through createRetryTransformer,
        // and any other failure reaches the error consumer.
        pendingLoad = liveApi.getOwner(owner.videoId, owner.ownerId, forceRefresh)
                .delaySubscription(startDelay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(createRetryTransformer())
                .subscribe(new Consumer<VideoOwner>()
                {
                    @Override
                    public void accept(VideoOwner owner) throws Exception
                    {
                        onOwnerLoaded(owner);
                    }

                    public void onOwnerLoaded(VideoOwner owner)
                    {
                        // Fields are written into the existing owner object, so objects that hold
                        // this same VideoOwner reference, such as the feed manager, see the loaded
                        // data.
                        LivePresenter.this.owner.videoFile = owner.videoFile;
                        LivePresenter.this.owner.userProfile = owner.userProfile;
                        LivePresenter.this.owner.group = owner.group;
                        LivePresenter.this.owner.id = owner.id;
                        LivePresenter.this.owner.videoId = owner.videoId;
                        LivePresenter.this.owner.ownerId = owner.ownerId;

                        // Cleared before the rebinding below. resetState disposes pendingLoad when
                        // it is non-null, which would otherwise dispose this load while it is
                        // still delivering.
                        pendingLoad = null;

                        stateMachine.setProgressState(ProgressErrorStateMashine.State.HIDE);
                        stateMachine.setErrorState(ProgressErrorStateMashine.State.HIDE);
                        stateMachine.applyProgress();
                        stateMachine.applyError();

                        // If onAttach already built views from the initial owner, they are torn
                        // down here and rebuilt from the loaded data.
                        if (attached)
                        {
                            resetState();
                        }

                        // After a reset state is NOT_INITED, so this assignment fires no listener
                        // callbacks.
                        updateLiveState();
                        bindViews();

                        loaded = true;
                        view.setBackImage(getPreviewImage());

                        // Completes the start-up that onForeground deferred before the data
                        // arrived, including the upcoming refresh timer.
                        if (startPending)
                        {
                            bindSecondaryViews();
                            updatePlayback();
                            updateSubscriptions();

                            scheduleRefresh();
                        }

                        // Events that came with the owner are replayed into the feed manager after
                        // all presenters are registered.
                        for (LiveEventModel event : owner.events)
                        {
                            feedManager.onEvent(event);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        handleError(throwable);
                    }

                    public void handleError(Throwable e)
                    {
                        L.d(e);

                        // With loadFailed set, isPlayable is false, so the steps below pause
                        // playback and stop subscriptions instead of starting them.
                        loadFailed = true;

                        if (startPending)
                        {
                            bindSecondaryViews();
                            updatePlayback();
                            updateSubscriptions();
                        }

                        // Runs after those steps, tearing down whatever UI existed before the
                        // error view is shown.
                        resetState();

                        // Setting statsSent makes showError's sendStatIfNeeded track the view
                        // outside preview mode, and stops markViewed from tracking it a second
                        // time.
                        statsSent = true;

                        showError(e);
                    }
                });
    }

    private void cancelRefresh()
    {
        if (refreshSubscription != null)
        {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
    }

    /**
     * Polls only while the loaded video is upcoming and the screen is in the foreground and not
     * stopped or failed. Each run replaces any pending timer, so at most one tick is queued.
     */
    private void scheduleRefresh()
    {
        if (!inBackground && !stopped && !loadFailed && loaded && owner != null && owner.videoFile != null
                && owner.videoFile.isUpcoming())
        {
            cancelRefresh();
            refreshSubscription = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>()
                    {
                        @Override
                        public void accept(Long aLong) throws Exception
                        {
                            onTick(aLong);
                        }

                        // Clears loaded and restarts: onStartLive reloads, and onForeground sets
                        // startPending, so the success handler calls scheduleRefresh again. An
                        // upcoming video is therefore re-polled about every 5 s plus the request
                        // time, until it is no longer upcoming.
                        public void onTick(Long aLong) throws Exception
                        {
                            loaded = false;
                            onStartLive();
                            onForeground();
                        }
                    });
        }
    }

    /**
     * Builds the retryWhen handler for owner loads. Each failure is mapped to either a delay or an
     * error.
     */
    private Function<Observable<Throwable>, ObservableSource<?>> createRetryTransformer()
    {
        return new Function<Observable<Throwable>, ObservableSource<?>>()
        {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception
            {
                return retryFlow(attempts);
            }

            public ObservableSource<?> retryFlow(Observable<Throwable> attempts) throws Exception
            {
                return attempts.flatMap(new Function<Throwable, ObservableSource<?>>()
                {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception
                    {
                        return retryDelayFor(throwable);
                    }

                    // A VKApiExecutionException with code 6 maps to a 3000 ms timer, and its
                    // emission resubscribes to the request; this code sets no limit on attempts.
                    // Any other failure becomes an error, which ends retrying and reaches
                    // loadOwner's error consumer.
                    public ObservableSource<?> retryDelayFor(Throwable throwable) throws Exception
                    {
                        boolean retry = throwable instanceof VKApiExecutionException &&
                                ((VKApiExecutionException) throwable).getCode() == 6;

                        if (retry)
                        {
                            Observable.just(new Object());
                            return Observable.timer(3000L, TimeUnit.MILLISECONDS);
                        }
                        else
                        {
                            return Observable.error(throwable);
                        }
                    }
                });
            }
        };
    }

    /**
     * Chooses the message and retry action from the failure, then shows the error in place of
     * progress.
     */
    private void showError(Throwable e)
    {
        String message = null;
        String action = null;
        ErrorContract.OnRetryListener listener = null;

        boolean handled = false;

        if (e instanceof VKApiExecutionException)
        {
            // Code -2 gets only a message, with no action and no retry listener.
            if (((VKApiExecutionException) e).getCode() == -2)
            {
                handled = true;

                message = view.getContext()
                        .getString(R.string.live_stream_unavailable);
            }
            else if (((VKApiExecutionException) e).getCode() == -1)
            {
                // Code -1 and code 6 both get the network error text with a retry action.
                handled = true;

                message = view.getContext()
                        .getString(R.string.live_network_error_description);
                action = view.getContext()
                        .getString(R.string.live_retry);
                listener = new ErrorContract.OnRetryListener()
                {
                    @Override
                    public void onRetry()
                    {
                        retry();
                    }
                };
            }
            else if (((VKApiExecutionException) e).getCode() == 6)
            {
                handled = true;

                message = view.getContext()
                        .getString(R.string.live_network_error_description);
                action = view.getContext()
                        .getString(R.string.live_retry);
                listener = new ErrorContract.OnRetryListener()
                {
                    @Override
                    public void onRetry()
                    {
                        retry();
                    }
                };
            }
            else
            {
                // Any other API code shows the stream error text with the exception's toString
                // filled in.
                handled = true;

                message = view.getContext()
                        .getString(R.string.live_stream_error, e.toString());
                action = view.getContext()
                        .getString(R.string.live_retry);
                listener = new ErrorContract.OnRetryListener()
                {
                    @Override
                    public void onRetry()
                    {
                        retry();
                    }
                };
            }
        }

        // Failures that are not VKApiExecutionException get the general error text with a retry
        // action.
        if (!handled)
        {
            message = view.getContext()
                    .getString(R.string.live_general_error_description);
            action = view.getContext()
                    .getString(R.string.live_retry);
            listener = new ErrorContract.OnRetryListener()
            {
                @Override
                public void onRetry()
                {
                    retry();
                }
            };
        }

        // Progress is hidden in the same step, so the loader is not left showing over the error.
        stateMachine.setProgressState(ProgressErrorStateMashine.State.HIDE);
        stateMachine.setError(message, action, listener);
        stateMachine.setErrorState(ProgressErrorStateMashine.State.SHOW);
        stateMachine.applyProgress();
        stateMachine.applyError();
        // errorShown makes isPlayable false until resetState clears it.
        errorShown = true;

        sendStatIfNeeded();
    }

    /**
     * Opens the spectators stream only if none is active. Each update can drive a state
     * transition.
     */
    private void subscribeSpectators()
    {
        if (spectatorsSubscription == null)
        {
            spectatorsSubscription = liveApi.getSpectators(owner.videoId, owner.ownerId, 10, true)
                    .subscribeWith(new DisposableObserver<LiveSpectators>()
                    {
                        @Override
                        public void onComplete()
                        {
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            L.d(e);
                        }

                        @Override
                        public void onNext(LiveSpectators spectators)
                        {
                            onSpectators(spectators);
                        }

                        public void onSpectators(LiveSpectators spectators)
                        {
                            LivePresenter.this.spectators = spectators;
                            if (spectatorsPresenter != null)
                            {
                                spectatorsPresenter.setSpectators(spectators);
                            }
                            if (overlayPresenter != null)
                            {
                                overlayPresenter.setSpectators(spectators);
                            }
                            if (owner.videoFile != null)
                            {
                                // isPlayable reads liveStatus directly, so the copied value takes
                                // effect in the updatePlayback call below.
                                owner.videoFile.liveStatus = spectators.liveStatus;
                            }
                            // Once initialized, each update re-derives state and rebinds. If the
                            // result is not playable, updateSubscriptions disposes this same
                            // subscription through clearSpectators.
                            if (state != State.NOT_INITED)
                            {
                                updateLiveState();
                                bindViews();
                                bindSecondaryViews();
                                updatePlayback();
                                updateSubscriptions();
                            }
                        }
                    });
        }
    }

    /**
     * Sends stopSpectating only if a spectators subscription was active, and only when the owner
     * has a video file; the server's answer is ignored.
     */
    public void clearSpectators()
    {
        if (spectatorsSubscription != null)
        {
            spectatorsSubscription.dispose();
            spectatorsSubscription = null;

            if (owner.videoFile != null)
            {
                liveApi.stopSpectating(owner.ownerId, owner.videoId)
                        .subscribeWith(new DisposableObserver<Boolean>()
                        {
                            @Override
                            public void onComplete()
                            {
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                L.d(e);
                            }

                            @Override
                            public void onNext(Boolean aBoolean)
                            {
                                onCleared(aBoolean);
                            }

                            public void onCleared(Boolean success)
                            {
                            }
                        });
            }
        }
    }

    /**
     * Opens the event stream once and forwards each non-null event to the feed manager.
     */
    private void subscribeEvents()
    {
        if (eventSubscription == null)
        {
            eventSubscription = eventRepository.getEvents(owner.ownerId, owner.videoId)
                    .subscribeWith(new DisposableObserver<LiveEventModel>()
                    {
                        @Override
                        public void onComplete()
                        {
                            // Clearing the field when the stream completes lets the next
                            // updateSubscriptions open a new one.
                            eventSubscription = null;
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            L.d(e);
                            eventSubscription = null;
                        }

                        @Override
                        public void onNext(LiveEventModel event)
                        {
                            onEvent(event);
                        }

                        public void onEvent(LiveEventModel event)
                        {
                            if (view != null && event != null)
                            {
                                if (feedManager != null)
                                {
                                    feedManager.onEvent(event);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Disposes the event stream and clears the field so a later subscribeEvents can reopen it.
     */
    public void unsubscribeEvents()
    {
        if (eventSubscription != null)
        {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    /**
     * Closes stats and the player only when a player listener was supplied; without one this does
     * nothing.
     */
    @Override
    public void onClosed()
    {
        if (playerListener != null)
        {
            finishStat();
            playerListener.close();
        }
    }

    /**
     * statsClosed keeps trackClose to a single call across onClosed and onViewClosed.
     */
    private void finishStat()
    {
        if (!statsClosed && stat != null)
        {
            statsClosed = true;
            stat.trackClose();
        }
    }

    /**
     * Passed to the playback controller in onStartLive; a later change applies from the next
     * onStartLive.
     */
    @Override
    public void setReferrer(String referrer)
    {
        this.referrer = referrer;
    }

    @Override
    public void setAutoPlayEnabled(boolean autoPlayEnabled)
    {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    /**
     * Closes stats without touching the player listener.
     */
    @Override
    public void onViewClosed()
    {
        finishStat();
    }

    @Override
    public void setPlayerListener(@NonNull LivePlayerListener listener)
    {
        playerListener = listener;
    }

    /**
     * Shows an error supplied by the host, after tearing down all state-specific UI; tapping retry
     * runs retry().
     */
    @Override
    public void showLoadError(@Nullable String error)
    {
        resetState();

        // Uses the external progress and error flags, so it does not overwrite the internal ones
        // that loadOwner and showError set.
        stateMachine.setExternalProgressState(ProgressErrorStateMashine.State.HIDE);
        stateMachine.setError(error, view.getContext()
                .getString(R.string.live_retry), new ErrorContract.OnRetryListener()
        {
            @Override
            public void onRetry()
            {
                retry();
            }
        });
        stateMachine.setExternalErrorState(ProgressErrorStateMashine.State.SHOW);
        stateMachine.applyProgress();
        stateMachine.applyError();

        errorShown = true;
        sendStatIfNeeded();
    }

    /**
     * Only the external progress flag changes; the internal flags set by loadOwner and showError
     * are left as they are.
     */
    @Override
    public void showProgress()
    {
        stateMachine.setExternalProgressState(ProgressErrorStateMashine.State.SHOW);
        stateMachine.applyProgress();
        stateMachine.applyError();
    }

    @Override
    public void hideProgress()
    {
        stateMachine.setExternalProgressState(ProgressErrorStateMashine.State.HIDE);
        stateMachine.applyProgress();
        stateMachine.applyError();
    }

    public void setLifecycleHandler(LifecycleHandler handler)
    {
        lifecycleHandler = handler;
    }

    /**
     * Passed to EndedPresenter when an ended view is built, so it only takes effect if it is set
     * before the stream ends.
     */
    public void setRecommendedView(RecommendedView recommendedView)
    {
        this.recommendedView = recommendedView;
    }

    @Nullable
    @Override
    public LiveStatNew getStat()
    {
        return stat;
    }

    /**
     * Stored only. onStartLive is where the referrer and video file are applied and prepare is
     * called.
     */
    @Override
    public void setPlaybackController(Tracker controller)
    {
        playbackController = controller;
    }

    @Override
    public Tracker getPlaybackController()
    {
        return playbackController;
    }

    /**
     * Prefers secondaryImage only when autoplay is enabled globally and that image exists;
     * otherwise it uses image. It returns null when there is no video file.
     */
    public Image getPreviewImage()
    {
        if (owner.videoFile != null)
        {
            Image bgImage = owner.videoFile.secondaryImage;
            if (bgImage == null || !AutoPlayHelper.INSTANCE.isAutoPlayEnabled())
            {
                bgImage = owner.videoFile.image;
            }
            return bgImage;
        }
        return null;
    }

    @Override
    public void setPaused(boolean onPause)
    {
        paused = onPause;
    }

    /**
     * Used as the start delay of the owner request on the next onStartLive, including starts from
     * retry and the upcoming refresh.
     */
    public void setFailedLoadRetryDelay(long delay)
    {
        failedLoadRetryDelay = delay;
    }

    /**
     * Only stored. It takes effect the next time updatePlayback or updateSubscriptions runs
     * through isPlayable.
     */
    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Builds a stats panel from the owner and the action links click count. It needs
     * actionLinksPresenter, which exists only after a LIVE bind.
     */
    @Override
    public void onRetryTick()
    {
        StatContract.View statView = view.getStatView(false);
        StatContract.Presenter viewersPresenter = new StatPresenter(
                owner, true, 0, 0, actionLinksPresenter.getClickCount(),
                null, statView
        );

        view.showPanel(view.getContext().getString(R.string.live_viewers_general_title),
                (ViewGroup) statView);
        viewersPresenter.start();
    }

    @Override
    public void setPreviewMode(boolean value)
    {
        previewMode = value;
    }

    @Override
    public boolean isCompactMode()
    {
        return compactMode;
    }

    @Override
    public void setCompactMode(boolean value)
    {
        compactMode = value;
    }

    @Override
    public void setCommentsEnabled(boolean enabled)
    {
        commentsEnabled = enabled;
    }

    /**
     * Releases the controller but keeps the reference, so later calls still reach the released
     * controller.
     */
    @Override
    public void releasePlayer()
    {
        if (playbackController != null)
        {
            playbackController.release();
        }
    }

    @Override
    public void setDisplayMode(int mode)
    {
        this.displayMode = mode;
    }

    @Override
    public void setStateListener(LiveStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

    /**
     * NOT_INITED means no state has been assigned yet and suppresses transition callbacks.
     * FINISHED_PLAY is the ended state with replay available, and FINISHED is the ended state
     * without it.
     */
    enum State
    {
        NOT_INITED,
        LIVE,
        UPCOMING,
        FINISHED,
        FINISHED_PLAY
    }
}
