package com.vk.dto.stories.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stories of one owner, known by id alone, handed to the story viewer as they are; fully cached
 * when the list holds all the stories there are to show.
 */
public class SimpleStoriesContainer extends StoriesContainer {
    public final int ownerId;
    private boolean fullyCached;

    public SimpleStoriesContainer(int ownerId, List<StoryEntry> stories) {
        super(null, new ArrayList<>(stories), "simple");
        this.ownerId = ownerId;
    }

    /** The stories of a feed block, owned by [owner] (null when the feed did not name it). */
    public SimpleStoriesContainer(StoryOwner owner, List<StoryEntry> stories) {
        super(owner, new ArrayList<>(stories), "simple");
        this.ownerId = owner != null ? (int) owner.getOwnerId() : 0;
    }

    public boolean isFullyCached() {
        return fullyCached;
    }

    public void setFullyCached(boolean fullyCached) {
        this.fullyCached = fullyCached;
    }
}
