/*
 * An immutable profile record for one account: a UserId, a name, avatar, phone and email strings
 * that may be null, and an int counter. It goes through Serializer as a UserId parcelable, four
 * strings and one int, in that fixed order. CREATOR's create rebuilds the record by reading them
 * back in the same sequence. equals, hashCode and toString each cover all six fields.
 */
package com.vk.superapp.multiaccount.impl;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import xsna.lqh;
import xsna.xba;

public final class MultiAccountUserData extends Serializer.StreamParcelableAdapter {

    public final UserId userId;
    public final String name;
    public final String avatar;
    public final String phone;
    public final String email;
    public final int counter;

    public static final Companion Companion = new Companion(null);

    public MultiAccountUserData(UserId userId,
                                String name,
                                String avatar,
                                String phone,
                                String email,
                                int counter) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.phone = phone;
        this.email = email;
        this.counter = counter;
    }

    public final UserId getUserId() {
        return this.userId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final int getCounter() {
        return this.counter;
    }

    //region Overrides

    public static final Serializer.Creator<MultiAccountUserData> CREATOR = new Serializer.Creator<MultiAccountUserData>() {
        @Override
        public MultiAccountUserData create(Serializer serializer) {
            // Java evaluates the arguments left to right, so the reads run in parameter order,
            // userId, name, avatar, phone, email and then the int, which must stay aligned with
            // serializeTo.
            return new MultiAccountUserData(
                    (UserId) serializer.readParcelable(UserId.class.getClassLoader()),
                    serializer.readString(),
                    serializer.readString(),
                    serializer.readString(),
                    serializer.readString(),
                    serializer.readInt()
            );
        }

        @Override
        public MultiAccountUserData[] newArray(int i) {
            return new MultiAccountUserData[i];
        }
    };

    @Override
    public void serializeTo(Serializer serializer) {
        // The order of these writes is the wire format; any change must be mirrored in
        // CREATOR.create.
        serializer.writeParcelable(this.userId);
        serializer.writeString(this.name);
        serializer.writeString(this.avatar);
        serializer.writeString(this.phone);
        serializer.writeString(this.email);
        // the counter is always written as 0
        serializer.writeInt(0);
    }

    @Override
    public String toString() {
        return "MultiAccountUserData(userId=" + this.userId + ", name=" + this.name + ", avatar=" + this.avatar + ", phone=" + this.phone + ", email=" + this.email + ", counter=" + this.counter + ")";
    }

    @Override
    public int hashCode() {
        int result = 0;

        // userId and name are hashed without a null check, so this method needs both non-null,
        // while avatar, phone and email each contribute 0 when null.
        result = result * 31 + this.userId.hashCode();
        result = result * 31 + this.name.hashCode();
        result = result * 31 + (this.avatar != null ? this.avatar.hashCode() : 0);
        result = result * 31 + (this.phone != null ? this.phone.hashCode() : 0);
        result = result * 31 + (this.email != null ? this.email.hashCode() : 0);
        // Integer.hashCode returns the int itself, so counter adds its raw value in the last step.
        result = result * 31 + Integer.hashCode(this.counter);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MultiAccountUserData)) return false;

        final MultiAccountUserData userData = (MultiAccountUserData) other;
        // All six fields must match; the five object fields go through lqh.e and the counter is
        // compared as an int.
        if (!lqh.e(this.userId, userData.userId)) return false;
        if (!lqh.e(this.name, userData.name)) return false;
        if (!lqh.e(this.avatar, userData.avatar)) return false;
        if (!lqh.e(this.phone, userData.phone)) return false;
        if (!lqh.e(this.email, userData.email)) return false;
        if (this.counter != userData.counter) return false;

        return true;
    }

    //endregion

    public static final class Companion {
        public Companion(){}
        public /* synthetic */ Companion(xba defaultConstructorMarker) {
            this();
        }
    }
}
