/*
 * Value object for one game notification: app, user profile, type, text, unread flag, request id,
 * optional sender id, date, key and name, all set in one constructor. unread is the only field
 * that can change after construction. equals, hashCode and toString all cover every one of the ten
 * fields, unread included.
 */
package com.vk.superapp.games.dto;

import com.vk.api.generated.users.dto.UsersUserFullDto;

import kotlin.jvm.internal.Intrinsics;

public final class GameNotificationDTO {
    public final SectionAppItem app;
    public final UsersUserFullDto userProfile;
    public final Type type;
    public final String text;

    /**
     * Because unread is mutable and part of equals and hashCode, changing it while the object sits
     * in a hash-based collection makes the object unfindable there.
     */
    public boolean unread;
    public final int requestId;
    /**
     * Boxed so that the absence of a sender id can be represented as null.
     */
    public final Integer fromId;
    public final int date;
    public final String key;
    public final String name;

    /**
     * Arguments are assigned in field order, with no null checks or validation.
     */
    public GameNotificationDTO(SectionAppItem sectionAppItem, UsersUserFullDto usersUserFullDto, Type type, String str, boolean z, int i, Integer num, int i2, String str2, String str3) {
        this.app = sectionAppItem;
        this.userProfile = usersUserFullDto;
        this.type = type;
        this.text = str;
        this.unread = z;
        this.requestId = i;
        this.fromId = num;
        this.date = i2;
        this.key = str2;
        this.name = str3;
    }

    public final SectionAppItem getApp() {
        return this.app;
    }

    public final int getDate() {
        return this.date;
    }

    public final Integer getFromId() {
        return this.fromId;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getRequestId() {
        return this.requestId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameNotificationDTO)) {
            return false;
        }
        GameNotificationDTO gameNotificationDTO = (GameNotificationDTO) obj;
        // type is compared by identity; the other object fields go through Intrinsics.areEqual,
        // which treats two nulls as equal.
        return Intrinsics.areEqual(this.app, gameNotificationDTO.app) && Intrinsics.areEqual(this.userProfile, gameNotificationDTO.userProfile) && this.type == gameNotificationDTO.type && Intrinsics.areEqual(this.text, gameNotificationDTO.text) && this.unread == gameNotificationDTO.unread && this.requestId == gameNotificationDTO.requestId && Intrinsics.areEqual(this.fromId, gameNotificationDTO.fromId) && this.date == gameNotificationDTO.date && Intrinsics.areEqual(this.key, gameNotificationDTO.key) && Intrinsics.areEqual(this.name, gameNotificationDTO.name);
    }

    public final String getText() {
        return this.text;
    }

    public final Type getType() {
        return this.type;
    }

    public final UsersUserFullDto getUserProfile() {
        return this.userProfile;
    }

    @Override
    public int hashCode() {
        // app, userProfile and type are dereferenced without a check, so a null in any of them
        // throws here, unlike in equals.
        int hashCode = ((((this.app.hashCode() * 31) + this.userProfile.hashCode()) * 31) + this.type.hashCode()) * 31;
        String str = this.text;
        // A null text adds 0 instead of throwing; fromId, key and name below follow the same rule.
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        // unread adds 1 when set and 0 otherwise, so flipping it changes the hash.
        int i = this.unread ? 1 : 0;
        int hashCode3 = (((hashCode2 + i) * 31) + Integer.hashCode(this.requestId)) * 31;
        Integer num = this.fromId;
        int hashCode4 = (((hashCode3 + (num == null ? 0 : num.hashCode())) * 31) + Integer.hashCode(this.date)) * 31;
        String str2 = this.key;
        int hashCode5 = (hashCode4 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.name;
        return hashCode5 + (str3 != null ? str3.hashCode() : 0);
    }

    public enum Type {
        Request(),
        Invite(),
        Unknown();

        Type() {
        }

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static final Type[] allValues() {
            return new Type[]{Request, Invite, Unknown};
        }
    }

    @Override
    public String toString() {
        return "GameNotificationDTO(app=" + this.app + ", userProfile=" + this.userProfile + ", type=" + this.type + ", text=" + this.text + ", unread=" + this.unread + ", requestId=" + this.requestId + ", fromId=" + this.fromId + ", date=" + this.date + ", key=" + this.key + ", name=" + this.name + ")";
    }
}
