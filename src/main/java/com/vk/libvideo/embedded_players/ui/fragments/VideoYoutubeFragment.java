/*
 * Plays one VideoFile in a YouTube player hosted by a child fragment, surrounded by a toolbar, an
 * action row, an embedded player panel, and error and overlay views. onCreate reads the video and
 * referrer from the arguments. onViewCreated builds the views, binds the video, and either starts
 * the player at once or first requests a fresh VideoFile. onResume also starts one whenever
 * neither a host nor a player exists. startYouTubePlayer adds a YouTubeHostFragment and hands it a
 * PlayerInitListener, which stores the player back here and, on some failures, calls
 * openEmbedFragment to open VideoEmbedFragment and finish. Controls fade in and out through
 * animateControls, which shares controlsShown, visibilityAnimator and pendingHideRunnable with the
 * auto-hide timer and the system UI listener.
 */
package com.vk.libvideo.embedded_players.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.google.android.youtube.player.YouTubePlayer;
import com.vk.api.base.f;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.bridges.AudioBridge;
import com.vk.core.extensions.ViewExtKt;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.util.Screen;
import com.vk.core.view.OverlayTextView;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.dto.newsfeed.entries.Videos;
import com.vk.libvideo.bottomsheet.d;
import com.vk.libvideo.ui.VideoErrorView;
import com.vk.libvideo.ui.VideoOverlayView;
import com.vk.navigation.r;
import com.vk.stat.scheme.SchemeStat$EventItem;
import com.syvitix.android.attachments.VideoAttachment;
import com.syvitix.android.data.Friends;

import java.util.ArrayList;
import java.util.List;

import xsna.ann;
import xsna.av0;
import xsna.bbz;
import xsna.bfz;
import xsna.bsi;
import xsna.c2o;
import xsna.che;
import xsna.cp1;
import xsna.cz20;
import xsna.dkq;
import xsna.dob;
import xsna.dy8;
import xsna.e1v;
import xsna.ehe;
import xsna.el;
import xsna.esi;
import xsna.esl;
import xsna.ey00;
import xsna.f1v;
import xsna.fp0;
import xsna.fts;
import xsna.fvu;
import xsna.h79;
import xsna.hm7;
import xsna.hy20;
import xsna.i3g;
import xsna.iu0;
import xsna.iy20;
import xsna.j330;
import xsna.j3g;
import xsna.j5t;
import xsna.jr9;
import xsna.jue;
import xsna.jy1;
import xsna.jy20;
import xsna.k330;
import xsna.k420;
import xsna.knm;
import xsna.knt;
import xsna.kr6;
import xsna.ky1;
import xsna.l6t;
import xsna.lg30;
import xsna.lk20;
import xsna.lp30;
import xsna.lzt;
import xsna.mv10;
import xsna.net;
import xsna.ny20;
import xsna.o830;
import xsna.olt;
import xsna.omb;
import xsna.oqt;
import xsna.os30;
import xsna.p3p;
import xsna.pme;
import xsna.px0;
import xsna.qr00;
import xsna.qr7;
import xsna.r330;
import xsna.sw00;
import xsna.tb30;
import xsna.u340;
import xsna.ucu;
import xsna.uge;
import xsna.ux20;
import xsna.v4x;
import xsna.vrw;
import xsna.vx20;
import xsna.vyn;
import xsna.wk10;
import xsna.wl60;
import xsna.y1x;
import xsna.zc30;

/**
 * The implemented interfaces account for the non-lifecycle overrides further down: onCancel, m1,
 * y, Nz, ne, h7, Pb, h4 and nf.
 */
public class VideoYoutubeFragment extends BaseFragment implements ehe, che, uge, el, d.a, esl,
        com.vk.libvideo.embedded_players.media.vc.a.d, k330 {

    /**
     * Built from the host activity in onCreate. onActivityResult for request 5552 calls q() then
     * o() on it, and openOptionsMenu picks k() or l() by the current orientation.
     */
    public p3p orientationHelper;

    /**
     * Target state of the last accepted animateControls call. It is set before the animation runs,
     * so during a fade it already holds the end state; the tap toggle and applyWindowInsets read
     * it.
     */
    public boolean controlsShown;
    /**
     * One-shot flag consumed by the system UI visibility listener: while it is true, the next
     * callback only resets it and does nothing else. animateControls and onViewCreated set it
     * before changing visibility themselves.
     */
    public boolean uiVisibilityPending;
    /**
     * Read from the arguments under r.n1. Its fallback is false, because the field still holds its
     * default when onCreate reads it.
     */
    public boolean autoPlay;

    /**
     * The fade currently running, if any. animateControls cancels it before starting another, and
     * each fade's end listener clears it.
     */
    public Animator visibilityAnimator;
    /**
     * Holds the latest runnable given to qr00 by scheduleControlsHide or by the system UI
     * listener, so cancelHideCallbacks and onDestroyView can hand it to qr00.l. It may therefore
     * be a pending show as well as a pending hide.
     */
    public Runnable pendingHideRunnable;

    /**
     * Number of ne calls not yet balanced by Nz; playback is only resumed when it drops back to
     * zero. Example: ne, ne, Nz leaves 1, and the player stays paused.
     */
    public int pauseDepth;
    /**
     * Set by the first ne of a nesting when the player was already not playing, so the matching
     * final Nz leaves it paused instead of calling play.
     */
    public boolean pausedByOverlay;

    public Context appContext;
    /**
     * Set true after a successful subscribeToOwner request or onLikeGranted, and set false after
     * toggleFriendship succeeds.
     */
    public boolean likeChanged;
    /**
     * Error reason saved by showErrorDialog while the fragment is not resumed; onResume replays
     * it. 0 means nothing is pending.
     */
    public int pendingErrorReason;
    /**
     * Handed to vyn.h().c with code 102 in onViewCreated and to vyn.h().j in onDestroyView.
     */
    public VideoUpdateListener newsListener = new VideoUpdateListener();
    /**
     * Cached orientation, first taken from av0.b's configuration and rewritten by updateLandscape
     * on each configuration change. updateControlsVisibility and the fade-in read this cache,
     * while isLandscapeNow reads the live configuration.
     */
    public boolean isLandscape = isLandscapeContext(av0.b);

    /**
     * Given to px0.a.m in onCreate and px0.a.t in onDestroy. Both callbacks compare the activity
     * they receive with getActivity_2(): b releases the player for any other activity, and d
     * releases it only when that activity is ours and finishing.
     */
    public final px0.a activityCallbacks = new px0.a() {
        @Override
        public void b(Activity activity) {
            if (getActivity_2() != activity) {
                closeSelf();
            }
        }

        @Override
        public void d(Activity activity) {
            if (getActivity_2() == activity && activity.isFinishing()) {
                closeSelf();
            }
        }
    };

    /**
     * Releases the player and drops both it and the host fragment reference. With both null, the
     * next ensurePlayerStartedIfIdle, for example from onResume, builds a new host and player.
     */
    public final void closeSelf() {
        if (this.youTubePlayer != null) {
            this.youTubePlayer.release();
            this.youTubePlayer = null;
        }
        this.youtubeFragment = null;
    }

    // === UI ===


    /*
     * Вью для проигрывателя, который запускается через отдельный фрагмент.
     * Оставляем отдельную вью для возможности скрывать она при необходимости
     */
    public ViewGroup playerContainer;

    /**
     * Guards request 1001 so only the first result starts the player or falls back to the embed
     * fragment; later results with that code are ignored.
     */
    public boolean resultHandled = false;
    public VideoFile video;

    public dkq trackingSession = knm.a.b.b();


    // === deps ===
    public final jy1 userIdProvider = ky1.a();
    /**
     * Gets E0 in onPause and D0 in onResume.
     */
    public AudioBridge audioBridge = cp1.a();

    /**
     * Set by PlayerInitListener once initialization succeeds, and cleared when it fails and by
     * closeSelf. It is absent until that init callback runs, which is why most callers check it
     * for null.
     */
    public YouTubePlayer youTubePlayer;
    /**
     * Created in onViewCreated over the root view. Its k() view is added to the l6t.x container
     * and fades together with the toolbar and the action row.
     */
    public com.vk.libvideo.embedded_players.media.vc.a embeddedPlayer;

    /**
     * Despite the name, this curve drives the fade-out branch of animateControls, and
     * HIDE_INTERPOLATOR drives the fade-in.
     */
    public static final Interpolator SHOW_INTERPOLATOR = new jr9(0.58, 0.77, 0.5, 1.0);
    public static final Interpolator HIDE_INTERPOLATOR = new jr9(0.5, 0.0, 0.48, 0.33);

    /**
     * Child fragment that hosts the YouTube view. It keeps its instance across configuration
     * changes and wraps onStart, onStop, onPause, onResume, onDestroyView, onDestroy and state
     * saving in runSafely. An Exception from the superclass in those callbacks is therefore
     * dropped instead of propagating.
     */
    public static class YouTubeHostFragment extends com.google.android.youtube.player.a {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onDestroy() {
            runSafely(this::superOnDestroy);
        }

        @Override
        public void onDestroyView() {
            runSafely(this::superOnDestroyView);
        }

        @Override
        public void onPause() {
            runSafely(this::superOnPause);
        }

        @Override
        public void onResume() {
            runSafely(this::superOnResume);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Stops each direct child's hierarchy from being saved through its parent before the
            // superclass saves state, so those subtrees are skipped when outState is written.
            View view = getView();
            if (view instanceof ViewGroup) {
                ViewGroup layout = (ViewGroup) view;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setSaveFromParentEnabled(false);
                }
            }
            runSafely(() -> superOnSaveInstanceState(outState));
        }

        @Override
        public void onStart() {
            runSafely(this::superOnStart);
        }

        @Override
        public void onStop() {
            runSafely(this::superOnStop);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            com.vk.core.ui.themes.b.N(view, true);
        }

        /**
         * Catches Exception only, so an Error still propagates. SafeAction.call declares no
         * checked exceptions.
         */
        public final void runSafely(SafeAction action) {
            try {
                action.call();
            } catch (Exception ignored) {
                // Ignored
            }
        }

        /**
         * These helpers give runSafely method references that reach the superclass
         * implementations.
         */
        private void superOnDestroy() {
            super.onDestroy();
        }

        private void superOnDestroyView() {
            super.onDestroyView();
        }

        private void superOnPause() {
            super.onPause();
        }

        private void superOnResume() {
            super.onResume();
        }

        private void superOnSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        private void superOnStart() {
            super.onStart();
        }

        private void superOnStop() {
            super.onStop();
        }

        public interface SafeAction {
            void call();
        }
    }

    public VideoErrorView errorView;
    public VideoOverlayView overlayView;

    /**
     * Kept so showVideoMenu can dismiss the previous sheet before opening a new one.
     */
    public omb optionsSheet;

    /**
     * An sw00 over appContext, created in onViewCreated and used by invalidateOptionsMenu to fill
     * the toolbar menu.
     */
    public MenuInflater menuInflater;
    /**
     * Non-null from startYouTubePlayer until closeSelf. While it is set, ensurePlayerStartedIfIdle
     * will not add another host, even if the player has not been initialized yet.
     */
    public YouTubeHostFragment youtubeFragment;

    /**
     * Created lazily by ensureBottomSheet, which builds playerController first.
     */
    public d bottomSheet;
    /**
     * Result of subscribeToPlayerEvents, disposed and cleared in onDestroyView.
     */
    public dob disposable;
    public Toolbar toolbar;

    public View controlsView;
    public View loadingView;
    public View favoriteView;
    public ImageView favoriteIcon;
    /**
     * Taken from the arguments and passed on to the bottom sheet, the playback controller and
     * VideoEmbedFragment.
     */
    public String referrer;
    public com.vk.libvideo.d playerController;
    /**
     * Built at the end of onViewCreated and returned by Pb. The early return for video.F0 leaves
     * it null.
     */
    public com.vk.libvideo.dialogs.b dialogsHelper;

    /**
     * Returns the landscape check for the context's configuration and, through updateLandscape,
     * also overwrites isLandscape.
     */
    public final boolean isLandscapeContext(Context context) {
        return updateLandscape(context.getResources().getConfiguration());
    }

    public final boolean updateLandscape(Configuration configuration) {
        return isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads the live configuration without touching isLandscape, and reports false when the
     * fragment has no context.
     */
    public final boolean isLandscapeNow() {
        Context context = getContext_2();
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The same three layout flags that setupSystemUiListener applies to the root view.
     */
    public final int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * Adds a VIDEO event built from video.b_5, the value of video.a_5 and video.M0. Before a video
     * exists, only the base class runs.
     */
    @Override
    public void q(UiTrackingScreen uiTrackingScreen) {
        super.q(uiTrackingScreen);
        if (video == null) {
            return;
        }
        uiTrackingScreen.r(
                new SchemeStat$EventItem(
                        SchemeStat$EventItem.Type.VIDEO,
                        Long.valueOf(video.b_5),
                        Long.valueOf(video.a_5.getValue()),
                        null,
                        video.M0));
    }

    /**
     * Request 1001 matches the error dialog built in PlayerInitListener: RESULT_OK retries the
     * player, and anything else opens the embed fragment, which finishes this one. The two request
     * codes are checked independently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (!resultHandled) {
                resultHandled = true;
                if(resultCode == FragmentActivity.RESULT_OK) {
                    startYouTubePlayer(video);
                } else {
                    openEmbedFragment(video);
                }
            }
        }
        if (requestCode == 5552) {
            orientationHelper.q();
            orientationHelper.o();
        }
    }

    /**
     * Cancelling any dialog that reports to this listener closes the screen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * isLandscape must be updated before bindVideo, because bindVideo's updateControlsVisibility
     * hides the action row from that cached value. requestApplyInsets lets applyWindowInsets run
     * again for the new layout. embeddedPlayer then gets l() in landscape and g() otherwise,
     * judged from the live configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getView().requestApplyInsets();
        updateLandscape(newConfig);
        updateOverlayHeight();
        bindVideo(video);
        if(isLandscapeNow()) {
            embeddedPlayer.l();
        } else {
            embeddedPlayer.g();
        }
    }

    /**
     * Expects arguments holding the video under r.o1, since bindVideo and onViewCreated read video
     * without a null check. When the activity is an e1v, it receives this fragment via V0 here and
     * via G1 in onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, lzt.b);
        appContext = requireContext();
        video = getArguments().getParcelable(r.o1);
        referrer = getArguments().getString(r.T);
        autoPlay = getArguments().getBoolean(r.n1, autoPlay);

        final FragmentActivity activity = requireActivity();
        orientationHelper = new p3p(activity);
        if (activity instanceof e1v) {
            ((e1v)activity).V0(this);
        }

        // Paired with px0.a.t in onDestroy rather than onDestroyView, so the callbacks outlive the
        // view.
        px0.a.m(activityCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(net.c, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        px0.a.t(activityCallbacks);
    }

    /**
     * Teardown order: the pending qr00 runnable and the system UI and insets listeners go first,
     * then the news listener and the player, then the activity hook, the playback controller and
     * the event subscription. playerController must exist here; ensureBottomSheet creates it from
     * onViewCreated or onResume.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        qr00.l(pendingHideRunnable);
        getView().setOnSystemUiVisibilityChangeListener(null);
        os30.N0(getView(), null);
        vyn.h().j(newsListener);
        closeSelf();

        FragmentActivity activity = requireActivity();
        if(activity instanceof e1v) {
            ((e1v)activity).G1(this);
        }

        playerController.o();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Always reports the item as handled, whatever m1 does with its id.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        m1(menuItem.getItemId());
        return true;
    }

    /**
     * Dispatches toolbar ids. The home id finishes the screen, and unknown ids do nothing.
     */
    @Override
    public void m1(int itemId) {
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == l6t.k) {
            bottomSheet.p(requireActivity(), null, null);
        } else if (itemId == l6t.h) {
            showAuthAndRunAction(null);
        } else if (itemId == l6t.p) {
            y();
        } else if (itemId == l6t.a) {
            toggleVideoSaved();
        } else if (itemId == l6t.E) {
            showVideoMenu();
        } else if (itemId == l6t.r) {
            // toggleSubscriptionOrLike runs after either branch, so when video.L6() holds, both
            // toggleFriendship and toggleSubscriptionOrLike are called.
            if (video.L6()) {
                toggleFriendship();
            } else {
                scheduleControlsHide(getHideDelayMs());
            }
            toggleSubscriptionOrLike();
        } else if (itemId == l6t.A) {
            copyVideoLink();
        } else if (itemId == l6t.D) {
            openInBrowser();
        } else if (itemId == l6t.F) {
            bottomSheet.v(requireActivity());
        } else if (itemId == l6t.G) {
            showPlaybackOptions();
        }
    }

    /**
     * Mirrors onResume: the translucent navigation flag added there is cleared here, the controls
     * fade out, and the player, if any, is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(youTubePlayer != null) {
            youTubePlayer.pause();
        }
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        trackingSession.E();
        animateControls(true);
        audioBridge.E0();
    }

    /**
     * A reason deferred by showErrorDialog while paused is shown now. ensurePlayerStartedIfIdle
     * rebuilds playback when closeSelf dropped the player, for example after an activity callback
     * fired.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingErrorReason != 0) {
            showErrorDialog(pendingErrorReason);
        }

        FragmentActivity activity = requireActivity();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        ensureBottomSheet();
        ensurePlayerStartedIfIdle(video);
        animateControls(false);
        audioBridge.D0();
    }

    /**
     * Any Throwable from the superclass save is dropped, so a failure there leaves outState partly
     * filled instead of crashing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ignored) {
            // Ignored
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The embedded player is built over the root view before the lookups below, since its k()
        // view is added to l6t.x right away.
        embeddedPlayer = new com.vk.libvideo.embedded_players.media.vc.a((ViewGroup) view, this, com.vk.core.apps.a.a_5.j());
        // Set so that the first system UI visibility callback after setupSystemUiListener applies
        // its flags is skipped.
        uiVisibilityPending = true;
        ViewGroup target = findViewInLayout(l6t.x);
        target.addView(embeddedPlayer.k());
        // A tap toggles the controls and, if they ended up shown, starts the auto-hide timer. In
        // landscape animateControls does nothing, so controlsShown stays as it was.
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setControlsVisible(VideoYoutubeFragment.this, !controlsShown);
                if(controlsShown) {
                    scheduleHideControls(VideoYoutubeFragment.this, getHideDelay(VideoYoutubeFragment.this));
                }
            }
        });
        setupSystemUiListener();
        errorView = findViewInLayout(l6t.C);
        if (errorView != null) {
            errorView.setText(oqt.f);
        }
        toolbar = findViewInLayout(l6t.u);
        menuInflater = new sw00(appContext);
        toolbar.setOnMenuItemClickListener(new Toolbar.f() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });
        // errorView.e receives onErrorRetry, which swaps the error for the loading view and
        // reloads the video into the current player.
        errorView.e(true, this::onErrorRetry);
        favoriteIcon = findViewInLayout(l6t.g);

        // StateListDrawable takes the first state that matches, so the selected entry must come
        // before the empty-state catch-all. Selected uses j5t.d tinted with fts.b; otherwise it
        // uses j5t.e with fts.a.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_selected},
                new ucu(iu0.b(appContext, j5t.d), h79.getColor(appContext, fts.b)));
        sld.addState(new int[]{},
                new ucu(iu0.b(appContext, j5t.e), h79.getColor(appContext, fts.a)));
        favoriteIcon.setImageDrawable(sld);

        favoriteView = findViewInLayout(l6t.i);
        // The tap goes through showAuthAndRun, whose action animates the icon from the current
        // video.R value. The view is shown only when video.V is set.
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAuthAndRun(VideoYoutubeFragment.this, new jue<wk10>() {
                    @Override
                    public wk10 invoke() {
                        boolean isFavorite = video.R;
                        bsi.a.d(favoriteView, favoriteIcon, isFavorite, true);
                        return wk10.a;
                    }
                });
            }
        });
        favoriteView.setVisibility(video.V ? View.VISIBLE : View.GONE);

        OverlayTextView replay = findViewInLayout(l6t.e);
        replay.setSrc(new ucu(iu0.b(appContext, j5t.b), h79.getColor(appContext, fts.a)));
        // Tapping this button opens the options bottom sheet through openOptionsMenu. It is shown
        // only when video.U is set.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionsSheet(VideoYoutubeFragment.this);
            }
        });
        replay.setVisibility(video.U ? View.VISIBLE : View.GONE);

        OverlayTextView info = findViewInLayout(l6t.q);
        info.setSrc(new ucu(iu0.b(appContext, j5t.f), h79.getColor(appContext, fts.a)));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                y();
            }
        });

        // With neither side button visible, the info button stops sharing the row's weight and
        // takes a fixed Screen.d(64) width at the left.
        if (!video.V && !video.U) {
            LinearLayout.LayoutParams originalParams = (LinearLayout.LayoutParams) info.getLayoutParams();
            originalParams.gravity = Gravity.LEFT;
            originalParams.weight = 0;
            originalParams.width = Screen.d(64);
            info.setLayoutParams(originalParams);
        }


        // These lookups must come before updateOverlayHeight, which does nothing while overlayView
        // is null.
        controlsView = findViewInLayout(l6t.c);
        playerContainer = findViewInLayout(l6t.B);
        loadingView = findViewInLayout(l6t.o);
        overlayView = findViewInLayout(l6t.j);
        updateOverlayHeight();

        bindVideo(video);
        if (video.a_5 != userIdProvider.b()) {
            refreshFavoriteState();
        }
        // The event subscription and the news listener set up here are both undone in
        // onDestroyView.
        disposable = subscribeToPlayerEvents();
        vyn.h().c(102, newsListener);

        // For video.F0, reason 6 is shown or deferred and the method returns early.
        // ensureBottomSheet, the hidden initial state, the insets listener and dialogsHelper below
        // are then all skipped.
        if (video.F0) {
            showErrorDialog(6);
            return;
        } else {
            // A video whose s6() lies less than 30 000 ms before the current elapsedRealtime is
            // used as is; older ones are fetched again first. Example: s6() = 100 000 and now =
            // 125 000 gives 25 000, so the player starts at once.
            if (SystemClock.elapsedRealtime() - video.s6() < 30_000) {
                ensurePlayerStartedIfIdle(video);
            } else {
                // While the fresh copy loads, the toolbar is GONE. A null result shows oqt.c and
                // finishes, a D0 video with an empty g shows reason 4, and any failure shows
                // reason -1. Otherwise the new copy replaces video, is rebound and the player is
                // started.
                setToolbarVisible(false);
                jB(tb30.C.a(video.a_5, video.b_5, video.d1).d1().subscribe(new dy8<VideoFile>() {
                    @Override
                    public void accept(VideoFile video) {
                        if (video == null) {
                            ey00.d(oqt.c);
                            finish();
                        } else if (video.D0 && TextUtils.isEmpty(video.g)) {
                            showErrorDialog(4);
                        } else {
                            setVideo(VideoYoutubeFragment.this, video);
                            bindVideoDetails(VideoYoutubeFragment.this, video);
                            refreshOptionsMenu(VideoYoutubeFragment.this);
                            ensurePlayerStarted(VideoYoutubeFragment.this, video);
                        }
                    }
                }, new dy8<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showErrorDialog(-1);
                    }
                }), this);
            }
        }
        ensureBottomSheet();
        // The toolbar, action row and embedded panel start invisible at alpha 0 to match
        // controlsShown being false, so the first animateControls(true) fades them in.
        toolbar.setVisibility(View.INVISIBLE);
        controlsView.setVisibility(View.INVISIBLE);
        embeddedPlayer.k().setVisibility(View.INVISIBLE);
        toolbar.setAlpha(0f);
        controlsView.setAlpha(0f);
        embeddedPlayer.k().setAlpha(0f);
        // Insets are applied to the action row only while controlsShown is true.
        os30.N0(controlsView, this::applyWindowInsets);

        // dialogsHelper wraps the root view and one com.vk.libvideo.api.ui.a around the l6t.z
        // view, along with an empty list and null.
        dialogsHelper = new com.vk.libvideo.dialogs.b(
                view,
                hm7.j(
                        new com.vk.libvideo.api.ui.a[]{new com.vk.libvideo.api.ui.a(findViewInLayout(l6t.z))}
                ),
                new ArrayList<>(),
                null
        );
    }

    /**
     * The static helpers from here on let PlayerInitListener, InitDialogCancelListener and the
     * anonymous listeners reach this fragment. Each one forwards to one instance method or reads
     * or writes one field.
     */
    public static void hideYoutubeLogo(VideoYoutubeFragment fragment) {
        fragment.hideYoutubeBranding();
    }

    public static void scheduleHideControls(VideoYoutubeFragment fragment, int i) {
        fragment.scheduleControlsHide(i);
    }

    public static int getHideDelay(VideoYoutubeFragment fragment) {
        return fragment.getHideDelayMs();
    }

    public static Toolbar getToolbar(VideoYoutubeFragment fragment) {
        return fragment.toolbar;
    }

    public static View getControlsView(VideoYoutubeFragment fragment) {
        return fragment.controlsView;
    }

    public static com.vk.libvideo.embedded_players.media.vc.a getEmbeddedPlayer(VideoYoutubeFragment fragment) {
        return fragment.embeddedPlayer;
    }

    public static void setVisibilityAnimator(VideoYoutubeFragment fragment, Animator animator) {
        fragment.visibilityAnimator = animator;
    }

    public static boolean isUiVisibilityPending(VideoYoutubeFragment fragment) {
        return fragment.uiVisibilityPending;
    }

    public static void setUiVisibilityPending(VideoYoutubeFragment fragment, boolean pending) {
        fragment.uiVisibilityPending = pending;
    }

    public static void setPendingHideRunnable(VideoYoutubeFragment fragment, Runnable runnable) {
        fragment.pendingHideRunnable = runnable;
    }

    /**
     * Goes through animateControls rather than setting controlsShown, so its guards apply and the
     * call can be a no-op.
     */
    public static void setControlsVisible(VideoYoutubeFragment fragment, boolean shown) {
        fragment.animateControls(shown);
    }

    public static boolean isControlsShown(VideoYoutubeFragment fragment) {
        return fragment.controlsShown;
    }

    public static ViewGroup getPlayerContainer(VideoYoutubeFragment fragment) {
        return fragment.playerContainer;
    }

    public static View getLoadingView(VideoYoutubeFragment fragment) {
        return fragment.loadingView;
    }

    public static VideoOverlayView getOverlayView(VideoYoutubeFragment fragment) {
        return fragment.overlayView;
    }

    public static VideoErrorView getErrorView(VideoYoutubeFragment fragment) {
        return fragment.errorView;
    }

    /**
     * Also clears youtubeFragment, not just the player.
     */
    public static void releasePlayer(VideoYoutubeFragment fragment) {
        fragment.closeSelf();
    }

    public static void setYouTubePlayer(VideoYoutubeFragment fragment, YouTubePlayer youTubePlayer) {
        fragment.youTubePlayer = youTubePlayer;
    }

    public static boolean isLandscapeOrientation(VideoYoutubeFragment fragment) {
        return fragment.isLandscapeNow();
    }

    public static YouTubePlayer getYouTubePlayer(VideoYoutubeFragment fragment) {
        return fragment.youTubePlayer;
    }

    /**
     * Also hands the video to playerController, which must already exist.
     */
    public static void setVideo(VideoYoutubeFragment fragment, VideoFile video) {
        fragment.setCurrentVideo(video);
    }

    public static void ensurePlayerStarted(VideoYoutubeFragment fragment, VideoFile video) {
        fragment.ensurePlayerStartedIfIdle(video);
    }

    public static void showAuthAndRun(VideoYoutubeFragment fragment, jue<wk10> action) {
        fragment.showAuthAndRunAction(action);
    }

    public static View getFavoriteView(VideoYoutubeFragment fragment) {
        return fragment.favoriteView;
    }

    public static ImageView getFavoriteIcon(VideoYoutubeFragment fragment) {
        return fragment.favoriteIcon;
    }

    public static void openOptionsSheet(VideoYoutubeFragment fragment) {
        fragment.openOptionsMenu();
    }

    public static void loadPlayerVideo(VideoYoutubeFragment fragment, VideoFile video) {
        fragment.startYouTubeVideo(video);
    }

    public static void openEmbedPlayer(VideoYoutubeFragment fragment, VideoFile video) {
        fragment.openEmbedFragment(video);
    }

    public static void bindVideoDetails(VideoYoutubeFragment fragment, VideoFile video) {
        fragment.bindVideo(video);
    }

    public static void setLikeChanged(VideoYoutubeFragment fragment, boolean changed) {
        fragment.likeChanged = changed;
    }

    public static VideoFile getVideo(VideoYoutubeFragment fragment) {
        return fragment.video;
    }

    public static void refreshOptionsMenu(VideoYoutubeFragment fragment) {
        fragment.invalidateOptionsMenu();
    }

    /**
     * The emitted Boolean is not used. It sends an i3g request for mv10.a(video.a_5) with false.
     * On success it sets likeChanged and video.f1 true, rebuilds the menu, shows oqt.i with
     * video.b1 and passes the same owner to fvu.a_5.c().s0.
     */
    private void subscribeToOwner(Boolean selected) throws Throwable {
        new i3g(mv10.a(video.a_5), false).j1(new f1v(this) {
            @Override
            public void c() {
                setLikeChanged(VideoYoutubeFragment.this, true);
                video.f1 = true;
                refreshOptionsMenu(VideoYoutubeFragment.this);
                ey00.g(getString(oqt.i, video.b1));
                fvu.a_5.c().s0(mv10.a(video.a_5));
            }

            @Override
            public void b(VKApiExecutionException e) {
                f.c(e);
            }
        }).l();
    }

    /**
     * Acts on the same two types that isPlaybackEvent accepts: hy20 re-queries the favorite state,
     * and iy20 drives the playback error overlay.
     */
    private void handlePlaybackEvent(ux20 event) throws Throwable {
        if (event instanceof hy20) {
            refreshFavoriteState();
        } else if (event instanceof iy20) {
            showPlaybackError((iy20) event);
        }
    }

    public static boolean isPlaybackEvent(ux20 event) throws Throwable {
        return (event instanceof hy20 || event instanceof iy20);
    }

    /**
     * Chains isPlaybackEvent and handlePlaybackEvent onto the o830.a() stream. The returned handle
     * is kept in disposable and disposed in onDestroyView.
     */
    public final dob subscribeToPlayerEvents() {
        return o830.a()
                .K0(VideoYoutubeFragment::isPlaybackEvent)
                .y1(com.vk.core.concurrent.b.a_5.d())
                .subscribe(this::handlePlaybackEvent);
    }

    /**
     * When event.b() is true, the player is paused and the overlay shows two oqt strings plus
     * event.a(); otherwise the overlay is hidden.
     */
    public final void showPlaybackError(iy20 event) {
        if (event.b()) {
            youTubePlayer.pause();
            overlayView.setVisibility(View.VISIBLE);
            overlayView.M8(new VideoOverlayView.g.b(
                    getResources().getString(oqt.h),
                    getResources().getString(oqt.g),
                    event.a()));
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * When not resumed, only the reason is stored, and onResume calls back. When resumed, lp30.z
     * maps the reason to an int, and a dialog appears only when that int is non-zero; its positive
     * button and its cancel both finish the screen. The stored reason is then cleared. Example:
     * reason 6 raised in onViewCreated is stored, then shown on the first onResume and reset to 0.
     */
    public final void showErrorDialog(int i) {
        if (!isResumed()) {
            pendingErrorReason = i;
            return;
        }
        int text = lp30.z(i, false);
        if (text != 0) {
            new u340.c(requireActivity())
                    .s(oqt.a)
                    .g(text)
                    .setPositiveButton(
                            oqt.k,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }
                    )
                    .m(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            finish();
                        }
                    }).u();
        }
        pendingErrorReason = 0;
    }

    /**
     * Hides the error view and the player container and shows loading before reloading into the
     * existing player. PlayerEventListener.a is the callback that later hides loading and shows
     * the container again.
     */
    private void onErrorRetry(View view) {
        errorView.setVisibility(View.GONE);
        playerContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        startYouTubeVideo(video);
    }

    /**
     * Refreshes everything drawn from video: the favorite selection, the info button visibility,
     * the title, the quantity text for video.M, and three counters. The counters are formatted by
     * bbz.f only when positive and are cleared otherwise.
     */
    public final void bindVideo(VideoFile video) {
        updateControlsVisibility(true);
        findViewInLayout(l6t.i).setSelected(video.R);
        findViewInLayout(l6t.q).setVisibility(video.Y ? View.VISIBLE : View.GONE);
        ((TextView) findViewInLayout(l6t.t)).setText(lp30.K(video));
        ((TextView) findViewInLayout(l6t.s)).setText(getResources().getQuantityString(knt.a, video.M, Integer.valueOf(video.M)));
        ((TextView) findViewInLayout(l6t.v)).setText(video.O > 0 ? bbz.f(video.O) : null);
        ((TextView) findViewInLayout(l6t.e)).setText(video.P > 0 ? bbz.f(video.P) : null);
        ((TextView) findViewInLayout(l6t.q)).setText(video.Q > 0 ? bbz.f(video.Q) : null);

        invalidateOptionsMenu();
        // video.K is scaled by 1000 in long arithmetic before embeddedPlayer.i; with int math, any
        // K above 2 147 483 would overflow.
        embeddedPlayer.e(
                new com.vk.libvideo.embedded_players.media.vc.a.e(video.a_5, video.b1, video.c1),
                embeddedPlayer.i(video.K * 1000L)
        );
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate items.
     */
    public final void invalidateOptionsMenu() {
        final Menu menu = toolbar.getMenu();
        menu.clear();
        menuInflater.inflate(olt.a, menu);
    }

    /**
     * In landscape, judged by the cached isLandscape, the row is always GONE. In portrait it is
     * VISIBLE only when the argument is true and at least one of V, U or Y is set; otherwise it is
     * INVISIBLE and keeps its space. Example: V and U false, Y true and argument true gives
     * VISIBLE.
     */
    public void updateControlsVisibility(boolean originallyVisible) {
        boolean visible = originallyVisible && (video.V || video.U || video.Y);
        if(isLandscape) {
            controlsView.setVisibility(View.GONE);
            return;
        }
        controlsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Hiding only sets GONE and updates the row's visibility, leaving controlsShown alone; showing
     * also calls animateControls(true).
     */
    public final void setToolbarVisible(boolean visible) {
        if(visible) {
            toolbar.setVisibility(View.VISIBLE);
            animateControls(true);
            updateControlsVisibility(true);
        } else {
            toolbar.setVisibility(View.GONE);
            updateControlsVisibility(false);
        }
    }

    public final void setCurrentVideo(VideoFile video) {
        this.video = video;
        playerController.G(video);
    }

    /**
     * Starts a host only when neither a host nor a player exists, so repeated calls during
     * initialization add nothing.
     */
    public final void ensurePlayerStartedIfIdle(VideoFile video) {
        if (youtubeFragment == null && youTubePlayer == null) {
            startYouTubePlayer(video);
        }
    }

    /**
     * The cast to T is unchecked, so a wrong view type fails with ClassCastException at the
     * caller's assignment. getView() must be non-null.
     */
    public final <T extends View> T findViewInLayout(int id) {
        return getView().findViewById(id);
    }

    public final void cancelHideCallbacks() {
        if (pendingHideRunnable != null) {
            qr00.l(pendingHideRunnable);
            pendingHideRunnable = null;
        }
    }

    /**
     * Hands any previous runnable to qr00.l, then builds a new one and gives it to qr00.j with the
     * delay, so the field always names the latest. The runnable hides the controls and then clears
     * the field.
     */
    public final void scheduleControlsHide(int delay) {
        if (pendingHideRunnable != null) {
            qr00.l(pendingHideRunnable);
        }
        pendingHideRunnable = new Runnable() {
            @Override
            public void run() {
                setControlsVisible(VideoYoutubeFragment.this, false);
                setPendingHideRunnable(VideoYoutubeFragment.this, null);
            }
        };
        qr00.j(pendingHideRunnable, delay);
    }

    /**
     * Used for tap and system UI auto-hide, after Nz and in one m1 branch; the save-toggle
     * outcomes use 1000 instead.
     */
    public final int getHideDelayMs() {
        return 2000;
    }

    /**
     * Passes an esi.a built from the video and the inverted video.R, plus the listener, which may
     * be null, as it is for the l6t.h menu item.
     */
    public final void showAuthAndRunAction(final jue<wk10> listener) {
        ann.a().n1(
                appContext,
                esi.a(video, !video.R, null, null, null, null),
                listener,
                null
        );
    }

    public final void showPlaybackOptions() {
        playerController.L(requireActivity());
    }

    /**
     * The sign of the a_5 value picks the path. Above zero, a pme request runs, and its success
     * passes the owner to Friends.M and clears likeChanged and f1. At zero or below, k420's r().h
     * flow runs, and its Boolean answer goes through requestLikeToggle with a listener that clears
     * the same state.
     */
    public final void toggleFriendship() {
        if (video.a_5.getValue() > 0) {
            new pme(video.a_5).j1(new fp0<Integer>() {
                @Override
                public void a(Integer integer) {
                    Friends.M(video.a_5);
                    likeChanged = false;
                    video.f1 = false;
                    refreshOptionsMenu(VideoYoutubeFragment.this);
                }

                @Override
                public void b(VKApiExecutionException e) {
                    f.c(e);
                }
            }).l();
        } else {
            final fp0 listener = new f1v(this) {
                @Override
                public void c() {
                    likeChanged = false;
                    video.f1 = false;
                    refreshOptionsMenu(VideoYoutubeFragment.this);
                }

                @Override
                public void b(VKApiExecutionException th) {
                    f.c(th);
                }
            };
            k420.a().r().h(
                    appContext,
                    video.a_5,
                    like -> requestLikeToggle(listener, like),
                    null);
        }
    }

    /**
     * Sends a j3g request for mv10.e(video.a_5) with the unboxed choice and returns wk10.a as the
     * callback result.
     */
    private wk10 requestLikeToggle(fp0 listener, Boolean like) {
        new j3g(mv10.e(video.a_5), like.booleanValue()).j1(listener).l();
        return wk10.a;
    }

    /**
     * The annotation covers the discarded subscription result in the else branch. When
     * mv10.d(video.a_5) holds, currentSubscription is true only for a present owner whose H() is
     * false, and likeUtils.g gets f1 and onLikeGranted. Otherwise each emission of the K() stream
     * runs subscribeToOwner.
     */
    @SuppressLint("CheckResult")

    public final void toggleSubscriptionOrLike() {
        if (mv10.d(video.a_5)) {
            final Owner owner = video.i();
            final boolean currentSubscription = owner != null && !owner.H();
            final bfz likeUtils = k420.a().k();
            likeUtils.g(toolbar, video.a_5, video.f1, null, null, currentSubscription, this::onLikeGranted, null, null);
        } else {
            com.syvitix.android.data.b.K().subscribe(this::subscribeToOwner);
        }
    }

    /**
     * The owner id is ignored; the grant sets likeChanged and f1 and rebuilds the menu.
     */
    private wk10 onLikeGranted(UserId ownerId) {
        likeChanged = true;
        video.f1 = true;
        invalidateOptionsMenu();
        return wk10.a;
    }

    /**
     * Auto-hide is cancelled while the request runs, and every outcome re-arms it at 1000.
     * video.I0 chooses removal through r330 or adding through cz20. Success sets I0 true and
     * passes ny20 and vx20, built from the video, to o830.b; failure sets it false after the base
     * handling.
     */
    public final void toggleVideoSaved() {
        cancelHideCallbacks();
        if (video.I0) {
            r330.a().D(appContext, video, userIdProvider.b(), this::onVideoRemoved, this::onVideoRemoveFailed);
        } else {
            new cz20(video.a_5, video.b_5).j1(new y1x<Integer>(this) {
                @Override
                public void a(Integer integer) {
                    ey00.g(getResources().getString(oqt.d, video.G));
                    invalidateOptionsMenu();
                    scheduleControlsHide(1000);
                    video.I0 = true;
                    o830.b(new ny20(video));
                    o830.b(new vx20(video, null));
                }

                @Override
                public void b(VKApiExecutionException exc) {
                    super.b(exc);
                    scheduleControlsHide(1000);
                    video.I0 = false;
                }
            }).l();
        }
    }

    /**
     * A successful removal sets I0 false, re-queries the favorite state, rebuilds the menu, shows
     * oqt.e with video.G and passes a jy20 to o830.b.
     */
    private wk10 onVideoRemoved() {
        refreshFavoriteState();
        invalidateOptionsMenu();
        scheduleControlsHide(1000);
        video.I0 = false;
        ey00.g(getString(oqt.e, video.G));
        o830.b(new jy20(video));
        return wk10.a;
    }

    /**
     * A failed removal restores I0 to true.
     */
    private wk10 onVideoRemoveFailed(Throwable error) {
        f.c(error);
        scheduleControlsHide(1000);
        video.I0 = true;
        return wk10.a;
    }

    /**
     * Sends a zc30 request for the current user, a_5 and b_5, and writes the Boolean answer into
     * I0 before rebuilding the menu. No failure override is given, so y1x's own handling applies.
     */
    public final void refreshFavoriteState() {
        new zc30(userIdProvider.b(), video.a_5, video.b_5)
                .j1(new y1x<Boolean>() {
                    @Override
                    public void a(Boolean favorite) {
                        video.I0 = favorite;
                        invalidateOptionsMenu();
                    }
                })
                .l();
    }

    /**
     * Calls ViewExtKt.h0 on the row with the d part of the insets only while the controls are
     * shown, and returns the same insets object in every case.
     */
    private wl60 applyWindowInsets(View view, wl60 windowInsets) {
        if (controlsShown) {
            ViewExtKt.h0(view, windowInsets.f(wl60.m.f()).d);
        }
        return windowInsets;
    }

    /**
     * youtubeFragment is set before initialization, so ensurePlayerStartedIfIdle stays idle
     * meanwhile. The host replaces whatever l6t.B holds, then gets a key string and a
     * PlayerInitListener for this video through hA.
     */
    public final void startYouTubePlayer(VideoFile video) {
        youtubeFragment = new YouTubeHostFragment();
        getChildFragmentManager()
                .n()
                .v(l6t.B, youtubeFragment)
                .k();

        youtubeFragment.hA(
                "YOUR_YOUTUBE_API_KEY",
                new PlayerInitListener(this, video)
        );
        animateControls(true);
    }

    /**
     * Takes the v query parameter of video.y and passes it to youTubePlayer.c: a URI whose query
     * is v=abc123 yields abc123, and a missing parameter passes null. Any exception, including one
     * from a missing player, is swallowed.
     */
    public final void startYouTubeVideo(VideoFile video) {
        final Uri uri = Uri.parse(video.y);
        try {
            youTubePlayer.c(uri.getQueryParameter("v"));
        } catch (Exception ignored) {
            // Ignored
        }
    }

    /**
     * Hands the video and referrer to VideoEmbedFragment.a, which gets appContext through r, then
     * closes this screen.
     */
    public final void openEmbedFragment(VideoFile video) {
        new VideoEmbedFragment.a(video).P(referrer).r(appContext);
        finish();
    }

    /**
     * The child-index path 0, 0, 5, 0 and then child 1 depends on the exact tree. Any cast or null
     * failure is swallowed and leaves the tree unchanged.
     */
    public final void hideYoutubeBranding() {
        try {
            // Walks the YouTube player's internal view tree and hides one of its children
            ViewGroup root = (ViewGroup)getView();
            root = (ViewGroup)root.getChildAt(0);
            root = (ViewGroup)root.getChildAt(0);
            root = (ViewGroup)root.getChildAt(5);
            root = (ViewGroup)root.getChildAt(0);
            root.getChildAt(1).setVisibility(View.GONE);
        } catch (Exception ignored) {
            // Ignored
        }
    }

    /**
     * The minimum height is Screen.E() scaled by one minus the qr7 offset. Example: Screen.E() of
     * 2000 and an offset of 0.25 give 1500.
     */
    public final void updateOverlayHeight() {
        if(overlayView != null) {
            float offset = qr7.a_5.a().a(appContext);
            overlayView.setMinHeight(
                    (int) (Screen.E() * (1 - offset))
            );
        }
    }

    /**
     * The listener skips one callback while uiVisibilityPending is set. Otherwise, when the
     * HIDE_NAVIGATION bit is clear, it passes qr00.i a runnable that shows the controls and arms
     * auto-hide. That runnable is stored as pendingHideRunnable, so cancelHideCallbacks can reach
     * it before it runs.
     */
    public final void setupSystemUiListener() {
        getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (isUiVisibilityPending(VideoYoutubeFragment.this)) {
                    setUiVisibilityPending(VideoYoutubeFragment.this, false);
                    return;
                }
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    Runnable showControls = new Runnable() {
                        @Override
                        public void run() {
                            setControlsVisible(VideoYoutubeFragment.this, true);
                            scheduleHideControls(VideoYoutubeFragment.this, getHideDelay(VideoYoutubeFragment.this));
                        }
                    };
                    setPendingHideRunnable(VideoYoutubeFragment.this, showControls);
                    qr00.i(showControls);
                }
            }
        });
    }

    /**
     * Acts only when the fragment is attached, the live configuration is portrait, and the state
     * actually changes; otherwise nothing changes, including controlsShown. Single-value ofFloat
     * fades start from the current alpha, so an interrupted fade continues from where it stopped.
     */
    public final void animateControls(final boolean shown) {
        if (isAdded() && controlsShown != shown && !isLandscapeNow()) {
            controlsShown = shown;
            cancelHideCallbacks();
            // Cancelling an unfinished fade-out still runs its end listener, which sets the views
            // INVISIBLE; the fade-in's start listener runs afterwards and makes them visible
            // again.
            if (visibilityAnimator != null) {
                visibilityAnimator.cancel();
            }
            // Set before the root-view call below, so the system UI listener ignores the next
            // change instead of arming another show.
            uiVisibilityPending = true;
            if (shown) {
                com.vk.extensions.a.B1(getView(), false);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(toolbar, View.ALPHA, 1f),
                        ObjectAnimator.ofFloat(controlsView, View.ALPHA, 1f),
                        ObjectAnimator.ofFloat(embeddedPlayer.k(), View.ALPHA, 1f));
                set.setDuration(300L);
                set.setInterpolator(HIDE_INTERPOLATOR);
                visibilityAnimator = set;
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        getToolbar(VideoYoutubeFragment.this).setVisibility(View.VISIBLE);
                        getControlsView(VideoYoutubeFragment.this)
                                .setVisibility(isLandscape ? View.GONE : View.VISIBLE);
                        getEmbeddedPlayer(VideoYoutubeFragment.this).k().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibilityAnimator(VideoYoutubeFragment.this, null);
                    }
                });
                set.start();
            } else {
                com.vk.extensions.a.u0(getView());
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f),
                        ObjectAnimator.ofFloat(controlsView, View.ALPHA, 0f),
                        ObjectAnimator.ofFloat(embeddedPlayer.k(), View.ALPHA, 0f)
                );
                set.setDuration(300L);
                set.setInterpolator(SHOW_INTERPOLATOR);
                visibilityAnimator = set;
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getToolbar(VideoYoutubeFragment.this).setVisibility(View.INVISIBLE);
                        getControlsView(VideoYoutubeFragment.this).setVisibility(View.INVISIBLE);
                        getEmbeddedPlayer(VideoYoutubeFragment.this).k().setVisibility(View.INVISIBLE);
                        setVisibilityAnimator(VideoYoutubeFragment.this, null);
                        getToolbar(VideoYoutubeFragment.this).f();
                    }
                });
                set.start();
            }
        }
    }

    @Override
    public void y() {
        vrw.a().D(appContext, video, false, false, false);
    }

    /**
     * Each call undoes one ne. At zero, and only if resumed, play resumes unless pausedByOverlay
     * is set, the flag resets and auto-hide is re-armed. If the fragment is not resumed at zero,
     * the flag is kept.
     */
    @Override
    public void Nz(String s) {
        --pauseDepth;
        if(pauseDepth == 0 && isResumed()) {
            if(!pausedByOverlay && youTubePlayer != null && !youTubePlayer.isPlaying()) {
                youTubePlayer.play();
            }
            pausedByOverlay = false;
            // Re-schedule hide time
            scheduleControlsHide(getHideDelayMs());
        }
    }

    /**
     * Cancels auto-hide and pauses the player; at depth zero it first records whether the player
     * was already stopped. The depth rises even without a player, so each call needs a matching
     * Nz.
     */
    @Override
    public void ne(String s) {
        cancelHideCallbacks();
        if(youTubePlayer != null) {
            if(pauseDepth == 0 && !youTubePlayer.isPlaying()) {
                pausedByOverlay = true;
            }
            youTubePlayer.pause();
        }
        ++pauseDepth;
    }

    /**
     * Builds the same a_5, b1 and c1 triple that bindVideo passes to the embedded player; the
     * ownerId argument is not read.
     */
    @Override
    public v4x<com.vk.libvideo.embedded_players.media.vc.a.e> h7(UserId ownerId) {
        return v4x.R(new com.vk.libvideo.embedded_players.media.vc.a.e(video.a_5, video.b1, video.c1));
    }

    public final void showVideoMenu() {
        if (optionsSheet != null) {
            optionsSheet.dismiss();
        }
        optionsSheet = r330.a().Q(
                requireActivity(),
                video,
                true,
                ky1.a().b(),
                null
        );
    }

    /**
     * The playback controller is created first so it exists whenever the sheet does;
     * openOptionsMenu passes both to bottomSheet.r.
     */
    public final void ensureBottomSheet() {
        if (bottomSheet == null) {
            ensurePlaybackController();
            bottomSheet = new d(video, referrer, this, this);
        }
    }

    /**
     * The controller's dismiss callback finishes this screen, and its Ry callback does nothing.
     */
    public final void ensurePlaybackController() {
        if (playerController == null) {
            playerController = new com.vk.libvideo.d(video, referrer, null);
            playerController.m(new com.vk.libvideo.d.c() {
                @Override
                public void Ry(VideoFile video, List<? extends lg30> list) {

                }

                @Override
                public void dismiss() {
                    finish();
                }
            });
        }
    }

    /**
     * Null until onViewCreated reaches its end.
     */
    @Override
    public j330 Pb() {
        return dialogsHelper;
    }

    @Override
    public int h4() {
        return -1;
    }

    @Override
    public boolean nf() {
        return true;
    }

    /**
     * The link is https, then the host from lk20.b(), then /video, the a_5 value, an underscore
     * and b_5. openInBrowser builds the same shape.
     */
    public final void copyVideoLink() {
        final String link = "https://" + lk20.b() + "/video" + video.a_5 + "_" + video.b_5;
        kr6.a(appContext, link);
        ey00.d(oqt.b);
    }

    /**
     * The link opens in a new task, with a fade transition applied to this activity.
     */
    public final void openInBrowser() {
        final String link = "https://" + lk20.b() + "/video" + video.a_5 + "_" + video.b_5;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Pauses playback, fades the controls out, and calls orientationHelper.k() in landscape or l()
     * otherwise. It opens the sheet only while an activity is attached, and bottomSheet must
     * already exist.
     */
    public final void openOptionsMenu() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        animateControls(false);
        if (isLandscapeNow()) {
            orientationHelper.k();
        } else {
            orientationHelper.l();
        }
        FragmentActivity activity = getActivity_2();
        if (activity != null) {
            bottomSheet.r(activity, playerController, this, null, null);
        }
    }

    /**
     * Reacts to news entries that are Videos. When the attached VideoFile equals the shown video,
     * its R and O are copied over, and only then are the menu and bindings refreshed. Entries of
     * other types, or for other videos, change nothing.
     */
    public class VideoUpdateListener implements c2o<NewsEntry> {

        @Override
        public void z4(int sourceId, int targetId, NewsEntry item) {
            int actionResult = -1;
            if (item instanceof Videos) {
                final VideoAttachment attachment = ((Videos) item).z6();
                final VideoFile updated = attachment != null ? attachment.n6() : null;
                if (updated != null && updated.equals(video)) {
                    video.R = updated.R;
                    video.O = updated.O;
                    actionResult = 1;
                }
            }
            if (actionResult == 1) {
                invalidateOptionsMenu();
                bindVideo(video);
            }
        }
    }

    /**
     * Registered on the player by PlayerInitListener. Its callbacks reapply hideYoutubeBranding
     * and drive the error, overlay, loading and container views.
     */
    public class PlayerEventListener implements YouTubePlayer.b {

        @Override
        public void e() {
            hideYoutubeLogo(VideoYoutubeFragment.this);
            setControlsVisible(VideoYoutubeFragment.this, true);
        }

        @Override
        public void c() {

        }

        /**
         * Swaps loading, error and overlay for the player container and arms auto-hide.
         */
        @Override
        public void a() {
            hideYoutubeLogo(VideoYoutubeFragment.this);
            scheduleHideControls(VideoYoutubeFragment.this, getHideDelay(VideoYoutubeFragment.this));
            getErrorView(VideoYoutubeFragment.this).setVisibility(View.GONE);
            getOverlayView(VideoYoutubeFragment.this).setVisibility(View.GONE);
            getPlayerContainer(VideoYoutubeFragment.this).setVisibility(View.VISIBLE);
            getLoadingView(VideoYoutubeFragment.this).setVisibility(View.GONE);
            getOverlayView(VideoYoutubeFragment.this).setVisibility(View.GONE);
        }

        @Override
        public void onLoading() {
            hideYoutubeLogo(VideoYoutubeFragment.this);
        }

        @Override
        public void d(String s) {
            hideYoutubeLogo(VideoYoutubeFragment.this);
        }

        /**
         * UNAUTHORIZED_OVERLAY is only logged. UNEXPECTED_SERVICE_DISCONNECTION releases the
         * player so onResume can build a fresh one. NOT_PLAYABLE shows the overlay with oqt.j and
         * j5t.c, and every other reason shows the error view, whose e handler is onErrorRetry. The
         * container and loading view are hidden for every reason except the first.
         */
        @Override
        public void b(YouTubePlayer.ErrorReason errorReason) {
            Log.e("VideoYoutubeFragment", errorReason.name());
            if(errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
                return;
            }
            if(errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                VideoYoutubeFragment.releasePlayer(VideoYoutubeFragment.this);
            } else {
                VideoYoutubeFragment.hideYoutubeLogo(VideoYoutubeFragment.this);
            }

            if(errorReason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
                getOverlayView(VideoYoutubeFragment.this).setVisibility(View.VISIBLE);
                getOverlayView(VideoYoutubeFragment.this).M8(new VideoOverlayView.g.a(
                        VideoYoutubeFragment.this.getResources().getString(oqt.j),
                        Integer.valueOf(j5t.c),
                        false
                ));
            } else {
                getErrorView(VideoYoutubeFragment.this).setVisibility(View.VISIBLE);
            }
            getPlayerContainer(VideoYoutubeFragment.this).setVisibility(View.GONE);
            getLoadingView(VideoYoutubeFragment.this).setVisibility(View.GONE);
        }
    }
}
