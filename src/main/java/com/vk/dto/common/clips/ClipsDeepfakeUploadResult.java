/*
 * A value object that wraps a single long video id. Equality, hashing and toString depend only on
 * that id. It serializes as exactly one long, and the creator reads one long back into a new
 * instance, so the two sides must change together. Parcel writing and describeContents delegate to
 * the Serializer.StreamParcelable defaults.
 */
package com.vk.dto.common.clips;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClipsDeepfakeUploadResult implements Serializer.StreamParcelable {

    public static final Companion companion = new Companion(null);
    public static final Serializer.Creator<ClipsDeepfakeUploadResult> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            // This reads the one long that serializeTo writes. If a field is added, both methods
            // need the new value in the same position.
            return new ClipsDeepfakeUploadResult(serializer.readLong());
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int i) {
            return new ClipsDeepfakeUploadResult[i];
        }
    };
    public final long originalVideoId;

    public ClipsDeepfakeUploadResult(long originalVideoId) {
        this.originalVideoId = originalVideoId;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeLong(this.originalVideoId);
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The reference check is a shortcut. Otherwise the type must match and the ids must be
        // equal.
        return (obj instanceof ClipsDeepfakeUploadResult) && this.originalVideoId == ((ClipsDeepfakeUploadResult) obj).originalVideoId;
    }

    public int hashCode() {
        // Long.hashCode XORs the high 32 bits into the low 32 bits, so equal ids hash equally. For
        // example, id 5 hashes to 5.
        return Long.hashCode(this.originalVideoId);
    }

    public String toString() {
        return "ClipsDeepfakeUploadResult(originalVideoId=" + this.originalVideoId + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
