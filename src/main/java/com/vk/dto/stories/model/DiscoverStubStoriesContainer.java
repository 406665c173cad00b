/*
 * Builds a stories container with a null first argument and an empty story list, then adds a
 * caption text, a mutable selected flag and an alwaysVisible value fixed at true. The text is
 * written after the base container's data and read back after it, with null turned into an empty
 * string. While the story list is empty, visibility comes from isVisibleWithoutStories instead of
 * the base rule.
 */
package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;

import kotlin.collections.CollectionsKt;

/**
 * Container for cases when we need to show special story in discover items list
 */
public final class DiscoverStubStoriesContainer extends StoriesContainer {
    public final static Companion Companion = new Companion();
    public String text = "";
    public final boolean alwaysVisible = true;
    /**
     * Not written by serializeTo, so a deserialized container always starts unselected.
     */
    public boolean selected;

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DiscoverStubStoriesContainer(String text, boolean isCompilation, String orderId) {
        super(
                null,
                CollectionsKt.emptyList(),
                orderId,
                isCompilation
        );
        this.text = text;
    }

    @Override
    public void serializeTo(Serializer s) {
        super.serializeTo(s);
        s.writeString(this.text);
    }

    public final static class Companion {
        public Companion() {
        }
    }

    public DiscoverStubStoriesContainer(Serializer s) {
        // The base constructor reads its own fields first, so text has to be read after super(s)
        // to match the write order in serializeTo.
        super(s);
        this.text = "";
        String text1 = s.readString();
        if (text1 == null) {
            text1 = "";
        }

        this.text = text1;
    }

    public boolean isVisible() {
        if (this.getStories().isEmpty()) {
            return this.isVisibleWithoutStories();
        } else {
            return super.isVisible();
        }
    }

    public final String getText() {
        return text;
    }

    public boolean isAlwaysVisible() {
        return this.alwaysVisible;
    }

    public final static Serializer.Creator<DiscoverStubStoriesContainer> CREATOR = new Serializer.Creator<DiscoverStubStoriesContainer>() {
        @Override
        public DiscoverStubStoriesContainer createFromSerializer(Serializer s) {
            return new DiscoverStubStoriesContainer(s);
        }

        @Override
        public DiscoverStubStoriesContainer[] newArray(int size) {
            return new DiscoverStubStoriesContainer[size];
        }
    };

}
