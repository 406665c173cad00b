/*
 * Carries one item of a group collection: five strings, a match count, an image list and a list of
 * group ids, any of which may be null. Gson fills it from the annotated JSON keys. For Android,
 * writeToParcel flattens it into a Parcel and the nested Creator rebuilds it by reading the exact
 * same sequence back. Nullable values that are not strings are framed with a leading int flag, 0
 * for null and 1 for present, and each list also carries its size before its elements. The
 * no-argument constructor goes through the mask constructor at the end to produce an instance with
 * every field null.
 */
package com.vk.api.generated.catalog.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.base.dto.BaseImageDto;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogGroupCollectionItemDto implements Parcelable {
    public static final Parcelable.Creator<CatalogGroupCollectionItemDto> CREATOR = new Creator();
    @SerializedName("description")
    private final String description;
    @SerializedName("group_ids")
    private final List<UserId> groupIds;
    @SerializedName("id")
    private final String id;
    @SerializedName("images")
    private final List<BaseImageDto> images;
    /**
     * Boxed so that an absent value stays null; in the Parcel it is written as a presence flag
     * followed by the number.
     */
    @SerializedName("match")
    private final Integer match;
    @SerializedName("name")
    private final String name;
    @SerializedName("short_description")
    private final String shortDescription;
    @SerializedName("url")
    private final String url;

    public static final class Creator implements Parcelable.Creator<CatalogGroupCollectionItemDto> {
        @Override
        public final CatalogGroupCollectionItemDto createFromParcel(Parcel parcel) {
            String string = parcel.readString();
            String string2 = parcel.readString();
            String string3 = parcel.readString();
            String string4 = parcel.readString();
            String string5 = parcel.readString();
            // Presence flag for match: 0 means null was written, and any other value means the
            // next int is the number itself.
            int i = parcel.readInt();
            ArrayList arrayList = null;
            Integer numValueOf = i == 0 ? null : Integer.valueOf(parcel.readInt());
            // The images list is read first, into arrayList2, and the group ids next, into
            // arrayList, which is why arrayList2 is passed in the images position below.
            ArrayList arrayList2 = null;
            // A 0 flag leaves the list null, so a null list survives the round trip as null rather
            // than as an empty list; an empty list arrives as flag 1 with size 0.
            if (parcel.readInt() != 0) {
                int i2 = parcel.readInt();
                arrayList2 = new ArrayList(i2);
                // Reads exactly as many elements as the written size: flag 1, size 2, then two
                // parcelables gives a two-element list. The class's own loader resolves each
                // element type.
                for (int i5 = 0; i5 != i2; i5++) {
                    arrayList2.add(parcel.readParcelable(CatalogGroupCollectionItemDto.class.getClassLoader()));
                }
            }
            if (parcel.readInt() != 0) {
                int i3 = parcel.readInt();
                arrayList = new ArrayList(i3);
                for (int i4 = 0; i4 != i3; i4++) {
                    arrayList.add(parcel.readParcelable(CatalogGroupCollectionItemDto.class.getClassLoader()));
                }
            }
            return new CatalogGroupCollectionItemDto(string, string2, string3, string4, string5, numValueOf, arrayList2, arrayList);
        }

        @Override
        public final CatalogGroupCollectionItemDto[] newArray(int i) {
            return new CatalogGroupCollectionItemDto[i];
        }
    }

    public CatalogGroupCollectionItemDto() {
        // The mask 255 has all eight low bits set, so every argument is replaced by null.
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    public CatalogGroupCollectionItemDto(String str, String str2, String str3, String str4, String str5, Integer num, List<BaseImageDto> list, List<UserId> list2) {
        this.id = str;
        this.name = str2;
        this.description = str3;
        this.shortDescription = str4;
        this.url = str5;
        this.match = num;
        this.images = list;
        this.groupIds = list2;
    }

    public final List<UserId> getGroupIds() {
        return this.groupIds;
    }

    public final String getId() {
        return this.id;
    }

    public final List<BaseImageDto> getImages() {
        return this.images;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getShortDescription() {
        return this.shortDescription;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CatalogGroupCollectionItemDto)) {
            return false;
        }
        CatalogGroupCollectionItemDto catalogGroupCollectionItemDto = (CatalogGroupCollectionItemDto) other;
        // Lists are compared through Intrinsics.areEqual, which for non-null values calls
        // List.equals, so element order matters.
        return Intrinsics.areEqual(this.id, catalogGroupCollectionItemDto.id) && Intrinsics.areEqual(this.name, catalogGroupCollectionItemDto.name) && Intrinsics.areEqual(this.description, catalogGroupCollectionItemDto.description) && Intrinsics.areEqual(this.shortDescription, catalogGroupCollectionItemDto.shortDescription) && Intrinsics.areEqual(this.url, catalogGroupCollectionItemDto.url) && Intrinsics.areEqual(this.match, catalogGroupCollectionItemDto.match) && Intrinsics.areEqual(this.images, catalogGroupCollectionItemDto.images) && Intrinsics.areEqual(this.groupIds, catalogGroupCollectionItemDto.groupIds);
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * Each field adds 0 when null, so the all-null instance from the no-argument constructor
     * hashes to 0.
     */
    public final int hashCode() {
        String str = this.id;
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.name;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.description;
        int iHashCode3 = (iHashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.shortDescription;
        int iHashCode4 = (iHashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.url;
        int iHashCode5 = (iHashCode4 + (str5 == null ? 0 : str5.hashCode())) * 31;
        Integer num = this.match;
        int iHashCode6 = (iHashCode5 + (num == null ? 0 : num.hashCode())) * 31;
        List<BaseImageDto> list = this.images;
        int iHashCode7 = (iHashCode6 + (list == null ? 0 : list.hashCode())) * 31;
        List<UserId> list2 = this.groupIds;
        return iHashCode7 + (list2 != null ? list2.hashCode() : 0);
    }

    public final String toString() {
        String str = this.id;
        String str2 = this.name;
        String str3 = this.description;
        String str4 = this.shortDescription;
        String str5 = this.url;
        Integer num = this.match;
        List<BaseImageDto> list = this.images;
        List<UserId> list2 = this.groupIds;
        return "CatalogGroupCollectionItemDto(id=" + str + ", name=" + str2 + ", description=" + str3 + ", shortDescription="
                + str4 + ", url=" + str5 + ", match=" + num + ", images=" + list + ", groupIds=" + list2 + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.shortDescription);
        parcel.writeString(this.url);
        // match is written as a flag and then the value: 7 becomes the ints 1 and 7, while null
        // becomes the single int 0, which is what Creator checks before reading.
        Integer num = this.match;
        if (num == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(num.intValue());
        }
        List<BaseImageDto> list = this.images;
        if (list == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            // Elements are written with the caller's flags; their count was written just above, so
            // the reader knows when to stop.
            for (Parcelable parcelable : list) {
                parcel.writeParcelable(parcelable, i);
            }
        }
        List<UserId> list2 = this.groupIds;
        if (list2 == null) {
            parcel.writeInt(0);
            // Returns early because nothing follows the null flag of the last field.
            return;
        }
        parcel.writeInt(1);
        parcel.writeInt(list2.size());
        for (Parcelable parcelable : list2) {
            parcel.writeParcelable(parcelable, i);
        }
    }

    // Bits of i mark the arguments that take their default value (null)
    public CatalogGroupCollectionItemDto(String str, String str2, String str3, String str4, String str5, Integer num, List list, List list2, int i, DefaultConstructorMarker marker) {
        // For example, a mask of 6 (bits 2 and 4) forces name and description to null, while the
        // other arguments pass through unchanged.
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? null : str4, (i & 16) != 0 ? null : str5, (i & 32) != 0 ? null : num, (i & 64) != 0 ? null : list, (i & 128) != 0 ? null : list2);
    }
}
