package com.vk.media.entities;

import com.vk.core.serialize.Serializer;
import com.vk.dto.stories.StoryMediaData;
import com.vk.dto.stories.model.CommonUploadParams;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoryMultiData extends Serializer.StreamParcelableAdapter {
    /**
     * Rebuilds an instance through the Serializer constructor, which reads fields in serializeTo
     * order.
     */
    public static final Serializer.Creator<StoryMultiData> CREATOR = new Serializer.Creator<StoryMultiData>() {
        @Override
        public StoryMultiData createFromSerializer(Serializer serializer) {
            return new StoryMultiData(serializer);
        }

        @Override
        public StoryMultiData[] newArray(int size) {
            return new StoryMultiData[size];
        }
    };
    public static final Companion Companion = new Companion(null);
    public final StoryEditorParams editorParams;
    public final List<StoryMediaData> stories;
    public final CommonUploadParams commonUploadParams;
    public int uploadId;

    public StoryMultiData(Serializer serializer) {
        // Reads in exactly the order serializeTo writes: stories, editorParams,
        // commonUploadParams, uploadId. Changing one order without the other breaks the round
        // trip.
        this(serializer.readStreamParcelableList(StoryMediaData.class.getClassLoader()), (StoryEditorParams) serializer.readStreamParcelable(StoryEditorParams.class.getClassLoader()), (CommonUploadParams) serializer.readStreamParcelable(CommonUploadParams.class.getClassLoader()), serializer.readInt());
    }

    public StoryMultiData(List<StoryMediaData> stories, StoryEditorParams editorParams, CommonUploadParams commonUploadParams, int uploadId) {
        this.stories = stories;
        this.editorParams = editorParams;
        this.commonUploadParams = commonUploadParams;
        this.uploadId = uploadId;
    }

    public /* synthetic */ StoryMultiData(List list, StoryEditorParams storyEditorParams, CommonUploadParams commonUploadParams, int uploadId, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 8 is checked here. It replaces uploadId with -1, and the other bits leave their
        // arguments as passed.
        this(list, storyEditorParams, commonUploadParams, (i & 8) != 0 ? -1 : uploadId);
    }

    public final int getUploadId() {
        return this.uploadId;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // Keep this order in step with the Serializer constructor.
        serializer.writeStreamParcelableList(this.stories);
        serializer.writeStreamParcelable(this.editorParams);
        serializer.writeStreamParcelable(this.commonUploadParams);
        serializer.writeInt(this.uploadId);
    }

    public final CommonUploadParams getCommonUploadParams() {
        return this.commonUploadParams;
    }

    public final StoryEditorParams getEditorParams() {
        return this.editorParams;
    }

    public final List<StoryMediaData> getStories() {
        return this.stories;
    }

    /**
     * uploadId is the only mutable field and takes part in equals and hashCode. Setting it changes
     * how the object compares and hashes.
     */
    public final void setUploadId(int i) {
        this.uploadId = i;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoryMultiData)) {
            return false;
        }
        StoryMultiData storyMultiData = (StoryMultiData) other;
        if (Intrinsics.areEqual(this.stories, storyMultiData.stories) && Intrinsics.areEqual(this.editorParams, storyMultiData.editorParams) && Intrinsics.areEqual(this.commonUploadParams, storyMultiData.commonUploadParams) && this.uploadId == storyMultiData.uploadId) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (((((this.stories.hashCode() * 31) + this.editorParams.hashCode()) * 31) + this.commonUploadParams.hashCode()) * 31) + Integer.hashCode(this.uploadId);
    }

    @Override
    public String toString() {
        List list = this.stories;
        StoryEditorParams storyEditorParams = this.editorParams;
        CommonUploadParams commonUploadParams = this.commonUploadParams;
        int i = this.uploadId;
        return "StoryMultiData(stories=" + list + ", editorParams=" + storyEditorParams + ", commonUploadParams=" + commonUploadParams + ", uploadId=" + i + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
