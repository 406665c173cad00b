package com.vk.media.entities;

import com.vk.core.serialize.Serializer;

/**
 * The story editor's settings that travel with a multi-story upload (StoryMultiData) to the
 * upload and preview screens. No file of the build reads a setting from it yet, so it holds none:
 * it is written and read as an empty record, and any two are equal.
 */
public final class StoryEditorParams extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<StoryEditorParams> CREATOR = new Serializer.Creator<StoryEditorParams>() {
        @Override
        public StoryEditorParams createFromSerializer(Serializer serializer) {
            return new StoryEditorParams();
        }

        @Override
        public StoryEditorParams[] newArray(int size) {
            return new StoryEditorParams[size];
        }
    };

    @Override
    public void serializeTo(Serializer serializer) {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StoryEditorParams;
    }

    @Override
    public int hashCode() {
        return StoryEditorParams.class.hashCode();
    }
}
