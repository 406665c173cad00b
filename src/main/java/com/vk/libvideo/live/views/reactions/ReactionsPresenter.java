/*
 * Filters incoming live events and, once started, shows their text as reactions.
 */
package com.vk.libvideo.live.views.reactions;

import com.vk.dto.live.LiveEventModel;
import com.vk.dto.user.UserProfile;

/** Shows the other viewers' reactions as they come. */
public class ReactionsPresenter implements ReactionsContract.Presenter {
    private final UserProfile currentUser;
    private final ReactionsContract.View view;
    private boolean started;

    public ReactionsPresenter(UserProfile currentUser, ReactionsContract.View view) {
        this.currentUser = currentUser;
        this.view = view;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void onEvent(LiveEventModel event) {
        // Skips events that arrive before start or have no text, and events from the current user,
        // matched by uid. If either the author or the current user is null, the event is shown.
        if (started && event.text != null && (event.author == null || currentUser == null || !event.author.uid.equals(currentUser.uid))) {
            view.showReaction(event.text);
        }
    }
}
