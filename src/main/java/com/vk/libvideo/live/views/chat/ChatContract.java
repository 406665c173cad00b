/*
 * Pairs the chat presenter with its view. The presenter hears the stream's events as a
 * LiveEventListener. The view shows each message as an author and a text, and can also hold the
 * action-link presenter.
 */
package com.vk.libvideo.live.views.chat;

import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.libvideo.live.data.LiveEventListener;
import com.vk.libvideo.live.views.actionlinkssnippet.ActionLinksSnippetContract;

/** The live chat: the viewers' comments as they come. */
public final class ChatContract {
    private ChatContract() {
    }

    public interface Presenter extends LiveEventListener {
        void setStat(LiveStatNew stat);

        void start();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void setActionLinksPresenter(ActionLinksSnippetContract.ActionLinksSnippetPresenterContract presenter);

        /**
         * ChatPresenter passes an empty author, never null, when the event has no author name.
         */
        void addMessage(String author, String text);
    }
}
