/*
 * Holds one friend advice entry for stories as an immutable value. Gson fills the nine fields from
 * JSON keys such as "sub_title", and any of them may be null. equals, hashCode and toString all
 * use the same fields. writeToParcel flattens the fields in a fixed order and FriendDtoCreator
 * reads them back in that exact order, so any change must be made to both together.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceMemFriendDto implements Parcelable {
    @SerializedName("title")
    private final String title;

    @SerializedName("sub_title")
    private final String subTitle;

    /**
     * Boxed so that a missing JSON value stays null rather than becoming 0; the parcel format
     * below keeps that null apart from a real 0.
     */
    @SerializedName("friend_id")
    private final Integer friendId;

    @SerializedName("date")
    private final Integer date;

    @SerializedName("id")
    private final Integer id;

    @SerializedName("owner_id")
    private final UserId ownerId;

    @SerializedName("has_seen")
    private final Boolean hasSeen;

    @SerializedName("text")
    private final String text;

    @SerializedName("tooltip")
    private final String tooltip;

    /**
     * Mask 511 is binary 111111111, so all nine bits are set and every field becomes null; Gson
     * can use this no-arg form, and keys missing from the JSON then stay null.
     */
    public StoriesAdviceMemFriendDto() {
        this(null, null, null, null, null, null, null, null, null, 511, null);
    }

    public StoriesAdviceMemFriendDto(String title, String subTitle, Integer friendId, Integer date, Integer id, UserId ownerId, Boolean hasSeen, String text, String tooltip) {
        this.title = title;
        this.subTitle = subTitle;
        this.friendId = friendId;
        this.date = date;
        this.id = id;
        this.ownerId = ownerId;
        this.hasSeen = hasSeen;
        this.text = text;
        this.tooltip = tooltip;
    }

    // Default-arguments constructor: every set bit of i replaces the matching argument with null.
    public StoriesAdviceMemFriendDto(String title, String subTitle, Integer friendId, Integer date, Integer id, UserId ownerId, Boolean hasSeen, String text, String tooltip, int i, DefaultConstructorMarker defaultArgsMarker) {
        // Bits run from 1 for title up to 256 for tooltip; for example i = 6 (2 + 4) nulls
        // subTitle and friendId and keeps the other seven arguments.
        this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : subTitle, (i & 4) != 0 ? null : friendId, (i & 8) != 0 ? null : date, (i & 16) != 0 ? null : id, (i & 32) != 0 ? null : ownerId, (i & 64) != 0 ? null : hasSeen, (i & 128) != 0 ? null : text, (i & 256) != 0 ? null : tooltip);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoriesAdviceMemFriendDto)) {
            return false;
        }
        StoriesAdviceMemFriendDto o = (StoriesAdviceMemFriendDto) other;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so fields
        // compare by value and the first mismatch returns false.
        if (!Intrinsics.areEqual(this.title, o.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTitle, o.subTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.friendId, o.friendId)) {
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
        if (!Intrinsics.areEqual(this.hasSeen, o.hasSeen)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, o.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tooltip, o.tooltip)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, counting null as 0, so an
        // instance with every field null hashes to 0; it agrees with equals because both use the
        // same fields.
        int result = (0 * 31) + (this.title == null ? 0 : this.title.hashCode());
        return (31 * ((31 * ((((((((((((result * 31) + (this.subTitle == null ? 0 : this.subTitle.hashCode())) * 31) + (this.friendId == null ? 0 : this.friendId.hashCode())) * 31) + (this.date == null ? 0 : this.date.hashCode())) * 31) + (this.id == null ? 0 : this.id.hashCode())) * 31) + (this.ownerId == null ? 0 : this.ownerId.hashCode())) * 31) + (this.hasSeen == null ? 0 : this.hasSeen.hashCode()))) + (this.text == null ? 0 : this.text.hashCode()))) + (this.tooltip != null ? this.tooltip.hashCode() : 0);
    }

    @Override
    public String toString() {
        String title = this.title;
        String subTitle = this.subTitle;
        Integer friendId = this.friendId;
        Integer date = this.date;
        Integer id = this.id;
        UserId ownerId = this.ownerId;
        Boolean hasSeen = this.hasSeen;
        String text = this.text;
        String tooltip = this.tooltip;
        // Null fields print as "null", so the no-arg instance gives
        // "StoriesAdviceMemFriendDto(title=null, subTitle=null, ..." ending in "tooltip=null)".
        StringBuilder builder = new StringBuilder().append("StoriesAdviceMemFriendDto(title=").append(title).append(", subTitle=").append(subTitle).append(", friendId=").append(friendId).append(", date=").append(date).append(", id=").append(id).append(", ownerId=").append(ownerId).append(", hasSeen=").append(hasSeen).append(", text=").append(text).append(", tooltip=");
        StringBuilder completed = builder.append(tooltip).append(")");
        return completed.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString records null by itself, so strings need no separate presence flag.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        // A null Integer is written as one int, 0; a value is written as 1 followed by the int, so
        // friendId 7 becomes the pair (1, 7).
        if (this.friendId == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.friendId.intValue());
        }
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
        // writeParcelable stores the UserId together with its class, so the reader needs a class
        // loader to rebuild it.
        dest.writeParcelable(this.ownerId, flags);
        // When set, hasSeen takes two ints: 1 for presence, then 1 for true or 0 for false.
        if (this.hasSeen == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.hasSeen.booleanValue() ? 1 : 0);
        }
        dest.writeString(this.text);
        dest.writeString(this.tooltip);
    }

    public static final class FriendDtoCreator implements Parcelable.Creator<StoriesAdviceMemFriendDto> {
        @Override
        public StoriesAdviceMemFriendDto createFromParcel(Parcel parcel) {
            Integer friendId;
            Integer date;
            Integer id;
            Boolean hasSeen;
            String title = parcel.readString();
            String subTitle = parcel.readString();
            // A presence flag of 0 means no value follows; any nonzero flag means the next int is
            // the value. Reading out of step would shift every later field.
            int presence = parcel.readInt();
            if (presence == 0) {
                friendId = null;
            } else {
                friendId = parcel.readInt();
            }
            presence = parcel.readInt();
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
            // The DTO's own class loader is passed so that readParcelable can resolve the UserId
            // class.
            ClassLoader classLoader = StoriesAdviceMemFriendDto.class.getClassLoader();
            UserId ownerId = parcel.readParcelable(classLoader);
            presence = parcel.readInt();
            if (presence == 0) {
                hasSeen = null;
            } else {
                boolean seen;
                presence = parcel.readInt();
                if (presence != 0) {
                    seen = true;
                } else {
                    seen = false;
                }
                hasSeen = seen;
            }
            String text = parcel.readString();
            final String tooltip = parcel.readString();
            return new StoriesAdviceMemFriendDto(title, subTitle, friendId, date, id, ownerId, hasSeen, text, tooltip);
        }

        @Override
        public StoriesAdviceMemFriendDto[] newArray(int size) {
            return new StoriesAdviceMemFriendDto[size];
        }
    }

    /**
     * Android looks up this public static CREATOR field by name when it unparcels this type.
     */
    public static final Parcelable.Creator<StoriesAdviceMemFriendDto> CREATOR = new FriendDtoCreator();
}
