/*
 * Holds one group's job-related settings as an immutable value, filled by Gson from the JSON keys
 * in its annotations and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR must use the same field order, because the parcel stores values by position, not by
 * name. The two primitive booleans and the UserId are written unconditionally. Each nullable field
 * other than the string is preceded by a presence int (0 means null). The nested
 * ModerationStatusDto enum travels inside this parcel by its constant name.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.worki.dto.WorkiConnectionLevelDto;
import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class GroupsSettingsWorkiDto implements Parcelable {

    /**
     * Java evaluates constructor arguments left to right, so the argument order here is the read
     * order and must match writeToParcel. For each nullable field, the first readInt is the
     * presence flag and the value is read only when it is nonzero.
     */
    public static final Parcelable.Creator<GroupsSettingsWorkiDto> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public GroupsSettingsWorkiDto createFromParcel(Parcel parcel) {
                    return new GroupsSettingsWorkiDto(
                            parcel.readInt() != 0,
                            parcel.readInt() != 0,
                            (UserId) parcel.readParcelable(
                                    GroupsSettingsWorkiDto.class.getClassLoader()),
                            parcel.readInt() == 0 ? null : parcel.readInt() != 0,
                            parcel.readInt() == 0 ? null : ModerationStatusDto.CREATOR.createFromParcel(parcel),
                            parcel.readString(),
                            parcel.readInt() == 0 ? null : parcel.readInt(),
                            parcel.readInt() == 0 ? null : WorkiConnectionLevelDto.CREATOR.createFromParcel(parcel),
                            parcel.readInt() == 0 ? null : parcel.readInt() != 0);
                }

                @Override
                public GroupsSettingsWorkiDto[] newArray(int size) {
                    return new GroupsSettingsWorkiDto[size];
                }
            };

    @SerializedName("is_active")
    private final boolean isActive;

    @SerializedName("is_vacancy_exchange_enabled")
    private final boolean isVacancyExchangeEnabled;

    @SerializedName("group_id")
    private final UserId groupId;

    /**
     * A boxed Boolean keeps three states (null, true and false), and the presence flag keeps all
     * three through a parcel round trip.
     */
    @SerializedName("has_group_token")
    private final Boolean hasGroupToken;

    @SerializedName("moderation_status")
    private final ModerationStatusDto moderationStatus;

    @SerializedName("vacancy_price")
    private final String vacancyPrice;

    @SerializedName("vacancy_recommended_price")
    private final Integer vacancyRecommendedPrice;

    @SerializedName("connection_level")
    private final WorkiConnectionLevelDto connectionLevel;

    @SerializedName("is_vacancy_exchange")
    private final Boolean isVacancyExchange;

    public GroupsSettingsWorkiDto(boolean isActive, boolean isVacancyExchangeEnabled,
                                  UserId groupId, Boolean hasGroupToken,
                                  ModerationStatusDto moderationStatus, String vacancyPrice,
                                  Integer vacancyRecommendedPrice,
                                  WorkiConnectionLevelDto connectionLevel,
                                  Boolean isVacancyExchange) {
        this.isActive = isActive;
        this.isVacancyExchangeEnabled = isVacancyExchangeEnabled;
        this.groupId = groupId;
        this.hasGroupToken = hasGroupToken;
        this.moderationStatus = moderationStatus;
        this.vacancyPrice = vacancyPrice;
        this.vacancyRecommendedPrice = vacancyRecommendedPrice;
        this.connectionLevel = connectionLevel;
        this.isVacancyExchange = isVacancyExchange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // The enum fields are compared with != because each constant is a single instance. The
        // other fields go through Intrinsics.areEqual, which treats two nulls as equal and
        // otherwise calls equals.
        if (this == other) return true;
        if (!(other instanceof GroupsSettingsWorkiDto)) return false;
        GroupsSettingsWorkiDto that = (GroupsSettingsWorkiDto) other;
        if (isActive != that.isActive) return false;
        if (isVacancyExchangeEnabled != that.isVacancyExchangeEnabled) return false;
        if (!Intrinsics.areEqual(groupId, that.groupId)) return false;
        if (!Intrinsics.areEqual(hasGroupToken, that.hasGroupToken)) return false;
        if (moderationStatus != that.moderationStatus) return false;
        if (!Intrinsics.areEqual(vacancyPrice, that.vacancyPrice)) return false;
        if (!Intrinsics.areEqual(vacancyRecommendedPrice, that.vacancyRecommendedPrice)) return false;
        if (connectionLevel != that.connectionLevel) return false;
        if (!Intrinsics.areEqual(isVacancyExchange, that.isVacancyExchange)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // This folds fields in declaration order with multiplier 31, and null counts as 0. For
        // example, with isActive true and isVacancyExchangeEnabled false, result is 1 and then
        // 31*1+0 = 31 before groupId is added.
        int result = isActive ? 1 : 0;
        result = 31 * result + (isVacancyExchangeEnabled ? 1 : 0);
        result = 31 * result + (groupId == null ? 0 : groupId.hashCode());
        result = 31 * result + (hasGroupToken == null ? 0 : hasGroupToken.hashCode());
        result = 31 * result + (moderationStatus == null ? 0 : moderationStatus.hashCode());
        result = 31 * result + (vacancyPrice == null ? 0 : vacancyPrice.hashCode());
        result = 31 * result + (vacancyRecommendedPrice == null ? 0 : vacancyRecommendedPrice.hashCode());
        result = 31 * result + (connectionLevel == null ? 0 : connectionLevel.hashCode());
        result = 31 * result + (isVacancyExchange == null ? 0 : isVacancyExchange.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsSettingsWorkiDto(isActive=" + isActive
                + ", isVacancyExchangeEnabled=" + isVacancyExchangeEnabled
                + ", groupId=" + groupId
                + ", hasGroupToken=" + hasGroupToken
                + ", moderationStatus=" + moderationStatus
                + ", vacancyPrice=" + vacancyPrice
                + ", vacancyRecommendedPrice=" + vacancyRecommendedPrice
                + ", connectionLevel=" + connectionLevel
                + ", isVacancyExchange=" + isVacancyExchange + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // For example, a null hasGroupToken writes the single int 0, while Boolean.TRUE writes 1
        // and then 1. Any change to this order must be mirrored in CREATOR, or every later field
        // is read from the wrong position.
        parcel.writeInt(isActive ? 1 : 0);
        parcel.writeInt(isVacancyExchangeEnabled ? 1 : 0);
        parcel.writeParcelable(groupId, flags);
        if (hasGroupToken == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(hasGroupToken ? 1 : 0);
        }
        if (moderationStatus == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            moderationStatus.writeToParcel(parcel, flags);
        }
        parcel.writeString(vacancyPrice);
        if (vacancyRecommendedPrice == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(vacancyRecommendedPrice);
        }
        if (connectionLevel == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            connectionLevel.writeToParcel(parcel, flags);
        }
        if (isVacancyExchange == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(isVacancyExchange ? 1 : 0);
        }
    }

    /**
     * Gson maps the JSON values "0", "1" and "2" to these constants through SerializedName. In a
     * parcel, the constant name is written instead of the number.
     */
    public enum ModerationStatusDto implements Parcelable {
        @SerializedName("0") PENDING(0),
        @SerializedName("1") APPROVED(1),
        @SerializedName("2") DECLINED(2);

        private final int value;

        ModerationStatusDto(int value) {
            this.value = value;
        }

        /**
         * A new array is built on every call, so a caller that modifies it does not affect other
         * callers.
         */
        public static final ModerationStatusDto[] allValues() {
            return new ModerationStatusDto[]{PENDING, APPROVED, DECLINED};
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The constant name is the parcel format. On reading, valueOf throws
            // IllegalArgumentException for a name with no matching constant.
            dest.writeString(name());
        }

        public static final Parcelable.Creator<ModerationStatusDto> CREATOR =
                new Parcelable.Creator<>() {
                    @Override
                    public ModerationStatusDto createFromParcel(Parcel source) {
                        return ModerationStatusDto.valueOf(source.readString());
                    }

                    @Override
                    public ModerationStatusDto[] newArray(int size) {
                        return new ModerationStatusDto[size];
                    }
                };
    }
}
