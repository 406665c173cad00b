/*
 * Holds a photo's id, album id, owner id, text and date, read by Gson from JSON keys and passed
 * around as an Android Parcelable. writeToParcel and Creator.createFromParcel go through the five
 * fields in one fixed order: id, album id, owner id, text, date. The reader casts each value to
 * the type the writer put at that position. Every field is a boxed or reference type, so any of
 * them may be null, and equals and hashCode use all five.
 */
package com.vk.api.generated.photos.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A photo of the API.
 */
public final class PhotosPhotoDto implements Parcelable {
    public static final Parcelable.Creator<PhotosPhotoDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("album_id")
    private final Integer albumId;

    /**
     * ownerId is a Long while the other numbers are Integer, so the third cast in createFromParcel
     * must stay Long.
     */
    @SerializedName("owner_id")
    private final Long ownerId;

    @SerializedName("text")
    private final String text;

    /**
     * The value of the "date" key is kept as an Integer; this class does not convert it.
     */
    @SerializedName("date")
    private final Integer date;

    public PhotosPhotoDto(Integer id, Integer albumId, Long ownerId, String text, Integer date) {
        this.id = id;
        this.albumId = albumId;
        this.ownerId = ownerId;
        this.text = text;
        this.date = date;
    }

    public final Integer getId() {
        return this.id;
    }

    public final Integer getAlbumId() {
        return this.albumId;
    }

    public final Long getOwnerId() {
        return this.ownerId;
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
        if (!(other instanceof PhotosPhotoDto)) {
            return false;
        }
        PhotosPhotoDto dto = (PhotosPhotoDto) other;
        // Each of the five fields is compared null-safely, and the first mismatch ends the check.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.albumId, dto.albumId) && Intrinsics.areEqual(this.ownerId, dto.ownerId) && Intrinsics.areEqual(this.text, dto.text) && Intrinsics.areEqual(this.date, dto.date);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With id 1, albumId 2 and the rest null: (0*31+1)*31+2 = 33, then three more times 31
        // plus 0 gives 983103. Large values wrap around the int range without error.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.albumId == null ? 0 : this.albumId.hashCode());
        result = result * 31 + (this.ownerId == null ? 0 : this.ownerId.hashCode());
        result = result * 31 + (this.text == null ? 0 : this.text.hashCode());
        result = result * 31 + (this.date == null ? 0 : this.date.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PhotosPhotoDto(id=" + this.id + ", albumId=" + this.albumId + ", ownerId=" + this.ownerId + ", text=" + this.text + ", date=" + this.date + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order written here is the order createFromParcel reads. The type tag from writeValue
        // lets null fields come back as null.
        parcel.writeValue(this.id);
        parcel.writeValue(this.albumId);
        parcel.writeValue(this.ownerId);
        parcel.writeValue(this.text);
        parcel.writeValue(this.date);
    }

    public static final class Creator implements Parcelable.Creator<PhotosPhotoDto> {
        @Override
        public PhotosPhotoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = PhotosPhotoDto.class.getClassLoader();
            return new PhotosPhotoDto((Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader), (Long) parcel.readValue(loader), (String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public PhotosPhotoDto[] newArray(int size) {
            return new PhotosPhotoDto[size];
        }
    }
}
