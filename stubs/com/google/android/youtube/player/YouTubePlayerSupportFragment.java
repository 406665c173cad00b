/*
 * Only checks that the YouTube app is installed before it hands out a player; the library also
 * fails for other causes, such as an outdated YouTube app or an invalid developer key, while this
 * stub ignores developerKey.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the YouTube Android Player API's player fragment (the API is not served). Once
 * started it initializes as the library does: without the YouTube app (the player service) it
 * fails with {@link YouTubeInitializationResult#SERVICE_MISSING}, else it hands the listener a
 * player that decodes nothing: it keeps the cued video id and whether it plays, reports loading,
 * loaded and started to its listener, and a network error when it is asked to play offline.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    static final String SERVICE_PACKAGE = "com.google.android.youtube";

    private YouTubePlayer.OnInitializedListener pendingListener;
    private Player player;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (isResumed()) {
            initializePending();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame stands here, unlike the library's fragment, which shows the player's
        // video surface in this view.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        initializePending();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    private void initializePending() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener == null) {
            return;
        }
        pendingListener = null;
        try {
            requireContext().getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        player = new Player(requireContext().getApplicationContext());
        listener.onInitializationSuccess(this, player, false);
    }

    public static final class Player implements YouTubePlayer {
        private final Context context;
        private PlayerStateChangeListener listener;
        private String videoId;
        private boolean playing;
        private boolean released;
        boolean fullscreen;
        int fullscreenFlags;

        Player(Context context) {
            this.context = context;
        }

        private void checkAlive() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            checkAlive();
            fullscreenFlags = flags;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            checkAlive();
            this.fullscreen = fullscreen;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            checkAlive();
            this.listener = listener;
        }

        @Override
        public void cueVideo(String videoId) {
            checkAlive();
            playing = false;
            this.videoId = videoId;
            if (listener == null) {
                return;
            }
            listener.onLoading();
            if (videoId == null || videoId.isEmpty()) {
                listener.onError(ErrorReason.NOT_PLAYABLE);
            } else {
                listener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            checkAlive();
            if (videoId == null || videoId.isEmpty() || playing) {
                return;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                if (listener != null) {
                    listener.onError(ErrorReason.NETWORK_ERROR);
                }
                return;
            }
            playing = true;
            if (listener != null) {
                listener.onVideoStarted();
            }
        }

        @Override
        public void pause() {
            checkAlive();
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            checkAlive();
            return playing;
        }

        @Override
        public void release() {
            released = true;
            playing = false;
            listener = null;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
