/*
 * Holds the starting state for opening a clip feed and moves it through the app's Serializer
 * stream. That state is a video list, a nullable pagination key, a start position, optional cache
 * info and a flag. serializeTo writes the five fields in a fixed order, and SerializerCreator,
 * exposed as CREATOR, reads them back in that same order, so the two must always change together.
 * Fields are final once built, and equals, hashCode and toString cover all five.
 */
package com.vk.clips.viewer.api.routing.models;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VideoFile;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClipFeedInitialData extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);

    public final static class SerializerCreator implements Serializer.Creator<ClipFeedInitialData> {
        @Override
        public ClipFeedInitialData createFromSerializer(Serializer s) {
            // Reads must follow serializeTo exactly: typed video list, string, int, nested stream
            // parcelable, boolean. Swapping any two would feed the wrong bytes into every
            // following read.
            return new ClipFeedInitialData(s.readTypedList(VideoFile.class.getClassLoader()), s.readString(), s.readInt(), (ClipFeedCacheInfo) s.readStreamParcelable(ClipFeedCacheInfo.class.getClassLoader()), s.readBoolean());
        }

        @Override
        public ClipFeedInitialData[] newArray(int size) {
            return new ClipFeedInitialData[size];
        }
    }
    public final static class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Single shared creator; SerializerCreator holds no state, so one instance serves every read.
     */
    public static final Serializer.Creator<ClipFeedInitialData> CREATOR = new SerializerCreator();

    public final ClipFeedCacheInfo cacheInfo;
    public final int fromPosition;
    public final boolean isLegacyTrackItemPositionEnabled;
    public final String paginationKey;
    public final List<VideoFile> videos;

    /**
     * Stores the caller's list reference as given, without copying it, so later changes to that
     * list show through getVideos. The wildcard list is cast so the field can be typed
     * List<VideoFile>.
     */
    public ClipFeedInitialData(List<? extends VideoFile> videos, String paginationKey, int fromPosition, ClipFeedCacheInfo cacheInfo, boolean isLegacyTrackItemPositionEnabled) {
        this.videos = (List<VideoFile>) videos;
        this.paginationKey = paginationKey;
        this.fromPosition = fromPosition;
        this.cacheInfo = cacheInfo;
        this.isLegacyTrackItemPositionEnabled = isLegacyTrackItemPositionEnabled;
    }

    /**
     * Fills in defaults chosen by bits in the mask. Bit 8 replaces cacheInfo with null and bit 16
     * replaces the flag with false; the first three arguments are always used and the marker is
     * ignored. For example, a mask of 24 yields (list, str, i, null, false) whatever was passed
     * for the last two.
     */
    public ClipFeedInitialData(List list, String str, int i, ClipFeedCacheInfo clipFeedCacheInfo, boolean z, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(list, str, i, (i2 & 8) != 0 ? null : clipFeedCacheInfo, (i2 & 16) != 0 ? false : z);
    }

    @Override
    public void serializeTo(Serializer s) {
        // This write order is the stream format and must mirror createFromSerializer field for
        // field.
        s.writeTypedList(this.videos);
        s.writeString(this.paginationKey);
        s.writeInt(this.fromPosition);
        s.writeStreamParcelable(this.cacheInfo);
        s.writeBoolean(this.isLegacyTrackItemPositionEnabled);
    }

    public final ClipFeedCacheInfo getCacheInfo() {
        return this.cacheInfo;
    }

    public final int getFromPosition() {
        return this.fromPosition;
    }

    public final String getPaginationKey() {
        return this.paginationKey;
    }

    public final List<VideoFile> getVideos() {
        return this.videos;
    }

    public final boolean isLegacyTrackItemPositionEnabled() {
        return this.isLegacyTrackItemPositionEnabled;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipFeedInitialData)) {
            return false;
        }
        ClipFeedInitialData clipFeedInitialData = (ClipFeedInitialData) other;
        // The list and key are compared with a null-tolerant equality helper and the position as a
        // plain int; checking stops at the first mismatch.
        if (!Intrinsics.areEqual(this.videos, clipFeedInitialData.videos) || !Intrinsics.areEqual(this.paginationKey, clipFeedInitialData.paginationKey) || this.fromPosition != clipFeedInitialData.fromPosition) {
            return false;
        }
        return Intrinsics.areEqual(this.cacheInfo, clipFeedInitialData.cacheInfo) && this.isLegacyTrackItemPositionEnabled == clipFeedInitialData.isLegacyTrackItemPositionEnabled;
    }

    public int hashCode() {
        int iHashCode = this.videos.hashCode() * 31;
        String str = this.paginationKey;
        // Folds each field in with factor 31, using 0 for a null key or null cache info and 1 or 0
        // for the flag, so objects that are equal also hash alike.
        int iHashCode2 = (((iHashCode + (str == null ? 0 : str.hashCode())) * 31) + Integer.hashCode(this.fromPosition)) * 31;
        ClipFeedCacheInfo clipFeedCacheInfo = this.cacheInfo;
        return ((iHashCode2 + (clipFeedCacheInfo != null ? clipFeedCacheInfo.hashCode() : 0)) * 31) + (this.isLegacyTrackItemPositionEnabled ? 1 : 0);
    }

    public String toString() {
        return "ClipFeedInitialData(videos=" + this.videos + ", paginationKey=" + this.paginationKey + ", fromPosition=" + this.fromPosition + ", cacheInfo=" + this.cacheInfo + ", isLegacyTrackItemPositionEnabled=" + this.isLegacyTrackItemPositionEnabled + ')';
    }
}
