/*
 * Holds a flag and two long ids, in final fields, that are written to and read from the Serializer
 * stream in the order flag, ownerId, videoId. The masked constructor and the no-argument
 * constructor fill in default values. equals, hashCode and toString cover all three fields.
 */
package com.vk.dto.camera;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoToClipInfo extends Serializer.StreamParcelableAdapter {
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<VideoToClipInfo> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            // Reads the boolean, then the two longs left to right, matching the write order in
            // serializeTo.
            return new VideoToClipInfo(serializer.readBoolean(), serializer.readLong(), serializer.readLong());
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int size) {
            return new VideoToClipInfo[size];
        }
    };

    public final boolean videoFromCreate;

    public final long ownerId;

    public final long videoId;

    public VideoToClipInfo(boolean videoFromCreate, long ownerId, long videoId) {
        this.videoFromCreate = videoFromCreate;
        this.ownerId = ownerId;
        this.videoId = videoId;
    }

    // Bits of mask select which arguments fall back to their defaults
    public VideoToClipInfo(boolean videoFromCreate, long ownerId, long videoId, int mask, DefaultConstructorMarker marker) {
        // Bit 1 forces videoFromCreate to true, bit 2 forces ownerId to 0, and bit 4 forces
        // videoId to 0. For example, a mask of 6 keeps the passed flag but zeroes both ids.
        this((mask & 1) != 0 ? true : videoFromCreate, (mask & 2) != 0 ? 0L : ownerId, (mask & 4) != 0 ? 0L : videoId);
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeBoolean(this.videoFromCreate);
        s.writeLong(this.ownerId);
        s.writeLong(this.videoId);
    }

    public final long getOwnerId() {
        return this.ownerId;
    }

    public final boolean getVideoFromCreate() {
        return this.videoFromCreate;
    }

    public final long getVideoId() {
        return this.videoId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoToClipInfo)) {
            return false;
        }
        VideoToClipInfo videoToClipInfo = (VideoToClipInfo) obj;
        return this.videoFromCreate == videoToClipInfo.videoFromCreate && this.ownerId == videoToClipInfo.ownerId && this.videoId == videoToClipInfo.videoId;
    }

    @Override
    public int hashCode() {
        // The flag counts as 1 for true and 0 for false before the two ids are folded in with 31.
        int created = this.videoFromCreate ? 1 : 0;
        return (((((created * 31) + Long.hashCode(this.ownerId)) * 31) + Long.hashCode(this.videoId)));
    }

    @Override
    public String toString() {
        return "VideoToClipInfo(videoFromCreate=" + this.videoFromCreate + ", ownerId=" + this.ownerId + ", videoId=" + this.videoId + ")";
    }

    /**
     * A mask of 7 sets all three bits, so the false passed here is replaced: the result is
     * videoFromCreate true with both ids 0.
     */
    public VideoToClipInfo() {
        this(false, 0L, 0L, 7, null);
    }
}
