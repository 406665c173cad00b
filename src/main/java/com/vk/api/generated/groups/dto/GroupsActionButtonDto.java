/*
 * Carries a community's action button, with its action type, title and enabled flag, as Gson reads
 * them from "action_type", "title" and "is_enabled". It passes the button between Android
 * components as a Parcelable. The constructor stores every field unchanged as a nullable boxed
 * value. writeToParcel and the Creator must keep one field order: actionType, title, isEnabled.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The action button of a community.
 */
public final class GroupsActionButtonDto implements Parcelable {
    public static final Parcelable.Creator<GroupsActionButtonDto> CREATOR = new Creator();

    @SerializedName("action_type")
    private final String actionType;

    @SerializedName("title")
    private final String title;

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    public GroupsActionButtonDto(String actionType, String title, Boolean isEnabled) {
        this.actionType = actionType;
        this.title = title;
        this.isEnabled = isEnabled;
    }

    public final String getActionType() {
        return this.actionType;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsActionButtonDto)) {
            return false;
        }
        GroupsActionButtonDto dto = (GroupsActionButtonDto) other;
        // Intrinsics.areEqual counts two nulls as equal, so two buttons that both lack a title and
        // match in the other fields are equal.
        return Intrinsics.areEqual(this.actionType, dto.actionType) && Intrinsics.areEqual(this.title, dto.title) && Intrinsics.areEqual(this.isEnabled, dto.isEnabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each field folds in as result * 31 + its hash, with null counting as 0. With actionType
        // and title null and isEnabled TRUE, the result is 1231, which is Boolean.TRUE's hash.
        result = result * 31 + (this.actionType == null ? 0 : this.actionType.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsActionButtonDto(actionType=" + this.actionType + ", title=" + this.title + ", isEnabled=" + this.isEnabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each value with its type and accepts null, so an absent field comes back
        // as null.
        parcel.writeValue(this.actionType);
        parcel.writeValue(this.title);
        parcel.writeValue(this.isEnabled);
    }

    public static final class Creator implements Parcelable.Creator<GroupsActionButtonDto> {
        @Override
        public GroupsActionButtonDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsActionButtonDto.class.getClassLoader();
            // The reads must follow the order in which writeToParcel wrote. A mismatch hands
            // values to the wrong parameter or makes a cast fail.
            return new GroupsActionButtonDto((String) parcel.readValue(loader), (String) parcel.readValue(loader), (Boolean) parcel.readValue(loader));
        }

        @Override
        public GroupsActionButtonDto[] newArray(int size) {
            return new GroupsActionButtonDto[size];
        }
    }
}
