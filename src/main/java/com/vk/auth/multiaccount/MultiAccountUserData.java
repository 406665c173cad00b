/*
 * Holds one account's identifier, name, avatar, phone and email as a stream parcelable.
 * serializeTo writes the identifier as a parcelable and then four strings, and CREATOR reads them
 * back in the same order, so that order forms the stored format. Equality compares all five
 * fields, and hashCode folds them together with multiplier 31.
 */
package com.vk.auth.multiaccount;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MultiAccountUserData extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<MultiAccountUserData> CREATOR = new Serializer.Creator<MultiAccountUserData>() {
        @Override
        public MultiAccountUserData createFromSerializer(Serializer serializer) {
            // The four strings are read as name, avatar, phone and email, which matches both the
            // write order and the constructor's parameter order.
            return new MultiAccountUserData((UserId) serializer.readParcelable(UserId.class.getClassLoader()), serializer.readString(),
                    serializer.readString(), serializer.readString(), serializer.readString());
        }

        @Override
        public MultiAccountUserData[] newArray(int size) {
            return new MultiAccountUserData[size];
        }
    };
    public static final Companion companion = new Companion(null);
    public final String avatar;
    public final String email;
    public final String name;
    public final String phone;
    public final UserId userId;

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final UserId getUserId() {
        return this.userId;
    }

    public MultiAccountUserData(UserId userId, String name, String avatar, String phone, String email) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.phone = phone;
        this.email = email;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeParcelable(this.userId);
        serializer.writeString(this.name);
        serializer.writeString(this.avatar);
        serializer.writeString(this.phone);
        serializer.writeString(this.email);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultiAccountUserData)) {
            return false;
        }
        MultiAccountUserData multiAccountUserData = (MultiAccountUserData) obj;
        // Compares field by field and stops at the first difference. Each check is null-safe.
        if (!Intrinsics.areEqual(this.userId, multiAccountUserData.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, multiAccountUserData.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatar, multiAccountUserData.avatar)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.phone, multiAccountUserData.phone)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.email, multiAccountUserData.email)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // userId and name are hashed directly, so they are assumed non-null. A null avatar, phone
        // or email counts as 0. For example, an id hash of 1, a name hash of 2 and three nulls
        // give ((1 × 31 + 2) × 31) × 31 × 31 = 983103. Larger values wrap around as int.
        int withName = ((this.userId.hashCode() * 31) + this.name.hashCode()) * 31;
        String avatar = this.avatar;
        int emailHash = 0;
        int withAvatar = (withName + (avatar == null ? 0 : avatar.hashCode())) * 31;
        String phone = this.phone;
        int withPhone = (withAvatar + (phone == null ? 0 : phone.hashCode())) * 31;
        String email = this.email;
        if (email != null) {
            emailHash = email.hashCode();
        }
        return withPhone + emailHash;
    }

    public String toString() {
        return "MultiAccountUserData(userId=" + this.userId + ", name=" + this.name + ", avatar=" + this.avatar + ", phone=" + this.phone + ", email=" + this.email + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
