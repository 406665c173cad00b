/*
 * Immutable account record holding a user id, name, avatar, phone, email and counter, compared by
 * value over all six fields. It is written to a Serializer stream in a fixed order and rebuilt by
 * CREATOR, which reads the userId as a parcelable, then four strings, then one int.
 */
package com.vk.superapp.multiaccount.api;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MultiAccountUserData extends Serializer.StreamParcelableAdapter {

    public final UserId userId;
    public final String name;
    public final String avatar;
    public final String phone;
    public final String email;
    public final int counter;

    public MultiAccountUserData(UserId userId, String name, String avatar, String phone, String email, int counter) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.phone = phone;
        this.email = email;
        this.counter = counter;
    }

    public static final MultiAccountUserData.Companion Companion = new MultiAccountUserData.Companion(null);

    public static final Serializer.Creator<MultiAccountUserData> CREATOR = new Serializer.Creator<>() {

        @Override
        public MultiAccountUserData createFromSerializer(Serializer s) {
            // Argument order matches both the constructor and the write order: userId, name,
            // avatar, phone, email, counter.
            return new MultiAccountUserData((UserId) s.readParcelable(UserId.class.getClassLoader()), s.readString(), s.readString(), s.readString(), s.readString(), s.readInt());
        }

        @Override
        public MultiAccountUserData[] newArray(int size) {
            return new MultiAccountUserData[size];
        }

    };

    @Override
    public void serializeTo(Serializer s) {
        // The write order here must mirror the reads in CREATOR.
        s.writeParcelable(userId);
        s.writeString(name);
        s.writeString(avatar);
        s.writeString(phone);
        s.writeString(email);
        // the counter is always written as zero
        s.writeInt(0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MultiAccountUserData)) {
            return false;
        }
        MultiAccountUserData data = (MultiAccountUserData) other;
        // areEqual treats two nulls as equal, so every reference field compares null-safely.
        if (!Intrinsics.areEqual(userId, data.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, data.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(avatar, data.avatar)) {
            return false;
        }
        if (!Intrinsics.areEqual(phone, data.phone)) {
            return false;
        }
        if (!Intrinsics.areEqual(email, data.email)) {
            return false;
        }
        return counter == data.counter;
    }

    @Override
    public int hashCode() {
        // Chains the fields with a factor of 31, and a null avatar, phone or email adds 0. userId
        // and name are dereferenced, so a null in either throws. For example, userId hash 1, name
        // hash 2, three nulls and counter 3 give (31+2)*31 = 1023, then 1023*31*31*31 + 3 =
        // 30476196. Large values wrap silently in int arithmetic.
        int hash = ((userId.hashCode() * 31) + name.hashCode()) * 31;
        return ((((((hash + (avatar == null ? 0 : avatar.hashCode())) * 31) + (phone == null ? 0 : phone.hashCode())) * 31) + (email != null ? email.hashCode() : 0)) * 31) + Integer.hashCode(counter);
    }

    @Override
    public String toString() {
        return "MultiAccountUserData(userId=" + userId + ", name=" + name + ", avatar=" + avatar + ", phone=" + phone + ", email=" + email + ", counter=" + counter + ')';
    }

    public final String getAvatar() {
        return avatar;
    }

    /**
     * Returns the value held in memory, as passed to the constructor.
     */
    public final int getCounter() {
        return counter;
    }

    public final String getEmail() {
        return email;
    }

    public final String getName() {
        return name;
    }

    public final String getPhone() {
        return phone;
    }

    public final UserId getUserId() {
        return userId;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
