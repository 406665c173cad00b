/*
 * Defines the contract for a store of saved user accounts, together with the entry value type it
 * holds and a stand-by implementation that keeps nothing. Each entry carries a user id, display
 * name, optional avatar, exchange token, login flag and a profile type, plus a mutable last-use
 * time. ProfileType converts to and from a stable int code, and unknown codes fall back to MAIN.
 * Companion points at the single StoreHolder, whose getStore hands out the EMPTY implementation:
 * its boolean methods answer false and its list methods answer empty lists.
 */
package com.vk.auth.main;

import android.content.Context;

import com.vk.dto.common.id.UserId;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface UsersStore {
    StoreHolder Companion = StoreHolder.instance;

    /**
     * Immutable apart from lastUsed; equals and hashCode deliberately skip lastUsed, so two
     * entries for the same account that differ only in last-use time compare equal.
     */
    final class UserEntry {
        public final UserId userId;
        public final String name;
        public final String avatar;
        public final String exchangeToken;
        public final boolean loggedIn;
        public final ProfileType profileType;
        /**
         * Stays 0 when the six-argument constructor is used; only the seven-argument constructor
         * sets it.
         */
        public long lastUsed;

        public UserEntry(UserId userId, String name, String avatar, String exchangeToken, boolean loggedIn, ProfileType profileType) {
            this.userId = userId;
            this.name = name;
            this.avatar = avatar;
            this.exchangeToken = exchangeToken;
            this.loggedIn = loggedIn;
            this.profileType = profileType;
        }

        /**
         * Delegates first so every final field is set, then records the last-use time.
         */
        public UserEntry(UserId userId, String name, String avatar, String exchangeToken, boolean loggedIn, long lastUsed, ProfileType profileType) {
            this(userId, name, avatar, exchangeToken, loggedIn, profileType);
            this.lastUsed = lastUsed;
        }

        public final UserId getUserId() {
            return userId;
        }

        public final String getName() {
            return name;
        }

        public final String getAvatar() {
            return avatar;
        }

        public final String getExchangeToken() {
            return exchangeToken;
        }

        public final long getLastUsed() {
            return lastUsed;
        }

        public final boolean isLoggedIn() {
            return loggedIn;
        }

        public final ProfileType getProfileType() {
            return profileType;
        }

        @Override
        public String toString() {
            return "UserEntry(userId=" + userId + ", name=" + name + ", avatar=" + avatar + ", exchangeToken=" + exchangeToken + ", loggedIn=" + loggedIn + ", profileType=" + profileType + ')';
        }

        @Override
        public int hashCode() {
            // Only avatar may be null here; a null userId, name, exchangeToken or profileType
            // makes this throw NullPointerException, while equals tolerates nulls through
            // Intrinsics.areEqual.
            int result = 0;
            result = 31 * result + userId.hashCode();
            result = 31 * result + name.hashCode();
            result = 31 * result + (avatar == null ? 0 : avatar.hashCode());
            result = 31 * result + exchangeToken.hashCode();
            result = 31 * result + (loggedIn ? 1 : 0);
            result = 31 * result + profileType.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof UserEntry)) return false;
            UserEntry that = (UserEntry) other;
            if (!Intrinsics.areEqual(userId, that.userId)) return false;
            if (!Intrinsics.areEqual(name, that.name)) return false;
            if (!Intrinsics.areEqual(avatar, that.avatar)) return false;
            if (!Intrinsics.areEqual(exchangeToken, that.exchangeToken)) return false;
            // Booleans and the enum are compared directly; enum constants are singletons, so
            // identity equals equality.
            if (loggedIn != that.loggedIn) return false;
            return profileType == that.profileType;
        }

        /**
         * The int code is the form stored outside the process (UserItem parcels it), so existing
         * codes must not be renumbered.
         */
        public enum ProfileType {
            MAIN(0),
            PROMO(1),
            EDU(2);

            private final int code;

            ProfileType(int code) {
                this.code = code;
            }

            public final int getCode() {
                return code;
            }

            public final boolean isEducation() {
                return this == EDU;
            }

            public static final ProfileTypeCompanion Companion = new ProfileTypeCompanion(null);

            public static final class ProfileTypeCompanion {
                public ProfileTypeCompanion() {
                }

                public ProfileTypeCompanion(DefaultConstructorMarker marker) {
                    this();
                }

                /**
                 * Неизвестный код даёт {@link ProfileType#MAIN}.
                 */
                public final ProfileType fromCode(int code) {
                    // Linear scan over the constants in declaration order, stopping at the first
                    // match; e.g. fromCode(1) checks MAIN (0), then PROMO (1), and returns PROMO.
                    ProfileType type = null;
                    for (ProfileType value : values()) {
                        if (value.getCode() == code) {
                            type = value;
                            break;
                        }
                    }
                    return type == null ? ProfileType.MAIN : type;
                }
            }

            /**
             * Builds a fresh array on every call in declaration order, so a caller may modify the
             * result without affecting other callers.
             */
            public static final ProfileType[] allTypes() {
                return new ProfileType[]{MAIN, PROMO, EDU};
            }
        }
    }

    final class StoreHolder {
        public static final StoreHolder instance = new StoreHolder();

        // Заглушка, которая ничего не хранит
        public static final UsersStore EMPTY = new UsersStore() {
            @Override
            public boolean saveUser(Context context, UserEntry userEntry) {
                return false;
            }

            @Override
            public Observable<List<UserEntry>> observeUsers(Context context) {
                // Completes at once without emitting, so a subscriber waiting for a first list
                // receives nothing, not even an empty list.
                return Observable.empty();
            }

            @Override
            public List<UserEntry> getUsers(Context context) {
                return CollectionsKt.emptyList();
            }

            @Override
            public List<UserEntry> getStoredUsers() {
                return CollectionsKt.emptyList();
            }

            @Override
            public boolean updateUser(Context context, UserId userId, String firstName, String lastName, String exchangeToken) {
                return false;
            }

            @Override
            public boolean hasUser(Context context, UserId userId) {
                return false;
            }

            @Override
            public boolean removeUser(Context context, UserId userId) {
                return false;
            }
        };

        /**
         * Always the same EMPTY instance; there is no way to swap in another store through this
         * holder.
         */
        public final UsersStore getStore() {
            return EMPTY;
        }
    }

    boolean saveUser(Context context, UserEntry userEntry);

    Observable<List<UserEntry>> observeUsers(Context context);

    List<UserEntry> getUsers(Context context);

    List<UserEntry> getStoredUsers();

    boolean updateUser(Context context, UserId userId, String firstName, String lastName, String exchangeToken);

    boolean hasUser(Context context, UserId userId);

    boolean removeUser(Context context, UserId userId);

}
