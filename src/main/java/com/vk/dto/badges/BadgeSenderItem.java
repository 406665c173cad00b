/*
 * Holds one sender entry of a badge: a sender id, the badge, the sending user, a primary flag, and
 * description and subtitle texts. serializeTo writes five fields in a fixed order, and the
 * Serializer constructor reads them back in that same order. Subtitle is not in the stream, so a
 * deserialized item has a null subtitle. Parcel writing and describeContents delegate to the
 * StreamParcelable default implementations.
 */
package com.vk.dto.badges;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BadgeSenderItem implements Serializer.StreamParcelable {
    /**
     * Rebuilds each item through the Serializer constructor.
     */
    public static final Serializer.Creator<BadgeSenderItem> CREATOR = new Serializer.Creator<BadgeSenderItem>() {
        @Override
        public BadgeSenderItem createFromSerializer(Serializer serializer) {
            return new BadgeSenderItem(serializer);
        }

        @Override
        public BadgeSenderItem[] newArray(int i) {
            return new BadgeSenderItem[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    public final BadgeItem badge;
    public final String description;
    public final boolean primary;
    /**
     * The only non-final field, so the sender can be replaced after construction.
     */
    public UserSender sender;
    public final int senderId;
    public final String subtitle;

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public final BadgeItem getBadge() {
        return this.badge;
    }

    public final String getDescription() {
        return this.description;
    }

    public final UserSender getSender() {
        return this.sender;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // This order (int, badge, sender, boolean, string) must match the reads in the Serializer
        // constructor.
        serializer.writeInt(this.senderId);
        serializer.writeStreamParcelable(this.badge);
        serializer.writeStreamParcelable(this.sender);
        serializer.writeBoolean(this.primary);
        serializer.writeString(this.description);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public BadgeSenderItem(int senderId, BadgeItem badgeItem, UserSender userSender, boolean primary, String description, String subtitle) {
        this.senderId = senderId;
        this.badge = badgeItem;
        this.sender = userSender;
        this.primary = primary;
        this.description = description;
        this.subtitle = subtitle;
    }

    /**
     * Bit 16 of mask nulls description and bit 32 nulls subtitle, whatever values were passed.
     * Example: mask 32 keeps description and sets subtitle to null.
     */
    public BadgeSenderItem(int senderId, BadgeItem badgeItem, UserSender userSender, boolean primary, String description, String subtitle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(senderId, badgeItem, userSender, primary, (mask & 16) != 0 ? null : description, (mask & 32) != 0 ? null : subtitle);
    }

    public BadgeSenderItem(Serializer serializer) {
        // Java evaluates arguments left to right, which keeps these reads in serializeTo's order.
        // Mask 32 leaves subtitle null.
        this(serializer.readInt(), (BadgeItem) serializer.readStreamParcelable(BadgeItem.class.getClassLoader()), (UserSender) serializer.readStreamParcelable(UserSender.class.getClassLoader()), serializer.readBoolean(), serializer.readString(), null, 32, null);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
