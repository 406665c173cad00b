/*
 * Pairs a story with its owner and carries both through the Serializer. serializeTo writes the
 * story and then the owner. CREATOR reads them back in that same order and rebuilds the object
 * through the constructor.
 */
package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;

/**
 * A story together with its owner, as a reply screen shows the story it answers.
 */
public class StoryEntryExtended extends Serializer.StreamParcelableAdapter {

    private final StoryEntry story;
    private final StoryOwner owner;

    public StoryEntryExtended(StoryEntry story, StoryOwner owner) {
        this.story = story;
        this.owner = owner;
    }

    public StoryEntry getStory() {
        return story;
    }

    /**
     * Returns the same story as getStory.
     */
    public StoryEntry getStoryEntry() {
        return story;
    }

    public StoryOwner getOwner() {
        return owner;
    }

    @Override
    public void serializeTo(Serializer s) {
        // The write order must match createFromSerializer, which reads the story first. Swapping
        // either side makes each read get the other's data.
        s.writeStreamParcelable(story);
        s.writeStreamParcelable(owner);
    }

    public static final Serializer.Creator<StoryEntryExtended> CREATOR = new Serializer.Creator<StoryEntryExtended>() {
        @Override
        public StoryEntryExtended createFromSerializer(Serializer s) {
            // Either value may come back null; the constructor stores it as given.
            StoryEntry story = s.readStreamParcelable(StoryEntry.class.getClassLoader());
            StoryOwner owner = s.readStreamParcelable(StoryOwner.class.getClassLoader());
            return new StoryEntryExtended(story, owner);
        }

        @Override
        public StoryEntryExtended[] newArray(int size) {
            return new StoryEntryExtended[size];
        }
    };
}
