/*
 * Pairs a ClipVideoItem with a VideoToClipInfo, and writes and reads both through the Serializer
 * stream. The item is written first and the info second, and CREATOR reads them in that same
 * order. The masked constructor can put a default info in place of the one passed.
 */
package com.vk.dto.camera;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.clips.ClipVideoItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Info about input video and params to operate.
 */
public final class VideoToClipInput extends Serializer.StreamParcelableAdapter {
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<VideoToClipInput> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            // Reads the item and then the info, each with its own class loader, and casts each
            // result to its type.
            return new VideoToClipInput((ClipVideoItem) serializer.readParcelable(ClipVideoItem.class.getClassLoader()),
                    (VideoToClipInfo) serializer.readParcelable(VideoToClipInfo.class.getClassLoader()));
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int size) {
            return new VideoToClipInput[size];
        }
    };

    public final ClipVideoItem clipVideoItem;

    public final VideoToClipInfo clipInfo;

    public VideoToClipInput(ClipVideoItem clipVideoItem, VideoToClipInfo videoToClipInfo) {
        this.clipVideoItem = clipVideoItem;
        this.clipInfo = videoToClipInfo;
    }

    /**
     * Only bit 2 of the mask is checked. When it is set, the info passed in is replaced by new
     * VideoToClipInfo(false, 0L, 0L, 7, null), which means videoFromCreate true and both ids 0.
     * The clip item is always kept.
     */
    public VideoToClipInput(ClipVideoItem clipVideoItem, VideoToClipInfo videoToClipInfo, int mask, DefaultConstructorMarker marker) {
        this(clipVideoItem, (mask & 2) != 0 ? new VideoToClipInfo(false, 0L, 0L, 7, null) : videoToClipInfo);
    }

    @Override
    public void serializeTo(Serializer s) {
        // This write order must match the read order in CREATOR.
        s.writeParcelable(this.clipVideoItem);
        s.writeParcelable(this.clipInfo);
    }

    public final ClipVideoItem getClipVideoItem() {
        return this.clipVideoItem;
    }

    public final VideoToClipInfo getClipInfo() {
        return this.clipInfo;
    }
}
