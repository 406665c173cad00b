/*
 * Holds one immutable record whose eight nullable fields Gson fills from JSON, with
 * @SerializedName mapping keys such as "sub_title" and "owner_id" onto the Java fields, and
 * carries it between Android components as a Parcelable. writeToParcel and
 * MemStoryCreator.createFromParcel are a matched pair: a Parcel stores no field names, so both
 * must walk the fields in the same order with the same null encoding. The nested story, the two
 * Integers and the Boolean are each preceded by a 0/1 presence flag, while strings and ownerId
 * rely on the Parcel's own null handling. equals, hashCode and toString all cover the same eight
 * fields.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceMemStoryDto implements Parcelable {
    /**
     * Android finds this static field by name when it rebuilds an instance from a Parcel, and it
     * hands the work to MemStoryCreator.
     */
    public static final Parcelable.Creator<StoriesAdviceMemStoryDto> CREATOR = new MemStoryCreator();
    @SerializedName("title")
    private final String title;
    @SerializedName("sub_title")
    private final String subTitle;
    @SerializedName("story")
    private final StoriesStoryDto story;
    @SerializedName("date")
    private final Integer date;
    @SerializedName("id")
    private final Integer id;
    @SerializedName("owner_id")
    private final UserId ownerId;
    @SerializedName("has_seen")
    private final Boolean hasSeen;
    @SerializedName("tooltip")
    private final String tooltip;

    public StoriesAdviceMemStoryDto() {
        // The mask 255 has all eight low bits set, so every field of a no-argument instance is
        // null.
        this((String) null, (String) null, (StoriesStoryDto) null, (Integer) null, (Integer) null, (UserId) null, (Boolean) null, (String) null, 255, (DefaultConstructorMarker) null);
    }

    public StoriesAdviceMemStoryDto(String title, String subTitle, StoriesStoryDto story, Integer date, Integer id, UserId ownerId, Boolean hasSeen, String tooltip) {
        this.title = title;
        this.subTitle = subTitle;
        this.story = story;
        this.date = date;
        this.id = id;
        this.ownerId = ownerId;
        this.hasSeen = hasSeen;
        this.tooltip = tooltip;
    }

    // Each set bit in i replaces the matching argument with null.
    public StoriesAdviceMemStoryDto(String title, String subTitle, StoriesStoryDto story, Integer date, Integer id, UserId ownerId, Boolean hasSeen, String tooltip, int i, DefaultConstructorMarker marker) {
        // For example i = 8 (bit 3) keeps every argument except date, which becomes null, and i =
        // 0 passes all arguments through unchanged.
        this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : subTitle, (i & 4) != 0 ? null : story, (i & 8) != 0 ? null : date, (i & 16) != 0 ? null : id, (i & 32) != 0 ? null : ownerId, (i & 64) != 0 ? null : hasSeen, (i & 128) != 0 ? null : tooltip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoriesAdviceMemStoryDto)) {
            return false;
        }
        StoriesAdviceMemStoryDto other = (StoriesAdviceMemStoryDto) obj;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so a field
        // missing on both sides does not break equality.
        if (!Intrinsics.areEqual(this.title, other.title) || !Intrinsics.areEqual(this.subTitle, other.subTitle) || !Intrinsics.areEqual(this.story, other.story) || !Intrinsics.areEqual(this.date, other.date) || !Intrinsics.areEqual(this.id, other.id) || !Intrinsics.areEqual(this.ownerId, other.ownerId) || !Intrinsics.areEqual(this.hasSeen, other.hasSeen) || !Intrinsics.areEqual(this.tooltip, other.tooltip)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as h = (h + fieldHash) * 31, with a null field
        // adding 0, and adds the last field, tooltip, without a final multiply. With only date = 5
        // set: 5 * 31 = 155, then three more multiplies give 4617605.
        String title = this.title;
        int i = 0;
        int hashCode = (title == null ? 0 : title.hashCode()) * 31;
        String subTitle = this.subTitle;
        int hashCode2 = (hashCode + (subTitle == null ? 0 : subTitle.hashCode())) * 31;
        StoriesStoryDto story = this.story;
        int hashCode3 = (hashCode2 + (story == null ? 0 : story.hashCode())) * 31;
        Integer date = this.date;
        int hashCode4 = (hashCode3 + (date == null ? 0 : date.hashCode())) * 31;
        Integer id = this.id;
        int hashCode5 = (hashCode4 + (id == null ? 0 : id.hashCode())) * 31;
        UserId ownerId = this.ownerId;
        int hashCode6 = (hashCode5 + (ownerId == null ? 0 : ownerId.hashCode())) * 31;
        Boolean hasSeen = this.hasSeen;
        int hashCode7 = (hashCode6 + (hasSeen == null ? 0 : hasSeen.hashCode())) * 31;
        String tooltip = this.tooltip;
        if (tooltip != null) {
            i = tooltip.hashCode();
        }
        return hashCode7 + i;
    }

    @Override
    public String toString() {
        String title = this.title;
        String subTitle = this.subTitle;
        StoriesStoryDto story = this.story;
        Integer date = this.date;
        Integer id = this.id;
        UserId ownerId = this.ownerId;
        Boolean hasSeen = this.hasSeen;
        String tooltip = this.tooltip;
        return "StoriesAdviceMemStoryDto(title=" + title + ", subTitle=" + subTitle + ", story=" + story + ", date=" + date + ", id=" + id + ", ownerId=" + ownerId + ", hasSeen=" + hasSeen + ", tooltip=" + tooltip + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.subTitle);
        StoriesStoryDto story = this.story;
        // A null story writes a single 0; otherwise a 1 is followed by the story's own parcel
        // data, which the reader decodes through StoriesStoryDto.CREATOR.
        if (story == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            story.writeToParcel(parcel, i);
        }
        Integer date = this.date;
        // date = 7 writes the ints 1 then 7, and null writes only 0, so the reader must check the
        // flag before it reads a value.
        if (date == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(date.intValue());
        }
        Integer id = this.id;
        if (id == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(id.intValue());
        }
        // ownerId goes through writeParcelable, which also records its class, so no separate flag
        // is written here.
        parcel.writeParcelable(this.ownerId, i);
        Boolean hasSeen = this.hasSeen;
        if (hasSeen == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The Boolean takes two ints, flag 1 and then 1 for true or 0 for false, so false is
            // written as 1, 0.
            parcel.writeInt(hasSeen.booleanValue() ? 1 : 0);
        }
        parcel.writeString(this.tooltip);
    }

    /**
     * Rebuilds an instance by reading the parcel in exactly the order writeToParcel wrote it; one
     * read out of step shifts every read after it.
     */
    public static final class MemStoryCreator implements Parcelable.Creator<StoriesAdviceMemStoryDto> {
        @Override
        public final StoriesAdviceMemStoryDto createFromParcel(Parcel parcel) {
            String title = parcel.readString();
            String subTitle = parcel.readString();
            StoriesStoryDto story = parcel.readInt() == 0 ? null : StoriesStoryDto.CREATOR.createFromParcel(parcel);
            Integer date = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer id = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            UserId ownerId = (UserId) parcel.readParcelable(StoriesAdviceMemStoryDto.class.getClassLoader());
            // Any nonzero second int becomes true, so the 1 or 0 written for the Boolean reads
            // back unchanged.
            Boolean hasSeen = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            String tooltip = parcel.readString();
            return new StoriesAdviceMemStoryDto(title, subTitle, story, date, id, ownerId, hasSeen, tooltip);
        }

        @Override
        public final StoriesAdviceMemStoryDto[] newArray(int i) {
            // The array has the requested length and every slot null, as Java creates object
            // arrays.
            return new StoriesAdviceMemStoryDto[i];
        }
    }
}
