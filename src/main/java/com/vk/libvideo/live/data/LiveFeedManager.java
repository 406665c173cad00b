package com.vk.libvideo.live.data;

import com.vk.dto.live.LiveEventModel;
import com.vk.dto.user.UserProfile;
import com.vk.dto.video.VideoOwner;

import java.util.ArrayList;
import java.util.List;

/** Hands the events of the stream being watched to the parts of its screen that registered. */
public class LiveFeedManager {
    private static final LiveFeedManager INSTANCE = new LiveFeedManager();

    private final List<LiveEventListener> listeners = new ArrayList<>();
    private VideoOwner owner;
    private UserProfile currentUser;

    public static LiveFeedManager getInstance() {
        return INSTANCE;
    }

    public LiveFeedManager setOwner(VideoOwner owner) {
        this.owner = owner;
        return this;
    }

    public LiveFeedManager setCurrentUser(UserProfile currentUser) {
        this.currentUser = currentUser;
        return this;
    }

    /** Parts that hear no events are not kept. */
    public void register(Object part) {
        if (part instanceof LiveEventListener && !listeners.contains(part)) {
            listeners.add((LiveEventListener) part);
        }
    }

    /** The viewer's own events came back to the screen already when sent, so they are not handed on again. */
    public void onEvent(LiveEventModel event) {
        if (event == null || (currentUser != null && event.author != null && currentUser.uid.equals(event.author.uid) && event.id == 0)) {
            return;
        }
        for (LiveEventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }

    public void clear() {
        listeners.clear();
    }
}
