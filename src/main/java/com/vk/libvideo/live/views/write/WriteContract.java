/*
 * Declares the two interfaces through which the chat input's presenter and its view talk. The
 * presenter gets its collaborators (stats, reactions, chat, gifts) through setters and is asked to
 * send text. The view can only be cleared, turned on or off, and linked to an action-links
 * presenter.
 */
package com.vk.libvideo.live.views.write;

import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.libvideo.live.views.actionlinkssnippet.ActionLinksSnippetContract;
import com.vk.libvideo.live.views.chat.ChatContract;
import com.vk.libvideo.live.views.gifts.GiftsContract;
import com.vk.libvideo.live.views.reactions.ReactionsContract;

/** Where the viewer writes to the stream's chat. */
public final class WriteContract {
    /**
     * The private constructor keeps this class a holder of the nested interfaces; it is never
     * instantiated.
     */
    private WriteContract() {
    }

    public interface Presenter {
        void setStat(LiveStatNew stat);

        void start();

        void close();

        void setReactionsPresenter(ReactionsContract.Presenter presenter);

        void setChatPresenter(ChatContract.Presenter presenter);

        void setGiftsView(GiftsContract.View view);

        /**
         * Called with the text the viewer typed.
         */
        void send(String text);
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void clear();

        /**
         * The presenter turns input on or off through this call when the video's comment rules are
         * known or when the screen closes.
         */
        void setEnabled(boolean enabled);

        void setActionLinksPresenter(ActionLinksSnippetContract.ActionLinksSnippetPresenterContract presenter);
    }
}
