/*
 * Holds one immutable record of ten nullable fields that Gson fills from JSON, with
 * @SerializedName mapping keys such as "photo_new" and "photo_old" onto the Java fields, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the fields in
 * declaration order and NewAvatarCreator.createFromParcel reads them back in that same order,
 * since the Parcel holds only the raw values. Each Integer and the Boolean carry a 0/1 presence
 * flag ahead of the value, while the five strings and ownerId are written directly. equals,
 * hashCode and toString each cover all ten fields.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceNewAvatarDto implements Parcelable {
    /**
     * Android locates this static field by name when unparceling, and NewAvatarCreator does the
     * actual reading.
     */
    public static final Parcelable.Creator<StoriesAdviceNewAvatarDto> CREATOR = new NewAvatarCreator();
    @SerializedName("title")
    private final String title;
    @SerializedName("sub_title")
    private final String subTitle;
    @SerializedName("text")
    private final String text;
    @SerializedName("date")
    private final Integer date;
    @SerializedName("photo_new")
    private final String photoNew;
    @SerializedName("photo_old")
    private final String photoOld;
    @SerializedName("id")
    private final Integer id;
    @SerializedName("owner_id")
    private final UserId ownerId;
    @SerializedName("has_seen")
    private final Boolean hasSeen;
    @SerializedName("tooltip")
    private final String tooltip;

    public StoriesAdviceNewAvatarDto() {
        // The mask 1023 sets all ten low bits (bits 0 to 9), so every field of a no-argument
        // instance starts null.
        this((String) null, (String) null, (String) null, (Integer) null, (String) null, (String) null, (Integer) null, (UserId) null, (Boolean) null, (String) null, 1023, (DefaultConstructorMarker) null);
    }

    public StoriesAdviceNewAvatarDto(String title, String subTitle, String text, Integer date, String photoNew, String photoOld, Integer id, UserId ownerId, Boolean hasSeen, String tooltip) {
        this.title = title;
        this.subTitle = subTitle;
        this.text = text;
        this.date = date;
        this.photoNew = photoNew;
        this.photoOld = photoOld;
        this.id = id;
        this.ownerId = ownerId;
        this.hasSeen = hasSeen;
        this.tooltip = tooltip;
    }

    // Each set bit in i replaces the matching argument with null.
    public StoriesAdviceNewAvatarDto(String title, String subTitle, String text, Integer date, String photoNew, String photoOld, Integer id, UserId ownerId, Boolean hasSeen, String tooltip, int i, DefaultConstructorMarker marker) {
        // For example i = 48 sets bits 4 and 5, so photoNew and photoOld become null while the
        // other eight arguments pass through.
        this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : subTitle, (i & 4) != 0 ? null : text, (i & 8) != 0 ? null : date, (i & 16) != 0 ? null : photoNew, (i & 32) != 0 ? null : photoOld, (i & 64) != 0 ? null : id, (i & 128) != 0 ? null : ownerId, (i & 256) != 0 ? null : hasSeen, (i & 512) != 0 ? null : tooltip);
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
        if (!(obj instanceof StoriesAdviceNewAvatarDto)) {
            return false;
        }
        StoriesAdviceNewAvatarDto other = (StoriesAdviceNewAvatarDto) obj;
        // The comparison stops at the first field that differs, and Intrinsics.areEqual treats
        // null on both sides as a match.
        if (!Intrinsics.areEqual(this.title, other.title) || !Intrinsics.areEqual(this.subTitle, other.subTitle) || !Intrinsics.areEqual(this.text, other.text) || !Intrinsics.areEqual(this.date, other.date) || !Intrinsics.areEqual(this.photoNew, other.photoNew) || !Intrinsics.areEqual(this.photoOld, other.photoOld) || !Intrinsics.areEqual(this.id, other.id) || !Intrinsics.areEqual(this.ownerId, other.ownerId) || !Intrinsics.areEqual(this.hasSeen, other.hasSeen) || !Intrinsics.areEqual(this.tooltip, other.tooltip)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step computes (previous + fieldHash) * 31 with 0 for a null field; tooltip is added
        // last without a multiply. If only tooltip = "a" is set, every earlier term stays 0 and
        // the result is "a".hashCode(), 97.
        String title = this.title;
        int i = 0;
        int hashCode = (title == null ? 0 : title.hashCode()) * 31;
        String subTitle = this.subTitle;
        int hashCode2 = (hashCode + (subTitle == null ? 0 : subTitle.hashCode())) * 31;
        String text = this.text;
        int hashCode3 = (hashCode2 + (text == null ? 0 : text.hashCode())) * 31;
        Integer date = this.date;
        int hashCode4 = (hashCode3 + (date == null ? 0 : date.hashCode())) * 31;
        String photoNew = this.photoNew;
        int hashCode5 = (hashCode4 + (photoNew == null ? 0 : photoNew.hashCode())) * 31;
        String photoOld = this.photoOld;
        int hashCode6 = (hashCode5 + (photoOld == null ? 0 : photoOld.hashCode())) * 31;
        Integer id = this.id;
        int hashCode7 = (hashCode6 + (id == null ? 0 : id.hashCode())) * 31;
        UserId ownerId = this.ownerId;
        int hashCode8 = (hashCode7 + (ownerId == null ? 0 : ownerId.hashCode())) * 31;
        Boolean hasSeen = this.hasSeen;
        int hashCode9 = (hashCode8 + (hasSeen == null ? 0 : hasSeen.hashCode())) * 31;
        String tooltip = this.tooltip;
        if (tooltip != null) {
            i = tooltip.hashCode();
        }
        return hashCode9 + i;
    }

    @Override
    public String toString() {
        String title = this.title;
        String subTitle = this.subTitle;
        String text = this.text;
        Integer date = this.date;
        String photoNew = this.photoNew;
        String photoOld = this.photoOld;
        Integer id = this.id;
        UserId ownerId = this.ownerId;
        Boolean hasSeen = this.hasSeen;
        String tooltip = this.tooltip;
        return "StoriesAdviceNewAvatarDto(title=" + title + ", subTitle=" + subTitle + ", text=" + text + ", date=" + date + ", photoNew=" + photoNew + ", photoOld=" + photoOld + ", id=" + id + ", ownerId=" + ownerId + ", hasSeen=" + hasSeen + ", tooltip=" + tooltip + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.subTitle);
        parcel.writeString(this.text);
        // The Integer is written as a flag: null is a single 0, and a value such as date = 12 is
        // written as 1 followed by 12.
        Integer date = this.date;
        if (date == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(date.intValue());
        }
        // photoNew and photoOld sit between date and id in the stream, so the reader must take
        // them as strings at exactly this point.
        parcel.writeString(this.photoNew);
        parcel.writeString(this.photoOld);
        Integer id = this.id;
        if (id == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(id.intValue());
        }
        // writeParcelable records ownerId's class and handles null itself, so no presence flag
        // precedes it.
        parcel.writeParcelable(this.ownerId, i);
        Boolean hasSeen = this.hasSeen;
        if (hasSeen == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The Boolean is encoded as flag 1 and then 1 or 0, so true is written as 1, 1 and
            // null as a single 0.
            parcel.writeInt(hasSeen.booleanValue() ? 1 : 0);
        }
        parcel.writeString(this.tooltip);
    }

    public static final class NewAvatarCreator implements Parcelable.Creator<StoriesAdviceNewAvatarDto> {
        @Override
        public final StoriesAdviceNewAvatarDto createFromParcel(Parcel parcel) {
            String title = parcel.readString();
            String subTitle = parcel.readString();
            String text = parcel.readString();
            // The flag is read first: 0 means null with no value to consume, and any other flag
            // means the next int is the date.
            Integer date = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            String photoNew = parcel.readString();
            String photoOld = parcel.readString();
            Integer id = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            // The DTO's class loader is passed so the Parcel can resolve the class that
            // writeParcelable recorded for ownerId.
            UserId ownerId = (UserId) parcel.readParcelable(StoriesAdviceNewAvatarDto.class.getClassLoader());
            // A nonzero value int means true, matching the 1 or 0 the writer emits after the flag.
            Boolean hasSeen = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            String tooltip = parcel.readString();
            return new StoriesAdviceNewAvatarDto(title, subTitle, text, date, photoNew, photoOld, id, ownerId, hasSeen, tooltip);
        }

        @Override
        public final StoriesAdviceNewAvatarDto[] newArray(int i) {
            // A new array of the requested length with every slot null, as Java fills object
            // arrays.
            return new StoriesAdviceNewAvatarDto[i];
        }
    }
}
