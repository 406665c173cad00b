/*
 * Carries a user's online status as Gson reads it from the API's JSON and compares it by value;
 * all three fields are final and set once, by the constructor or by Gson.
 */
package com.vk.api.generated.users.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A user's online status as the API gives it; visible is false when the API told nothing about it.
 */
public final class UsersOnlineInfoDto {
    @SerializedName("visible")
    public final boolean visible;

    /**
     * isOnline and lastSeen are boxed, so an absent key stays null rather than becoming false or
     * 0.
     */
    @SerializedName("is_online")
    public final Boolean isOnline;

    @SerializedName("last_seen")
    public final Integer lastSeen;

    public UsersOnlineInfoDto(boolean visible, Boolean isOnline, Integer lastSeen) {
        this.visible = visible;
        this.isOnline = isOnline;
        this.lastSeen = lastSeen;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsersOnlineInfoDto)) {
            return false;
        }
        UsersOnlineInfoDto other = (UsersOnlineInfoDto) obj;
        // Objects.equals counts two nulls as equal, so two instances that both lack lastSeen still
        // match.
        return visible == other.visible && Objects.equals(isOnline, other.isOnline) && Objects.equals(lastSeen, other.lastSeen);
    }

    @Override
    public int hashCode() {
        return Objects.hash(visible, isOnline, lastSeen);
    }

    @Override
    public String toString() {
        return "UsersOnlineInfoDto(visible=" + visible + ", isOnline=" + isOnline + ", lastSeen=" + lastSeen + ")";
    }
}
