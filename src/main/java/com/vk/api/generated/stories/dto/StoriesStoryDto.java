/*
 * Holds a story's id, owner id and date, mapped from JSON by Gson and made Parcelable for Android.
 * writeToParcel writes id, owner id and date, and createFromParcel reads them back in that order
 * as Integer, Long and Integer. The two methods and their casts have to change together. All three
 * fields accept null, as do equals, hashCode and toString.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A story of the API.
 */
public final class StoriesStoryDto implements Parcelable {
    public static final Parcelable.Creator<StoriesStoryDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    /**
     * Long, unlike the Integer id and date, so its position in the Parcel must be read back with a
     * Long cast.
     */
    @SerializedName("owner_id")
    private final Long ownerId;

    @SerializedName("date")
    private final Integer date;

    public StoriesStoryDto(Integer id, Long ownerId, Integer date) {
        this.id = id;
        this.ownerId = ownerId;
        this.date = date;
    }

    public final Integer getId() {
        return this.id;
    }

    public final Long getOwnerId() {
        return this.ownerId;
    }

    public final Integer getDate() {
        return this.date;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoriesStoryDto)) {
            return false;
        }
        StoriesStoryDto dto = (StoriesStoryDto) other;
        // All three fields are compared null-safely, in declaration order.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.ownerId, dto.ownerId) && Intrinsics.areEqual(this.date, dto.date);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With id 1, ownerId 2 and date 3: ((0*31+1)*31+2)*31+3 = 1026, since a Long of 2 hashes
        // to 2.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.ownerId == null ? 0 : this.ownerId.hashCode());
        result = result * 31 + (this.date == null ? 0 : this.date.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StoriesStoryDto(id=" + this.id + ", ownerId=" + this.ownerId + ", date=" + this.date + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        // A Long written here comes back only through the Long cast in createFromParcel. A
        // different type at this position would throw ClassCastException there.
        parcel.writeValue(this.ownerId);
        parcel.writeValue(this.date);
    }

    public static final class Creator implements Parcelable.Creator<StoriesStoryDto> {
        @Override
        public StoriesStoryDto createFromParcel(Parcel parcel) {
            ClassLoader loader = StoriesStoryDto.class.getClassLoader();
            return new StoriesStoryDto((Integer) parcel.readValue(loader), (Long) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public StoriesStoryDto[] newArray(int size) {
            return new StoriesStoryDto[size];
        }
    }
}
