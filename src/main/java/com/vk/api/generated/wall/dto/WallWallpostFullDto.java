/*
 * Holds a wall post's id, owner, author, text and date as Gson reads them, and passes them between
 * Android components through Parcel. Every field is boxed and may be null when the JSON lacks the
 * key. Equality, hashing and the parcel layout each cover the five fields in declaration order.
 * createFromParcel must read them in the order writeToParcel writes them.
 */
package com.vk.api.generated.wall.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A wall post of the API.
 */
public final class WallWallpostFullDto implements Parcelable {
    public static final Parcelable.Creator<WallWallpostFullDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    /**
     * owner_id and from_id are Longs while id is an Integer, and the casts in createFromParcel
     * depend on these exact boxed types.
     */
    @SerializedName("owner_id")
    private final Long ownerId;

    @SerializedName("from_id")
    private final Long fromId;

    @SerializedName("text")
    private final String text;

    @SerializedName("date")
    private final Integer date;

    public WallWallpostFullDto(Integer id, Long ownerId, Long fromId, String text, Integer date) {
        this.id = id;
        this.ownerId = ownerId;
        this.fromId = fromId;
        this.text = text;
        this.date = date;
    }

    public final Integer getId() {
        return this.id;
    }

    public final Long getOwnerId() {
        return this.ownerId;
    }

    public final Long getFromId() {
        return this.fromId;
    }

    public final String getText() {
        return this.text;
    }

    public final Integer getDate() {
        return this.date;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WallWallpostFullDto)) {
            return false;
        }
        WallWallpostFullDto dto = (WallWallpostFullDto) other;
        // Intrinsics.areEqual compares with equals after a null check, so two distinct Integer
        // objects that both hold 5 still match.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.ownerId, dto.ownerId) && Intrinsics.areEqual(this.fromId, dto.fromId) && Intrinsics.areEqual(this.text, dto.text) && Intrinsics.areEqual(this.date, dto.date);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the five hashes by 31. For id = 1 with everything else null, the result runs 1,
        // 31, 961, 29791 and ends at 923521.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.ownerId == null ? 0 : this.ownerId.hashCode());
        result = result * 31 + (this.fromId == null ? 0 : this.fromId.hashCode());
        result = result * 31 + (this.text == null ? 0 : this.text.hashCode());
        result = result * 31 + (this.date == null ? 0 : this.date.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WallWallpostFullDto(id=" + this.id + ", ownerId=" + this.ownerId + ", fromId=" + this.fromId + ", text=" + this.text + ", date=" + this.date + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.ownerId);
        parcel.writeValue(this.fromId);
        parcel.writeValue(this.text);
        parcel.writeValue(this.date);
    }

    public static final class Creator implements Parcelable.Creator<WallWallpostFullDto> {
        @Override
        public WallWallpostFullDto createFromParcel(Parcel parcel) {
            ClassLoader loader = WallWallpostFullDto.class.getClassLoader();
            // ownerId and fromId are both Longs, so reordering them on one side only would swap
            // owner and author silently. Moving text or date out of place would instead fail a
            // cast.
            return new WallWallpostFullDto((Integer) parcel.readValue(loader), (Long) parcel.readValue(loader), (Long) parcel.readValue(loader), (String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public WallWallpostFullDto[] newArray(int size) {
            return new WallWallpostFullDto[size];
        }
    }
}
