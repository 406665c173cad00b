/*
 * Holds a nullable title and message, read from the JSON keys title and message, and moves them
 * through a Parcel. Both are Strings, so the casts in createFromParcel do not check the parcel
 * order of title then message: writing them in one order and reading them in another would swap
 * them without an error. Equality and hashing use both fields.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A warning shown on a community page.
 */
public final class GroupsWarningNotificationDto implements Parcelable {
    public static final Parcelable.Creator<GroupsWarningNotificationDto> CREATOR = new Creator();

    @SerializedName("title")
    private final String title;

    @SerializedName("message")
    private final String message;

    public GroupsWarningNotificationDto(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsWarningNotificationDto)) {
            return false;
        }
        GroupsWarningNotificationDto dto = (GroupsWarningNotificationDto) other;
        // Both strings must match, each compared null-safely, so a null title equals only a null
        // title.
        return Intrinsics.areEqual(this.title, dto.title) && Intrinsics.areEqual(this.message, dto.message);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.message == null ? 0 : this.message.hashCode());
        // With title "a" and message null the hash is (0*31+97)*31+0 = 3007.
        return result;
    }

    @Override
    public String toString() {
        // Nulls print as the text null, for example GroupsWarningNotificationDto(title=a,
        // message=null).
        return "GroupsWarningNotificationDto(title=" + this.title + ", message=" + this.message + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.title);
        parcel.writeValue(this.message);
    }

    public static final class Creator implements Parcelable.Creator<GroupsWarningNotificationDto> {
        @Override
        public GroupsWarningNotificationDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsWarningNotificationDto.class.getClassLoader();
            // The first readValue is the title and the second the message, in the order they were
            // written.
            return new GroupsWarningNotificationDto((String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsWarningNotificationDto[] newArray(int size) {
            return new GroupsWarningNotificationDto[size];
        }
    }
}
