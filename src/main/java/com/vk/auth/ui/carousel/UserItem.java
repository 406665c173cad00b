/*
 * Represents one saved account in a user carousel: user id, exchange token, display name, optional
 * avatar, an unread-notification count and a profile type. It can be passed between Android
 * components as a Parcelable. writeToParcel and CREATOR use one fixed field order. The profile
 * type crosses the parcel as its int code and is rebuilt through ProfileType's fromCode, so an
 * unrecognised code arrives as MAIN. Name, avatar and notificationsCount can change after
 * construction.
 */
package com.vk.auth.ui.carousel;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.auth.main.UsersStore;
import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserItem implements Parcelable {
    public final UserId userId;
    public final String exchangeToken;
    /**
     * Mutable, yet included in equals and hashCode, so changing name, avatar or notificationsCount
     * changes the hash of an item already held in a hash-based collection.
     */
    public String name;
    public String avatar;
    public int notificationsCount;
    public final UsersStore.UserEntry.ProfileType profileType;

    public UserItem(UserId userId, String exchangeToken, String name, String avatar, int notificationsCount, UsersStore.UserEntry.ProfileType profileType) {
        this.userId = userId;
        this.exchangeToken = exchangeToken;
        this.name = name;
        this.avatar = avatar;
        this.notificationsCount = notificationsCount;
        this.profileType = profileType;
    }

    public static final UserItemCompanion Companion = new UserItemCompanion(null);

    public static final class UserItemCompanion {
        public UserItemCompanion() {
        }

        public UserItemCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final UserId getUserId() {
        return this.userId;
    }

    public final String getExchangeToken() {
        return this.exchangeToken;
    }

    public final String getName() {
        return this.name;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final int getNotificationsCount() {
        return this.notificationsCount;
    }

    public final UsersStore.UserEntry.ProfileType getProfileType() {
        return this.profileType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dataParcel, int flags) {
        // Field order here must match the reads in CREATOR exactly; the user id goes first as a
        // nested Parcelable with no write flags.
        dataParcel.writeParcelable(this.userId, 0);
        dataParcel.writeString(this.exchangeToken);
        dataParcel.writeString(this.name);
        dataParcel.writeString(this.avatar);
        dataParcel.writeInt(this.notificationsCount);
        // Written as the stable int code rather than the enum, so the value survives constant
        // reordering.
        dataParcel.writeInt(this.profileType.getCode());
    }

    @Override
    public String toString() {
        return "UserItem(userId=" + this.userId + ", exchangeToken=" + this.exchangeToken + ", name=" + this.name + ", avatar=" + this.avatar + ", notificationsCount=" + this.notificationsCount + ", profileType=" + this.profileType + ')';
    }

    @Override
    public int hashCode() {
        // Only avatar may be null here; a null userId, exchangeToken, name or profileType throws
        // NullPointerException.
        int result = 0;
        result = 31 * result + this.userId.hashCode();
        result = 31 * result + this.exchangeToken.hashCode();
        result = 31 * result + this.name.hashCode();
        result = 31 * result + (this.avatar == null ? 0 : this.avatar.hashCode());
        result = 31 * result + this.notificationsCount;
        result = 31 * result + this.profileType.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UserItem)) return false;
        UserItem that = (UserItem) other;
        if (!Intrinsics.areEqual(this.userId, that.userId)) return false;
        if (!Intrinsics.areEqual(this.exchangeToken, that.exchangeToken)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.avatar, that.avatar)) return false;
        if (this.notificationsCount != that.notificationsCount) return false;
        return this.profileType == that.profileType;
    }

    public static final Creator<UserItem> CREATOR = new Creator<UserItem>() {
        @Override
        public UserItem createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so the reads follow the write order. UserId's
            // class loader lets readParcelable find its CREATOR, and the last int goes through
            // fromCode; e.g. code 2 gives EDU, and an unknown code gives MAIN.
            return new UserItem((UserId) parcel.readParcelable(UserId.class.getClassLoader()), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), UsersStore.UserEntry.ProfileType.Companion.fromCode(parcel.readInt()));
        }

        @Override
        public UserItem[] newArray(int size) {
            return new UserItem[size];
        }
    };
}
