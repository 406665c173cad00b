/*
 * Holds a text live block's title and text live id, read by Gson from JSON keys and passed through
 * Android Parcels. writeToParcel writes title then id, and Creator.createFromParcel reads them
 * back in that order as String and Integer. If the two orders differ, the casts throw
 * ClassCastException. Both fields may be null, and equals, hashCode and toString treat null as a
 * value.
 */
package com.vk.api.generated.textlives.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A text live block of a post.
 */
public final class TextlivesTextliveTextpostBlockDto implements Parcelable {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<TextlivesTextliveTextpostBlockDto> CREATOR = new Creator();

    @SerializedName("title")
    private final String title;

    /**
     * The boxed Integer lets the id be null when it is not given.
     */
    @SerializedName("textlive_id")
    private final Integer textliveId;

    public TextlivesTextliveTextpostBlockDto(String title, Integer textliveId) {
        this.title = title;
        this.textliveId = textliveId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Integer getTextliveId() {
        return this.textliveId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextlivesTextliveTextpostBlockDto)) {
            return false;
        }
        TextlivesTextliveTextpostBlockDto dto = (TextlivesTextliveTextpostBlockDto) other;
        // Both fields are compared null-safely, so two blocks with no title and the same id are
        // equal.
        return Intrinsics.areEqual(this.title, dto.title) && Intrinsics.areEqual(this.textliveId, dto.textliveId);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Title "a" (hash 97) with id 5 gives (0*31+97)*31+5 = 3012.
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.textliveId == null ? 0 : this.textliveId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TextlivesTextliveTextpostBlockDto(title=" + this.title + ", textliveId=" + this.textliveId + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each value with its type, which createFromParcel relies on to return
        // null fields as null.
        parcel.writeValue(this.title);
        parcel.writeValue(this.textliveId);
    }

    public static final class Creator implements Parcelable.Creator<TextlivesTextliveTextpostBlockDto> {
        @Override
        public TextlivesTextliveTextpostBlockDto createFromParcel(Parcel parcel) {
            ClassLoader loader = TextlivesTextliveTextpostBlockDto.class.getClassLoader();
            return new TextlivesTextliveTextpostBlockDto((String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public TextlivesTextliveTextpostBlockDto[] newArray(int size) {
            // Android calls newArray when it rebuilds an array of this type from a Parcel.
            return new TextlivesTextliveTextpostBlockDto[size];
        }
    }
}
