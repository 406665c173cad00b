/*
 * Models one sports match for a widget: an optional id, two nested team objects, state and link
 * strings, and a nested score, all optional and mapped by Gson from the JSON keys in the
 * annotations. writeToParcel writes the id, the teams and the score behind an int presence marker
 * (0 for null, 1 then the value) and delegates nested objects to their own writeToParcel. The two
 * strings go straight through writeString. ParcelCreator mirrors that layout field by field and
 * rebuilds nested objects through the CREATOR of SuperAppWidgetSportTeamDto and
 * SuperAppWidgetSportScoreVersionedDto, so those classes' read and write orders must stay in step
 * with this one.
 */
package com.vk.api.generated.superApp.dto;

import android.os.Parcelable;

public final class SuperAppWidgetSportMatchDto implements Parcelable {
    @com.google.gson.annotations.SerializedName("id")
    private final java.lang.Integer id;

    @com.google.gson.annotations.SerializedName("team_a")
    private final com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto teamA;

    @com.google.gson.annotations.SerializedName("team_b")
    private final com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto teamB;

    @com.google.gson.annotations.SerializedName("state")
    private final java.lang.String state;

    @com.google.gson.annotations.SerializedName("webview_url")
    private final java.lang.String webviewUrl;

    @com.google.gson.annotations.SerializedName("score")
    private final com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto score;

    public SuperAppWidgetSportMatchDto() {
        // 63 is binary 111111, one bit for each of the six fields, so the flag constructor
        // replaces all six placeholders with null.
        this(null, null, null, null, null, null, 63, null);
    }

    public SuperAppWidgetSportMatchDto(java.lang.Integer id,
            com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto teamA,
            com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto teamB, java.lang.String state,
            java.lang.String webviewUrl,
            com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto score) {
        this.id = id;
        this.teamA = teamA;
        this.teamB = teamB;
        this.state = state;
        this.webviewUrl = webviewUrl;
        this.score = score;
    }

    // Each bit set in flags replaces the matching argument with null.
    public SuperAppWidgetSportMatchDto(java.lang.Integer id,
            com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto teamA,
            com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto teamB, java.lang.String state,
            java.lang.String webviewUrl,
            com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto score, int flags,
            kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2, 4, 8, 16 and 32 map to id, teamA, teamB, state, webviewUrl and score. For
        // example, flags 9 (8 + 1) nulls id and state and keeps the rest.
        this((flags & 1) != 0 ? null : id, (flags & 2) != 0 ? null : teamA, (flags & 4) != 0 ? null : teamB,
            (flags & 8) != 0 ? null : state, (flags & 16) != 0 ? null : webviewUrl, (flags & 32) != 0 ? null : score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The leading 0 or 1 tells createFromParcel whether an int follows, since a bare writeInt
        // could not carry null.
        if(id == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(id);
        }
        if(teamA == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // The team writes its own fields inline after the marker, with no length or type in
            // the stream, so the reader has to call the matching CREATOR.
            teamA.writeToParcel(dest, flags);
        }
        if(teamB == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            teamB.writeToParcel(dest, flags);
        }
        // Strings need no marker because writeString and readString carry null themselves.
        dest.writeString(state);
        dest.writeString(webviewUrl);
        if(score == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            score.writeToParcel(dest, flags);
        }
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if(this == o) return true;
        if(!(o instanceof SuperAppWidgetSportMatchDto)) return false;
        SuperAppWidgetSportMatchDto other = (SuperAppWidgetSportMatchDto) o;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(id, other.id)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(teamA, other.teamA)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(teamB, other.teamB)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(state, other.state)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(webviewUrl, other.webviewUrl)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(score, other.score)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each null field contributes 0 before the next multiply, so an instance with all fields
        // null hashes to 0.
        result = 31 * result + (id == null ? 0 : id.hashCode());
        result = 31 * result + (teamA == null ? 0 : teamA.hashCode());
        result = 31 * result + (teamB == null ? 0 : teamB.hashCode());
        result = 31 * result + (state == null ? 0 : state.hashCode());
        result = 31 * result + (webviewUrl == null ? 0 : webviewUrl.hashCode());
        result = 31 * result + (score == null ? 0 : score.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        java.lang.String result = "";
        result += "id=" + id + ", ";
        result += "teamA=" + teamA + ", ";
        result += "teamB=" + teamB + ", ";
        result += "state=" + state + ", ";
        result += "webviewUrl=" + webviewUrl + ", ";
        result += "score=" + score;
        return "SuperAppWidgetSportMatchDto(" + result + ")";
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetSportMatchDto> {
        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetSportMatchDto createFromParcel(
                android.os.Parcel source) {
            // Each readInt marker is consumed just before the value it guards. For example, a
            // stream starting 1, 7, 0, 0 gives id 7 and both teams null, and the next values are
            // read as the two strings.
            return new SuperAppWidgetSportMatchDto(
                (source.readInt() == 0 ? null : source.readInt()), 
                (source.readInt() == 0 ? null : com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto.CREATOR.createFromParcel(source)), 
                (source.readInt() == 0 ? null : com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto.CREATOR.createFromParcel(source)), 
                source.readString(), 
                source.readString(), 
                (source.readInt() == 0 ? null : com.vk.api.generated.superApp.dto.SuperAppWidgetSportScoreVersionedDto.CREATOR.createFromParcel(source))
            );
        }

        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetSportMatchDto[] newArray(int size) {
            return new SuperAppWidgetSportMatchDto[size];
        }
    }

    public static final android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetSportMatchDto> CREATOR = new ParcelCreator();
}
