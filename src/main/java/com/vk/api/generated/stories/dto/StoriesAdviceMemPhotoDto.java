/*
 * Holds one photo advice entry for stories as an immutable value. Gson fills the eight fields from
 * JSON keys such as "sub_title", and any of them may be null. equals, hashCode and toString all
 * use the same fields. writeToParcel and PhotoDtoCreator share a fixed field order, with tooltip
 * written before hasSeen, so both methods must change together.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.photos.dto.PhotosPhotoDto;
import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceMemPhotoDto implements Parcelable {
    @SerializedName("title")
    private final String title;

    @SerializedName("sub_title")
    private final String subTitle;

    /**
     * Nested DTO; in the parcel it goes through writeParcelable, not through a presence flag of
     * its own.
     */
    @SerializedName("photo")
    private final PhotosPhotoDto photo;

    @SerializedName("date")
    private final Integer date;

    @SerializedName("id")
    private final Integer id;

    @SerializedName("owner_id")
    private final UserId ownerId;

    @SerializedName("tooltip")
    private final String tooltip;

    @SerializedName("has_seen")
    private final Boolean hasSeen;

    public StoriesAdviceMemPhotoDto() {
        // Mask 255 is binary 11111111, one bit for each of the eight fields, so every field is
        // null; Gson can use this form, and keys missing from the JSON then stay null.
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    public StoriesAdviceMemPhotoDto(String title, String subTitle, PhotosPhotoDto photo, Integer date, Integer id, UserId ownerId, String tooltip, Boolean hasSeen) {
        this.title = title;
        this.subTitle = subTitle;
        this.photo = photo;
        this.date = date;
        this.id = id;
        this.ownerId = ownerId;
        this.tooltip = tooltip;
        this.hasSeen = hasSeen;
    }

    // Default-arguments constructor: every set bit of i replaces the matching argument with null.
    public StoriesAdviceMemPhotoDto(String title, String subTitle, PhotosPhotoDto photo, Integer date, Integer id, UserId ownerId, String tooltip, Boolean hasSeen, int i, DefaultConstructorMarker defaultArgsMarker) {
        // Bits run from 1 for title up to 128 for hasSeen; for example i = 96 (32 + 64) nulls
        // ownerId and tooltip only.
        this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : subTitle, (i & 4) != 0 ? null : photo, (i & 8) != 0 ? null : date, (i & 16) != 0 ? null : id, (i & 32) != 0 ? null : ownerId, (i & 64) != 0 ? null : tooltip, (i & 128) != 0 ? null : hasSeen);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoriesAdviceMemPhotoDto)) {
            return false;
        }
        StoriesAdviceMemPhotoDto o = (StoriesAdviceMemPhotoDto) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise compares by equals, so photo
        // and ownerId need value equality for two DTOs to match.
        if (!Intrinsics.areEqual(this.title, o.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTitle, o.subTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo, o.photo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, o.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, o.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ownerId, o.ownerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tooltip, o.tooltip)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hasSeen, o.hasSeen)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (0 * 31) + (this.title == null ? 0 : this.title.hashCode());
        // Folds the fields in declaration order with multiplier 31 and null as 0; if only hasSeen
        // is set to true, the result is Boolean.TRUE.hashCode().
        return (31 * ((((((((((((result * 31) + (this.subTitle == null ? 0 : this.subTitle.hashCode())) * 31) + (this.photo == null ? 0 : this.photo.hashCode())) * 31) + (this.date == null ? 0 : this.date.hashCode())) * 31) + (this.id == null ? 0 : this.id.hashCode())) * 31) + (this.ownerId == null ? 0 : this.ownerId.hashCode())) * 31) + (this.tooltip == null ? 0 : this.tooltip.hashCode()))) + (this.hasSeen != null ? this.hasSeen.hashCode() : 0);
    }

    @Override
    public String toString() {
        String title = this.title;
        String subTitle = this.subTitle;
        PhotosPhotoDto photo = this.photo;
        Integer date = this.date;
        Integer id = this.id;
        UserId ownerId = this.ownerId;
        String tooltip = this.tooltip;
        Boolean hasSeen = this.hasSeen;
        // Null fields print as "null", and photo is printed through its own toString.
        StringBuilder builder = new StringBuilder().append("StoriesAdviceMemPhotoDto(title=").append(title).append(", subTitle=").append(subTitle).append(", photo=").append(photo).append(", date=").append(date).append(", id=").append(id).append(", ownerId=").append(ownerId).append(", tooltip=").append(tooltip).append(", hasSeen=");
        StringBuilder completed = builder.append(hasSeen).append(")");
        return completed.toString();
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        // writeParcelable also stores the class of the photo, which is why the reader passes a
        // class loader.
        dest.writeParcelable(this.photo, flags);
        // A null Integer is written as one int, 0; a value is written as 1 followed by the int, so
        // date 1000 becomes the pair (1, 1000).
        if (this.date == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.date.intValue());
        }
        if (this.id == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.id.intValue());
        }
        dest.writeParcelable(this.ownerId, flags);
        dest.writeString(this.tooltip);
        // hasSeen comes last: 0 when null, otherwise 1 followed by 1 for true or 0 for false.
        if (this.hasSeen == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.hasSeen.booleanValue() ? 1 : 0);
        }
    }

    public static final class PhotoDtoCreator implements Parcelable.Creator<StoriesAdviceMemPhotoDto> {
        @Override
        public StoriesAdviceMemPhotoDto createFromParcel(Parcel parcel) {
            Integer date;
            Integer id;
            Boolean hasSeen;
            String title = parcel.readString();
            String subTitle = parcel.readString();
            // The DTO's own loader is used to resolve the PhotosPhotoDto class that
            // writeParcelable recorded.
            ClassLoader photoClassLoader = StoriesAdviceMemPhotoDto.class.getClassLoader();
            PhotosPhotoDto photo = parcel.readParcelable(photoClassLoader);
            // A presence flag of 0 means no value follows; any nonzero flag means the next int is
            // the value.
            int presence = parcel.readInt();
            if (presence == 0) {
                date = null;
            } else {
                date = parcel.readInt();
            }
            presence = parcel.readInt();
            if (presence == 0) {
                id = null;
            } else {
                id = parcel.readInt();
            }
            ClassLoader ownerClassLoader = StoriesAdviceMemPhotoDto.class.getClassLoader();
            UserId ownerId = parcel.readParcelable(ownerClassLoader);
            // tooltip is read before hasSeen to mirror the write order, which differs from the
            // friend and post DTOs.
            String tooltip = parcel.readString();
            int seenPresence = parcel.readInt();
            if (seenPresence == 0) {
                hasSeen = null;
            } else {
                boolean seen;
                seenPresence = parcel.readInt();
                // Any nonzero stored value decodes as true, and only 0 decodes as false.
                if (seenPresence != 0) {
                    seen = true;
                } else {
                    seen = false;
                }
                hasSeen = seen;
            }
            return new StoriesAdviceMemPhotoDto(title, subTitle, photo, date, id, ownerId, tooltip, hasSeen);
        }

        @Override
        public StoriesAdviceMemPhotoDto[] newArray(int size) {
            return new StoriesAdviceMemPhotoDto[size];
        }
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels the type.
     */
    public static final Parcelable.Creator<StoriesAdviceMemPhotoDto> CREATOR = new PhotoDtoCreator();
}
