/*
 * One badge card: the badge, a count, a position, the users who sent it and an optional donut sum,
 * parceled through Serializer. serializeTo writes badge, count, position, senders and donutSum in
 * that order, and the Serializer constructor reads them back in the same order. When
 * BadgesList.parse builds a card, count holds the counter's value and position its senders_count.
 * Deserializing never leaves senders null.
 */
package com.vk.dto.badges;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProfileBadgeCardItem implements Serializer.StreamParcelable {
    public static final Serializer.Creator<ProfileBadgeCardItem> CREATOR = new Serializer.Creator<ProfileBadgeCardItem>() {
        @Override
        public ProfileBadgeCardItem createFromSerializer(Serializer serializer) {
            return new ProfileBadgeCardItem(serializer);
        }

        @Override
        public ProfileBadgeCardItem[] newArray(int i) {
            return new ProfileBadgeCardItem[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    public final BadgeItem badge;
    /**
     * Holds the counter's value when the card comes from BadgesList.parse.
     */
    public final int count;
    public final String donutSum;
    /**
     * Holds the counter's senders_count when the card comes from BadgesList.parse.
     */
    public final int position;
    public final List<UserSender> senders;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public final BadgeItem getBadge() {
        return this.badge;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getDonutSum() {
        return this.donutSum;
    }

    public final int getPosition() {
        return this.position;
    }

    public final List<UserSender> getSenders() {
        return this.senders;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeStreamParcelable(this.badge);
        serializer.writeInt(this.count);
        serializer.writeInt(this.position);
        // Written as a typed list; the Serializer constructor reads it back with UserSender's
        // class loader.
        serializer.writeTypedList(this.senders);
        serializer.writeString(this.donutSum);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    /**
     * Stores the list as given; an empty list is substituted only on the deserializing path.
     */
    public ProfileBadgeCardItem(BadgeItem badgeItem, int count, int position, List<UserSender> list, String donutSum) {
        this.badge = badgeItem;
        this.count = count;
        this.position = position;
        this.senders = list;
        this.donutSum = donutSum;
    }

    public ProfileBadgeCardItem(Serializer serializer) {
        BadgeItem badgeItem = (BadgeItem) serializer.readStreamParcelable(BadgeItem.class.getClassLoader());
        int count = serializer.readInt();
        int position = serializer.readInt();
        List<UserSender> senders = serializer.readTypedList(UserSender.class.getClassLoader());
        this.badge = badgeItem;
        this.count = count;
        this.position = position;
        // A null list from the stream becomes an empty list.
        this.senders = senders == null ? CollectionsKt.emptyList() : senders;
        this.donutSum = serializer.readString();
    }
}
