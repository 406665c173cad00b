/*
 * Wraps the optional badge info returned after a badge is marked as clicked, for Gson parsing and
 * Parcelable transfer. Equality, hashing and toString delegate to the single field. writeToParcel
 * and the nested creator pass that field through writeParcelable and readParcelable, which carry
 * its class name so the reader can rebuild it.
 */
package com.vk.api.generated.superApp.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class SuperAppMarkBadgeAsClickedResponseDto implements Parcelable {
    public static final Parcelable.Creator<SuperAppMarkBadgeAsClickedResponseDto> CREATOR = new BadgeClickedResponseParcelCreator();

    @SerializedName("badge_info")
    private final SuperAppBadgeInfoDto badgeInfo;

    public SuperAppMarkBadgeAsClickedResponseDto() {
        // Mask 1 sets the only default bit, so badgeInfo starts null.
        this(null, 1, null);
    }

    public SuperAppMarkBadgeAsClickedResponseDto(SuperAppBadgeInfoDto superAppBadgeInfoDto) {
        this.badgeInfo = superAppBadgeInfoDto;
    }

    /**
     * Bit 1 of i replaces the argument with null, in the style of Kotlin default arguments.
     */
    public SuperAppMarkBadgeAsClickedResponseDto(SuperAppBadgeInfoDto superAppBadgeInfoDto, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : superAppBadgeInfoDto);
    }

    public final SuperAppBadgeInfoDto getBadgeInfo() {
        return this.badgeInfo;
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
        return (obj instanceof SuperAppMarkBadgeAsClickedResponseDto) && Intrinsics.areEqual(this.badgeInfo, ((SuperAppMarkBadgeAsClickedResponseDto) obj).badgeInfo);
    }

    @Override
    public int hashCode() {
        SuperAppBadgeInfoDto superAppBadgeInfoDto = this.badgeInfo;
        // A null badge hashes to 0, matching equals, which treats two null badges as equal.
        if (superAppBadgeInfoDto == null) {
            return 0;
        }
        return superAppBadgeInfoDto.hashCode();
    }

    @Override
    public String toString() {
        return "SuperAppMarkBadgeAsClickedResponseDto(badgeInfo=" + this.badgeInfo + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable also records null, so no separate presence flag is written.
        parcel.writeParcelable(this.badgeInfo, i);
    }

    public static final class BadgeClickedResponseParcelCreator implements Parcelable.Creator<SuperAppMarkBadgeAsClickedResponseDto> {
        @Override
        public final SuperAppMarkBadgeAsClickedResponseDto createFromParcel(Parcel source) {
            // This class's loader resolves the badge class named in the parcel; the cast assumes
            // the stored object is a SuperAppBadgeInfoDto.
            return new SuperAppMarkBadgeAsClickedResponseDto((SuperAppBadgeInfoDto) source.readParcelable(SuperAppMarkBadgeAsClickedResponseDto.class.getClassLoader()));
        }

        @Override
        public final SuperAppMarkBadgeAsClickedResponseDto[] newArray(int i) {
            return new SuperAppMarkBadgeAsClickedResponseDto[i];
        }
    }
}
