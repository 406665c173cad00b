/*
 * Declares the two sides of one live stream's screen. The View hands out a view for each feature
 * by the fullscreen flag, and it also shows the loader, the error with its retry, panels and the
 * back image. The Presenter takes the owner, flags and listeners. It is then driven through the
 * screen's lifecycle calls: start, foreground, background, return and close.
 */
package com.vk.libvideo.live.views.live;

import android.content.Context;
import android.view.ViewGroup;

import com.vk.dto.common.Image;
import com.vk.dto.video.VideoOwner;
import com.vk.libvideo.live.LivePlayerListener;
import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.libvideo.live.views.addbutton.AddButtonContract;
import com.vk.libvideo.live.views.chat.ChatContract;
import com.vk.libvideo.live.views.counter.CounterContract;
import com.vk.libvideo.live.views.ended.EndedContract;
import com.vk.libvideo.live.views.error.ErrorContract;
import com.vk.libvideo.live.views.gifts.GiftsContract;
import com.vk.libvideo.live.views.menubutton.MenuButtonContract;
import com.vk.libvideo.live.views.overlay.OverlayContract;
import com.vk.libvideo.live.views.reactions.ReactionsContract;
import com.vk.libvideo.live.views.spectators.SpectatorsContract;
import com.vk.libvideo.live.views.stat.StatContract;
import com.vk.libvideo.live.views.upcoming.UpcomingContract;
import com.vk.libvideo.live.views.write.WriteContract;

/** One live stream's screen: the view with its parts (each null where the screen has none) and its presenter. */
public final class LiveContract {
    private LiveContract() {
    }

    public interface View {
        Context getContext();

        void setBackImage(Image image);

        void showLoader();

        void hideLoader();

        /**
         * In LiveView a null action hides the retry button. The listener is called when that
         * button is clicked.
         */
        void showError(String message, String action, ErrorContract.OnRetryListener listener);

        void hideError();

        /**
         * In LiveView this empties the stream's parts but leaves the loader, the error and the
         * back image as they are.
         */
        void clear();

        void showPanel(String title, ViewGroup panel);

        /**
         * The fullscreen flag lets an implementation give a different part for each mode. LiveView
         * ignores it and returns the same views in both modes.
         */
        ChatContract.View getChatView(boolean fullscreen);

        MenuButtonContract.View getMenuButtonView(boolean fullscreen);

        AddButtonContract.View getAddButtonView(boolean fullscreen);

        SpectatorsContract.View getSpectatorsView(boolean fullscreen);

        OverlayContract.View getOverlayView(boolean fullscreen);

        WriteContract.View getWriteView(boolean fullscreen);

        EndedContract.View getEndedView(boolean fullscreen);

        EndedContract.View getEndedPlayView(boolean fullscreen);

        UpcomingContract.View getUpcomingView(boolean fullscreen);

        CounterContract.View getCounterView(boolean fullscreen);

        GiftsContract.View getGiftsView(boolean fullscreen);

        ReactionsContract.View getReactionsView(boolean fullscreen);

        StatContract.View getStatView(boolean fullscreen);
    }

    public interface Presenter {
        void setOwner(VideoOwner owner);

        VideoOwner getOwner();

        void setForceRefresh(boolean value);

        void onStartLive();

        void onForeground();

        void onBackground();

        void onReturn();

        boolean isFullscreen();

        void setFullscreen(boolean fullscreen);

        void onClosed();

        void setReferrer(String referrer);

        void setAutoPlayEnabled(boolean enabled);

        void onViewClosed();

        void setPlayerListener(LivePlayerListener listener);

        void showLoadError(String error);

        void showProgress();

        void hideProgress();

        LiveStatNew getStat();

        void setPlaybackController(Tracker controller);

        Tracker getPlaybackController();

        /**
         * getPlayer is only another name for getPlaybackController, so both return the one
         * controller set through setPlaybackController.
         */
        default Tracker getPlayer() {
            return getPlaybackController();
        }

        void setPaused(boolean paused);

        void setVisible(boolean visible);

        boolean isVisible();

        void onRetryTick();

        void setPreviewMode(boolean value);

        boolean isCompactMode();

        void setCompactMode(boolean value);

        void setCommentsEnabled(boolean enabled);

        void releasePlayer();

        void setDisplayMode(int mode);

        /**
         * The listener hears live, upcoming, finished and finished-with-replay as the stream's
         * state changes.
         */
        void setStateListener(LiveStateListener listener);
    }
}
