/*
 * Carries, through the app's Serializer, the unique keys of the clips a feed took from its cache
 * and the id of the session that cached them. serializeTo writes the key list and then the session
 * id, and CREATOR reads them back in that same order, so the two must change together. equals,
 * hashCode and toString cover both fields, and either field may be null.
 */
package com.vk.clips.viewer.api.routing.models;

import com.vk.core.serialize.Serializer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ties the clips the feed took from its cache to the session that cached them: the unique keys of
 * the cached videos, in list order, and the session id.
 */
public final class ClipFeedCacheInfo extends Serializer.StreamParcelableAdapter {

    public static final Serializer.Creator<ClipFeedCacheInfo> CREATOR = new Serializer.Creator<ClipFeedCacheInfo>() {
        @Override
        public ClipFeedCacheInfo createFromSerializer(Serializer s) {
            // Java evaluates the arguments left to right, so the list is read before the string,
            // matching the write order in serializeTo.
            return new ClipFeedCacheInfo(s.readStringArrayList(), s.readString());
        }

        @Override
        public ClipFeedCacheInfo[] newArray(int size) {
            return new ClipFeedCacheInfo[size];
        }
    };

    public final List<String> uniqueKeys;
    public final String sessionId;

    public ClipFeedCacheInfo(List<String> uniqueKeys, String sessionId) {
        this.uniqueKeys = uniqueKeys;
        this.sessionId = sessionId;
    }

    @Override
    public void serializeTo(Serializer s) {
        // The key list goes first; swapping these two writes without changing CREATOR would
        // misread every stored info.
        s.writeStringList(this.uniqueKeys);
        s.writeString(this.sessionId);
    }

    public final List<String> getUniqueKeys() {
        return this.uniqueKeys;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipFeedCacheInfo)) {
            return false;
        }
        ClipFeedCacheInfo info = (ClipFeedCacheInfo) other;
        return Intrinsics.areEqual(this.uniqueKeys, info.uniqueKeys) && Intrinsics.areEqual(this.sessionId, info.sessionId);
    }

    public int hashCode() {
        // A null field counts as 0, so an info whose fields are both null hashes to 0, and equal
        // infos always hash alike.
        return ((this.uniqueKeys == null ? 0 : this.uniqueKeys.hashCode()) * 31) + (this.sessionId == null ? 0 : this.sessionId.hashCode());
    }

    public String toString() {
        return "ClipFeedCacheInfo(uniqueKeys=" + this.uniqueKeys + ", sessionId=" + this.sessionId + ')';
    }
}
