/*
 * Records each view action under its story's unique key, in arrival order. Both methods are
 * synchronized, so tracking and reading from different threads do not interleave.
 */
package com.vk.stories;

import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryViewAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps what the viewer did on each story while the app runs, by the story's key.
 */
class StoryViewTracker {

    private final HashMap<String, List<StoryViewAction>> actions = new HashMap<>();

    synchronized void track(StoryViewAction action, StoryEntry story) {
        // Null input is dropped silently.
        if (action == null || story == null) {
            return;
        }
        List<StoryViewAction> list = actions.get(story.getUniqueKey());
        if (list == null) {
            list = new ArrayList<>();
            actions.put(story.getUniqueKey(), list);
        }
        list.add(action);
    }

    synchronized List<StoryViewAction> actionsOf(StoryEntry story) {
        List<StoryViewAction> list = actions.get(story.getUniqueKey());
        // Callers get a copy, or an empty list for an untracked story, so later tracking never
        // changes a list already handed out.
        return list != null ? new ArrayList<>(list) : new ArrayList<StoryViewAction>();
    }
}
