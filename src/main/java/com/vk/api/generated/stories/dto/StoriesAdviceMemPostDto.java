/*
 * Holds one wall-post advice entry for stories as an immutable value. Gson fills the eight fields
 * from JSON keys such as "sub_title", and any of them may be null. equals, hashCode and toString
 * all use the same fields. writeToParcel and PostDtoCreator share a fixed field order, so a change
 * to one must be matched in the other. The nested post is written inline behind a presence flag
 * instead of through writeParcelable.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.wall.dto.WallWallpostFullDto;
import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceMemPostDto implements Parcelable {
    @SerializedName("title")
    private final String title;

    @SerializedName("sub_title")
    private final String subTitle;

    /**
     * Nested post DTO; the parcel carries it inline, so WallWallpostFullDto's own read and write
     * formats must stay in step with each other.
     */
    @SerializedName("post")
    private final WallWallpostFullDto post;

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

    public StoriesAdviceMemPostDto() {
        // Mask 255 sets all eight bits, so every field is null; Gson can use this no-arg form, and
        // keys missing from the JSON then stay null.
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    public StoriesAdviceMemPostDto(String title, String subTitle, WallWallpostFullDto post, Integer date, Integer id, UserId ownerId, Boolean hasSeen, String tooltip) {
        this.title = title;
        this.subTitle = subTitle;
        this.post = post;
        this.date = date;
        this.id = id;
        this.ownerId = ownerId;
        this.hasSeen = hasSeen;
        this.tooltip = tooltip;
    }

    // Default-arguments constructor: every set bit of i replaces the matching argument with null.
    public StoriesAdviceMemPostDto(String title, String subTitle, WallWallpostFullDto post, Integer date, Integer id, UserId ownerId, Boolean hasSeen, String tooltip, int i, DefaultConstructorMarker defaultArgsMarker) {
        // Bits run from 1 for title up to 128 for tooltip; for example i = 4 nulls only post and
        // keeps the other seven arguments.
        this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : subTitle, (i & 4) != 0 ? null : post, (i & 8) != 0 ? null : date, (i & 16) != 0 ? null : id, (i & 32) != 0 ? null : ownerId, (i & 64) != 0 ? null : hasSeen, (i & 128) != 0 ? null : tooltip);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoriesAdviceMemPostDto)) {
            return false;
        }
        StoriesAdviceMemPostDto o = (StoriesAdviceMemPostDto) other;
        // Intrinsics.areEqual is null-safe: two nulls match, and otherwise the fields are compared
        // with equals, so post must implement value equality for two entries to match.
        if (!Intrinsics.areEqual(this.title, o.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTitle, o.subTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.post, o.post)) {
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
        if (!Intrinsics.areEqual(this.tooltip, o.tooltip)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (0 * 31) + (this.title == null ? 0 : this.title.hashCode());
        // Folds the fields in declaration order with multiplier 31, counting null as 0; an
        // instance with every field null hashes to 0.
        return (31 * ((((((((((((result * 31) + (this.subTitle == null ? 0 : this.subTitle.hashCode())) * 31) + (this.post == null ? 0 : this.post.hashCode())) * 31) + (this.date == null ? 0 : this.date.hashCode())) * 31) + (this.id == null ? 0 : this.id.hashCode())) * 31) + (this.ownerId == null ? 0 : this.ownerId.hashCode())) * 31) + (this.hasSeen == null ? 0 : this.hasSeen.hashCode()))) + (this.tooltip != null ? this.tooltip.hashCode() : 0);
    }

    @Override
    public String toString() {
        String title = this.title;
        String subTitle = this.subTitle;
        WallWallpostFullDto post = this.post;
        Integer date = this.date;
        Integer id = this.id;
        UserId ownerId = this.ownerId;
        Boolean hasSeen = this.hasSeen;
        String tooltip = this.tooltip;
        // Null fields print as "null", and post is rendered by its own toString.
        StringBuilder builder = new StringBuilder().append("StoriesAdviceMemPostDto(title=").append(title).append(", subTitle=").append(subTitle).append(", post=").append(post).append(", date=").append(date).append(", id=").append(id).append(", ownerId=").append(ownerId).append(", hasSeen=").append(hasSeen).append(", tooltip=");
        StringBuilder completed = builder.append(tooltip).append(")");
        return completed.toString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        // No class name is stored for the post: 0 marks null, and 1 is followed by the post's own
        // fields, which the reader decodes directly with WallWallpostFullDto.CREATOR.
        if (this.post == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            this.post.writeToParcel(dest, flags);
        }
        // A null Integer is written as one int, 0; a value is written as 1 followed by the int, so
        // id 5 becomes the pair (1, 5).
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
        // Unlike post, ownerId goes through writeParcelable, so its class is recorded and the
        // reader resolves it with a class loader.
        dest.writeParcelable(this.ownerId, flags);
        // When set, hasSeen takes two ints: 1 for presence, then 1 for true or 0 for false.
        if (this.hasSeen == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.hasSeen.booleanValue() ? 1 : 0);
        }
        dest.writeString(this.tooltip);
    }

    public static final class PostDtoCreator implements Parcelable.Creator<StoriesAdviceMemPostDto> {
        @Override
        public StoriesAdviceMemPostDto createFromParcel(Parcel parcel) {
            WallWallpostFullDto post;
            Integer date;
            Integer id;
            Boolean hasSeen;
            String title = parcel.readString();
            String subTitle = parcel.readString();
            // A flag of 0 means no post was written; any nonzero flag hands the parcel to
            // WallWallpostFullDto.CREATOR, which must consume exactly the bytes that
            // post.writeToParcel produced.
            int presence = parcel.readInt();
            if (presence == 0) {
                post = null;
            } else {
                post = WallWallpostFullDto.CREATOR.createFromParcel(parcel);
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
            // The DTO's own class loader is used to resolve the UserId class recorded by
            // writeParcelable.
            ClassLoader classLoader = StoriesAdviceMemPostDto.class.getClassLoader();
            UserId ownerId = parcel.readParcelable(classLoader);
            presence = parcel.readInt();
            if (presence == 0) {
                hasSeen = null;
            } else {
                boolean seen;
                presence = parcel.readInt();
                // Any nonzero stored int decodes as true, and only 0 decodes as false.
                if (presence != 0) {
                    seen = true;
                } else {
                    seen = false;
                }
                hasSeen = seen;
            }
            final String tooltip = parcel.readString();
            return new StoriesAdviceMemPostDto(title, subTitle, post, date, id, ownerId, hasSeen, tooltip);
        }

        @Override
        public StoriesAdviceMemPostDto[] newArray(int size) {
            return new StoriesAdviceMemPostDto[size];
        }
    }

    /**
     * Android finds this public static CREATOR field by name to unparcel the type.
     */
    public static final Parcelable.Creator<StoriesAdviceMemPostDto> CREATOR = new PostDtoCreator();
}
