/*
 * Wraps a single nullable count of a community's ad posts, which Gson reads from the "count" key,
 * and carries it as a Parcelable. With only one field, equality, hashing, the string form and the
 * parcel format all reduce to that count. writeToParcel and the Creator each handle just that one
 * value.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A community's ad posts.
 */
public final class GroupsAdsPostsInfoDto implements Parcelable {
    public static final Parcelable.Creator<GroupsAdsPostsInfoDto> CREATOR = new Creator();

    @SerializedName("count")
    private final Integer count;

    public GroupsAdsPostsInfoDto(Integer count) {
        this.count = count;
    }

    public final Integer getCount() {
        return this.count;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsAdsPostsInfoDto)) {
            return false;
        }
        GroupsAdsPostsInfoDto dto = (GroupsAdsPostsInfoDto) other;
        // Two instances with null counts are equal, since Intrinsics.areEqual treats two nulls as
        // equal.
        return Intrinsics.areEqual(this.count, dto.count);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // An Integer hashes to its own value, so a count of 5 gives 5 and a null count gives 0.
        result = result * 31 + (this.count == null ? 0 : this.count.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsAdsPostsInfoDto(count=" + this.count + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.count);
    }

    public static final class Creator implements Parcelable.Creator<GroupsAdsPostsInfoDto> {
        @Override
        public GroupsAdsPostsInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsAdsPostsInfoDto.class.getClassLoader();
            // A null count written by writeValue comes back as null, not 0.
            return new GroupsAdsPostsInfoDto((Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsAdsPostsInfoDto[] newArray(int size) {
            return new GroupsAdsPostsInfoDto[size];
        }
    }
}
