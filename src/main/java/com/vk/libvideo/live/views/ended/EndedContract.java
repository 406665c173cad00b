/*
 * Pairs the ended-stream presenter with its view. The presenter receives the recommendations view,
 * statistics, the comments flag and the player listener before start. The view binds a title and
 * an owner name.
 */
package com.vk.libvideo.live.views.ended;

import com.vk.libvideo.live.LivePlayerListener;
import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.libvideo.live.views.recommended.RecommendedView;

/** The screen of a stream that has ended. */
public final class EndedContract {
    private EndedContract() {
    }

    public interface Presenter {
        void setRecommendedView(RecommendedView view);

        void setStat(LiveStatNew stat);

        void setCommentsEnabled(boolean enabled);

        void setPlayerListener(LivePlayerListener listener);

        void start();

        void onCloseClick();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        /**
         * ownerName is null from EndedPresenter when the stream has neither a profile nor a group.
         */
        void bind(String title, String ownerName);
    }
}
