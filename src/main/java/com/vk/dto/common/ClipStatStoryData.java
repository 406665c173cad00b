/*
 * Holds one clip statistic for a story as an immutable value: a Type (Views or Likes), a count, a
 * user id and an optional group name. serializeTo writes the four fields in a fixed order and
 * CREATOR reads them back in that same order, so the two must change together. equals, hashCode
 * and toString are all based on the values of the four fields.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClipStatStoryData extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<ClipStatStoryData> CREATOR = new Serializer.Creator<ClipStatStoryData>() {
        @Override
        public ClipStatStoryData createFromSerializer(Serializer s) {
            // Reads type, count, user id and group name, in the order serializeTo writes them;
            // reordering either side misreads the stream.
            ClipStatStoryData.Type type = (ClipStatStoryData.Type) s.readSerializable();
            long count = s.readLong();
            ClassLoader classLoader = UserId.class.getClassLoader();
            return new ClipStatStoryData(type, count, (UserId) s.readParcelable(classLoader), s.readString());
        }

        @Override
        public ClipStatStoryData[] newArray(int i) {
            return new ClipStatStoryData[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    public final long count;
    public final String groupName;
    public final Type type;
    public final UserId userId;

    /**
     * Implements Serializable so the constant can go through writeSerializable and
     * readSerializable as a whole.
     */
    public enum Type implements Serializable {
        Views,
        Likes
    }

    public ClipStatStoryData(Type type, long count, UserId userId, String groupName) {
        this.type = type;
        this.count = count;
        this.userId = userId;
        this.groupName = groupName;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeSerializable(this.type);
        s.writeLong(this.count);
        s.writeParcelable(this.userId);
        s.writeString(this.groupName);
    }

    public final long getCount() {
        return this.count;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipStatStoryData)) {
            return false;
        }
        ClipStatStoryData clipStatStoryData = (ClipStatStoryData) other;
        return this.type == clipStatStoryData.type && this.count == clipStatStoryData.count && Intrinsics.areEqual(this.userId, clipStatStoryData.userId) && Intrinsics.areEqual(this.groupName, clipStatStoryData.groupName);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; for example count 5 gives Long.hashCode 5, and
        // groupName is the only field checked for null, adding 0 when absent.
        int hashCode = ((((this.type.hashCode() * 31) + Long.hashCode(this.count)) * 31) + this.userId.hashCode()) * 31;
        String str = this.groupName;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    public final UserId getUserId() {
        return this.userId;
    }

    @Override
    public String toString() {
        Type type = this.type;
        long count = this.count;
        UserId userId = this.userId;
        String str = this.groupName;
        // Labels the user id as uid in the output.
        return "ClipStatStoryData(type=" + type + ", count=" + count + ", uid=" + userId + ", groupName=" + str + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
