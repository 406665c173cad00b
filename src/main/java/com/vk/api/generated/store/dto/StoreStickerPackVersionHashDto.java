/*
 * Pairs a sticker pack id with a hash string, read from JSON by Gson and carried across Android
 * Parcels. writeToParcel writes id then hash, and Creator.createFromParcel reads them back in that
 * order. equals, hashCode and toString cover both fields, and each may be null.
 */
package com.vk.api.generated.store.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The version hash of a sticker pack.
 */
public final class StoreStickerPackVersionHashDto implements Parcelable {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<StoreStickerPackVersionHashDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("hash")
    private final String hash;

    public StoreStickerPackVersionHashDto(Integer id, String hash) {
        this.id = id;
        this.hash = hash;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getHash() {
        return this.hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoreStickerPackVersionHashDto)) {
            return false;
        }
        StoreStickerPackVersionHashDto dto = (StoreStickerPackVersionHashDto) other;
        // Instances are equal only when both id and hash match under null-safe comparison, so the
        // same id with a different hash is unequal.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.hash, dto.hash);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Id 9 with a null hash gives (0*31+9)*31+0 = 279.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.hash == null ? 0 : this.hash.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StoreStickerPackVersionHashDto(id=" + this.id + ", hash=" + this.hash + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        // writeValue tags each value with its type, so a null hash comes back as null.
        parcel.writeValue(this.hash);
    }

    public static final class Creator implements Parcelable.Creator<StoreStickerPackVersionHashDto> {
        @Override
        public StoreStickerPackVersionHashDto createFromParcel(Parcel parcel) {
            ClassLoader loader = StoreStickerPackVersionHashDto.class.getClassLoader();
            // A value of the wrong type at either position makes the cast throw
            // ClassCastException.
            return new StoreStickerPackVersionHashDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public StoreStickerPackVersionHashDto[] newArray(int size) {
            return new StoreStickerPackVersionHashDto[size];
        }
    }
}
