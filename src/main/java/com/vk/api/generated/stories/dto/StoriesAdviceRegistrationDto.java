/*
 * Holds one immutable record of ten nullable fields filled by Gson from JSON, with @SerializedName
 * mapping keys such as "years" and "photo_url" onto the Java fields, and lets Android pass it
 * between components as a Parcelable. writeToParcel and RegistrationCreator.createFromParcel must
 * agree field by field, because the Parcel stores values one after another with no names or
 * boundaries. Each of the three Integers and the Boolean carries a 0/1 presence flag ahead of its
 * value, while the strings and ownerId are written directly. equals, hashCode and toString each
 * cover all ten fields in declaration order.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceRegistrationDto implements Parcelable {
    /**
     * Android reaches this static field by name when it unparcels the class, and
     * RegistrationCreator performs the reads.
     */
    public static final Parcelable.Creator<StoriesAdviceRegistrationDto> CREATOR = new RegistrationCreator();
    @SerializedName("title")
    private final String title;
    @SerializedName("sub_title")
    private final String subTitle;
    @SerializedName("text")
    private final String text;
    @SerializedName("years")
    private final Integer years;
    @SerializedName("date")
    private final Integer date;
    @SerializedName("id")
    private final Integer id;
    @SerializedName("tooltip")
    private final String tooltip;
    @SerializedName("owner_id")
    private final UserId ownerId;
    @SerializedName("has_seen")
    private final Boolean hasSeen;
    @SerializedName("photo_url")
    private final String photoUrl;

    public StoriesAdviceRegistrationDto() {
        // The mask 1023 sets bits 0 to 9, one per field, so all ten fields of a no-argument
        // instance are null.
        this((String) null, (String) null, (String) null, (Integer) null, (Integer) null, (Integer) null, (String) null, (UserId) null, (Boolean) null, (String) null, 1023, (DefaultConstructorMarker) null);
    }

    public StoriesAdviceRegistrationDto(String title, String subTitle, String text, Integer years, Integer date, Integer id, String tooltip, UserId ownerId, Boolean hasSeen, String photoUrl) {
        this.title = title;
        this.subTitle = subTitle;
        this.text = text;
        this.years = years;
        this.date = date;
        this.id = id;
        this.tooltip = tooltip;
        this.ownerId = ownerId;
        this.hasSeen = hasSeen;
        this.photoUrl = photoUrl;
    }

    // Each set bit in i replaces the matching argument with null.
    public StoriesAdviceRegistrationDto(String title, String subTitle, String text, Integer years, Integer date, Integer id, String tooltip, UserId ownerId, Boolean hasSeen, String photoUrl, int i, DefaultConstructorMarker marker) {
        // For example i = 8 (bit 3) nulls only years, and i = 512 (bit 9) nulls only photoUrl.
        this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : subTitle, (i & 4) != 0 ? null : text, (i & 8) != 0 ? null : years, (i & 16) != 0 ? null : date, (i & 32) != 0 ? null : id, (i & 64) != 0 ? null : tooltip, (i & 128) != 0 ? null : ownerId, (i & 256) != 0 ? null : hasSeen, (i & 512) != 0 ? null : photoUrl);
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
        if (!(obj instanceof StoriesAdviceRegistrationDto)) {
            return false;
        }
        StoriesAdviceRegistrationDto other = (StoriesAdviceRegistrationDto) obj;
        // Intrinsics.areEqual compares null-safely, so two instances whose fields are all null are
        // equal.
        if (!Intrinsics.areEqual(this.title, other.title) || !Intrinsics.areEqual(this.subTitle, other.subTitle) || !Intrinsics.areEqual(this.text, other.text) || !Intrinsics.areEqual(this.years, other.years) || !Intrinsics.areEqual(this.date, other.date) || !Intrinsics.areEqual(this.id, other.id) || !Intrinsics.areEqual(this.tooltip, other.tooltip) || !Intrinsics.areEqual(this.ownerId, other.ownerId) || !Intrinsics.areEqual(this.hasSeen, other.hasSeen) || !Intrinsics.areEqual(this.photoUrl, other.photoUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds in field order as h = (h + fieldHash) * 31, with 0 for null and photoUrl added
        // last without a multiply. With only years = 2 set: 2 * 31 = 62, and five more multiplies
        // by 31 give 1775007362; larger values wrap around in int arithmetic without error.
        String title = this.title;
        int i = 0;
        int hashCode = (title == null ? 0 : title.hashCode()) * 31;
        String subTitle = this.subTitle;
        int hashCode2 = (hashCode + (subTitle == null ? 0 : subTitle.hashCode())) * 31;
        String text = this.text;
        int hashCode3 = (hashCode2 + (text == null ? 0 : text.hashCode())) * 31;
        Integer years = this.years;
        int hashCode4 = (hashCode3 + (years == null ? 0 : years.hashCode())) * 31;
        Integer date = this.date;
        int hashCode5 = (hashCode4 + (date == null ? 0 : date.hashCode())) * 31;
        Integer id = this.id;
        int hashCode6 = (hashCode5 + (id == null ? 0 : id.hashCode())) * 31;
        String tooltip = this.tooltip;
        int hashCode7 = (hashCode6 + (tooltip == null ? 0 : tooltip.hashCode())) * 31;
        UserId ownerId = this.ownerId;
        int hashCode8 = (hashCode7 + (ownerId == null ? 0 : ownerId.hashCode())) * 31;
        Boolean hasSeen = this.hasSeen;
        int hashCode9 = (hashCode8 + (hasSeen == null ? 0 : hasSeen.hashCode())) * 31;
        String photoUrl = this.photoUrl;
        if (photoUrl != null) {
            i = photoUrl.hashCode();
        }
        return hashCode9 + i;
    }

    @Override
    public String toString() {
        String title = this.title;
        String subTitle = this.subTitle;
        String text = this.text;
        Integer years = this.years;
        Integer date = this.date;
        Integer id = this.id;
        String tooltip = this.tooltip;
        UserId ownerId = this.ownerId;
        Boolean hasSeen = this.hasSeen;
        String photoUrl = this.photoUrl;
        return "StoriesAdviceRegistrationDto(title=" + title + ", subTitle=" + subTitle + ", text=" + text + ", years=" + years + ", date=" + date + ", id=" + id + ", tooltip=" + tooltip + ", ownerId=" + ownerId + ", hasSeen=" + hasSeen + ", photoUrl=" + photoUrl + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.subTitle);
        parcel.writeString(this.text);
        // Three Integers in a row each get a flag, so years = 3, date null, id = 9 is written as
        // 1, 3, 0, 1, 9.
        Integer years = this.years;
        if (years == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(years.intValue());
        }
        Integer date = this.date;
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
        // tooltip comes before ownerId here, so the reader must take it as a string right after
        // id, at the same place in the stream.
        parcel.writeString(this.tooltip);
        parcel.writeParcelable(this.ownerId, i);
        Boolean hasSeen = this.hasSeen;
        if (hasSeen == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The Boolean is written as flag 1 and then 1 for true or 0 for false; null writes
            // only the 0 flag.
            parcel.writeInt(hasSeen.booleanValue() ? 1 : 0);
        }
        // photoUrl is the last value in the stream, so nothing is read after it.
        parcel.writeString(this.photoUrl);
    }

    public static final class RegistrationCreator implements Parcelable.Creator<StoriesAdviceRegistrationDto> {
        @Override
        public final StoriesAdviceRegistrationDto createFromParcel(Parcel parcel) {
            String title = parcel.readString();
            String subTitle = parcel.readString();
            String text = parcel.readString();
            // For each Integer the flag int is read first, and only a nonzero flag causes the
            // following int to be read as the value.
            Integer years = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer date = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer id = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            String tooltip = parcel.readString();
            // The DTO's class loader lets the Parcel resolve the class that writeParcelable
            // recorded for ownerId.
            UserId ownerId = (UserId) parcel.readParcelable(StoriesAdviceRegistrationDto.class.getClassLoader());
            // Any nonzero value int reads as true, so the 1 or 0 written after the flag comes back
            // unchanged.
            Boolean hasSeen = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            String photoUrl = parcel.readString();
            return new StoriesAdviceRegistrationDto(title, subTitle, text, years, date, id, tooltip, ownerId, hasSeen, photoUrl);
        }

        @Override
        public final StoriesAdviceRegistrationDto[] newArray(int i) {
            // The array has the requested length and every element null, as Java creates object
            // arrays.
            return new StoriesAdviceRegistrationDto[i];
        }
    }
}
