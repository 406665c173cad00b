/*
 * Holds a match score as four optional strings: the two team scores plus a prefix and a postfix,
 * mapped by Gson from the JSON keys in the annotations. Because every field is a String,
 * writeToParcel writes them directly with writeString and ParcelCreator reads them in the same
 * order, with null passing through and no presence markers. SuperAppWidgetSportMatchDto embeds
 * this layout inline after its own marker, so changing the order or count of fields here changes
 * that class's parcel too. The no-argument constructor passes mask 15, so all four fields start
 * null.
 */
package com.vk.api.generated.superApp.dto;

import android.os.Parcelable;

/**
 * @param teamA team a score
 * @param teamB team b score
 * @param prefix score prefix
 * @param postfix score postfix
 */
public final class SuperAppWidgetSportScoreVersionedDto implements Parcelable {
    @com.google.gson.annotations.SerializedName("team_a")
    private final java.lang.String teamA;

    @com.google.gson.annotations.SerializedName("team_b")
    private final java.lang.String teamB;

    @com.google.gson.annotations.SerializedName("prefix")
    private final java.lang.String prefix;

    @com.google.gson.annotations.SerializedName("postfix")
    private final java.lang.String postfix;

    public SuperAppWidgetSportScoreVersionedDto() {
        // 15 is binary 1111, covering bits 1, 2, 4 and 8, so all four fields become null.
        this(null, null, null, null, 15, null);
    }

    public SuperAppWidgetSportScoreVersionedDto(java.lang.String teamA, java.lang.String teamB,
            java.lang.String prefix, java.lang.String postfix) {
        this.teamA = teamA;
        this.teamB = teamB;
        this.prefix = prefix;
        this.postfix = postfix;
    }

    // Each bit set in flags replaces the matching argument with null.
    public SuperAppWidgetSportScoreVersionedDto(java.lang.String teamA, java.lang.String teamB,
            java.lang.String prefix, java.lang.String postfix, int flags,
            kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 clears teamA, 2 clears teamB, 4 clears prefix and 8 clears postfix. For example,
        // flags 12 nulls prefix and postfix and keeps both team scores.
        this((flags & 1) != 0 ? null : teamA, (flags & 2) != 0 ? null : teamB, (flags & 4) != 0 ? null : prefix,
            (flags & 8) != 0 ? null : postfix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The order teamA, teamB, prefix, postfix is the wire order that createFromParcel reads
        // back.
        dest.writeString(teamA);
        dest.writeString(teamB);
        dest.writeString(prefix);
        dest.writeString(postfix);
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if(this == o) return true;
        if(!(o instanceof SuperAppWidgetSportScoreVersionedDto)) return false;
        SuperAppWidgetSportScoreVersionedDto other = (SuperAppWidgetSportScoreVersionedDto) o;
        // Fields are compared one by one, with null equal to null, so two default instances are
        // equal.
        if(!kotlin.jvm.internal.Intrinsics.areEqual(teamA, other.teamA)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(teamB, other.teamB)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(prefix, other.prefix)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(postfix, other.postfix)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Nulls add 0, so two default instances both hash to 0, which is consistent with their
        // equality.
        result = 31 * result + (teamA == null ? 0 : teamA.hashCode());
        result = 31 * result + (teamB == null ? 0 : teamB.hashCode());
        result = 31 * result + (prefix == null ? 0 : prefix.hashCode());
        result = 31 * result + (postfix == null ? 0 : postfix.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        java.lang.String result = "";
        result += "teamA=" + teamA + ", ";
        result += "teamB=" + teamB + ", ";
        result += "prefix=" + prefix + ", ";
        result += "postfix=" + postfix;
        return "SuperAppWidgetSportScoreVersionedDto(" + result + ")";
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto> {
        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto createFromParcel(
                android.os.Parcel source) {
            // The four readString calls fill the constructor parameters left to right, matching
            // the write order.
            return new SuperAppWidgetSportScoreVersionedDto(
                source.readString(), 
                source.readString(), 
                source.readString(), 
                source.readString()
            );
        }

        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto[] newArray(int size) {
            return new SuperAppWidgetSportScoreVersionedDto[size];
        }
    }

    public static final android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto> CREATOR = new ParcelCreator();
}
