/*
 * Turns events into chat lines. start replays the history list through onEvent, and later events
 * arrive through the same onEvent. An event with null or empty text is skipped. An event with a
 * nonzero id is shown once, tracked in shown, while id 0 is never tracked.
 */
package com.vk.libvideo.live.views.chat;

import com.vk.dto.live.LiveEventModel;
import com.vk.dto.user.UserProfile;
import com.vk.dto.video.VideoOwner;
import com.vk.libvideo.live.base.LiveStatNew;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Shows the comments that came with the stream, then each new one; a comment already shown (by its id) is not shown again. */
public class ChatPresenter implements ChatContract.Presenter {
    private final VideoOwner owner;
    private final UserProfile currentUser;
    private final List<LiveEventModel> history;
    private final boolean readOnly;
    private final ChatContract.View view;
    private LiveStatNew stat;
    private final Set<Integer> shown = new HashSet<>();

    public ChatPresenter(VideoOwner owner, UserProfile currentUser, List<LiveEventModel> history, boolean readOnly, ChatContract.View view) {
        this.owner = owner;
        this.currentUser = currentUser;
        this.history = history;
        this.readOnly = readOnly;
        this.view = view;
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void start() {
        if (history != null) {
            for (LiveEventModel event : history) {
                onEvent(event);
            }
        }
    }

    @Override
    public void onEvent(LiveEventModel event) {
        // For example, ids 5, 5, 0, 0 give three lines: the second 5 is dropped because shown.add
        // returns false, and each 0 passes without being recorded.
        if (event.text != null && !event.text.isEmpty() && (event.id == 0 || shown.add(event.id))) {
            // The author is "" when the event has no author or the author has no fullName.
            view.addMessage(event.author != null && event.author.fullName != null ? event.author.fullName : "", event.text);
        }
    }
}
