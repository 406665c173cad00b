/*
 * Declares an analytics contract through which callers report app openings, launches and actions,
 * menu and dialog clicks, sync events, permission states, users, errors and free-form events, and
 * request a session id as an Observable. Nested enums supply the fixed choices that several of
 * these methods take. Two immutable value classes carry sync and permission data and use
 * value-based equality. A nested singleton factory wraps a UserId in a Bundle under one key.
 */
package com.vk.superapp.bridges;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vk.dto.common.id.UserId;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import io.reactivex.rxjava3.core.Observable;
import kotlin.text.StringsKt;

public interface SuperappAnalyticsBridge {
    void logCustomEvent(String eventName, Map<String, String> params);

    void initialize(Application application);

    void logAppOpened(long appId, UserId requireId);

    void logAppLaunch(long appId, UserId requireId, String launchId);

    void logAppAction(long appId, UserId requireId, String action);

    void logAppEvent(long appId, UserId requireId, String action);

    void logRecommendation(boolean isGroup, int ownerId, String appRecommendationSource, String referrer);

    void logActionMenuClose(boolean isGroup, int ownerId, ActionMenuCloseCause cause, String appMenuSource, String referrer);

    void logActionMenuClick(boolean isFavorite, long appId, ActionMenuClick action);

    void logDialogAction(long appId, DialogActionClick modalMenuCloseReason);

    void logSyncEvent(VkRunSyncEvent event);

    void reportPermissions(List<VkRunPermissionItem> permissions);

    void logUser(UserId userId);

    void logUserView(UserId userId);

    void logEventParams(Bundle params);

    void logEventWithParams(long appId, UserId userId, String eventName, String inDetail, Map<String, String> map);

    void logError(Throwable error);

    void logGamesNotificationsPopup(boolean isGroup, long ownerId, ActionGamesNotificationsPopup action);

    Observable<String> getSessionId(Context context);

    /**
     * Each nested enum here offers allValues, which builds a new array in declaration order on
     * every call, so a caller changing the returned array affects no other caller.
     */
    enum ActionGamesNotificationsPopup {
        SHOWED,
        CLOSED_BY_SWIPE,
        CLOSED_BY_TIMEOUT,
        SETTINGS_OPENED;

        public static ActionGamesNotificationsPopup[] allValues() {
            return new ActionGamesNotificationsPopup[]{SHOWED, CLOSED_BY_SWIPE, CLOSED_BY_TIMEOUT, SETTINGS_OPENED};
        }
    }

    enum ActionMenuCloseCause {
        SHARE,
        REMOVE_FROM_FAVORITES,
        COPY,
        ADD_TO_HOME_SCREEN,
        ALL_APPS,
        ABOUT_SCREEN,
        REPORT,
        CLEAR_CACHE,
        DELETE,
        ADD_TO_RECOMMENDATIONS,
        REMOVE_FROM_RECOMMENDATIONS,
        FAVE_ADD,
        FAVE_REMOVE;

        public static ActionMenuCloseCause[] allValues() {
            return new ActionMenuCloseCause[]{SHARE, REMOVE_FROM_FAVORITES, COPY, ADD_TO_HOME_SCREEN, ALL_APPS, ABOUT_SCREEN, REPORT, CLEAR_CACHE, DELETE, ADD_TO_RECOMMENDATIONS, REMOVE_FROM_RECOMMENDATIONS, FAVE_ADD, FAVE_REMOVE};
        }
    }

    enum ActionMenuClick {
        ADD_TO_FAVORITES,
        ENABLE_NOTIFICATIONS,
        DISABLE_NOTIFICATIONS,
        ENABLE_BADGES,
        DISABLE_BADGES,
        SHOW_DEBUG_MENU,
        HIDE_DEBUG_MENU,
        ADD_TO_RECOMMENDATIONS,
        REMOVE_FROM_RECOMMENDATIONS;

        public static ActionMenuClick[] allValues() {
            return new ActionMenuClick[]{ADD_TO_FAVORITES, ENABLE_NOTIFICATIONS, DISABLE_NOTIFICATIONS, ENABLE_BADGES, DISABLE_BADGES, SHOW_DEBUG_MENU, HIDE_DEBUG_MENU, ADD_TO_RECOMMENDATIONS, REMOVE_FROM_RECOMMENDATIONS};
        }
    }

    enum DialogActionClick {
        RECOMMENDATION_MODAL_RECOMMEND,
        RECOMMENDATION_MODAL_CANCEL;

        public static DialogActionClick[] allValues() {
            return new DialogActionClick[]{RECOMMENDATION_MODAL_RECOMMEND, RECOMMENDATION_MODAL_CANCEL};
        }
    }

    /**
     * Pairs a permission with whether it was granted; both fields are final, so an instance never
     * changes after construction.
     */
    final class VkRunPermissionItem {
        public final VkRunPermission permission;
        public final boolean isGranted;

        public VkRunPermissionItem(VkRunPermission permission, boolean isGranted) {
            this.permission = permission;
            this.isGranted = isGranted;
        }

        public final VkRunPermission getPermission() {
            return this.permission;
        }

        public final boolean getIsGranted() {
            return this.isGranted;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // The instanceof check also rejects null, so equals(null) returns false.
            if (!(other instanceof VkRunPermissionItem)) return false;
            VkRunPermissionItem that = (VkRunPermissionItem) other;
            // Enum constants are singletons, so reference comparison decides equality of the
            // permission.
            if (this.permission != that.permission) return false;
            return this.isGranted == that.isGranted;
        }

        @Override
        public int hashCode() {
            // Requires a non-null permission; if the permission hashes to h, a granted item gives
            // 31*h + 1 and a denied one 31*h, so the two differ.
            int result = permission.hashCode();
            result = 31 * result + (this.isGranted ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "VkRunPermissionItem(permission=" + this.permission + ", isGranted=" + this.isGranted + ")";
        }

        public enum VkRunPermission {
            LOCATION,
            GOOGLE_FIT,
            ACTIVITY_RECOGNITION,
            PERMISSION_NOTIFICATION;

            /**
             * Holds the lookup helper; the one shared instance is created when the enum class is
             * initialized.
             */
            public static final Companion Companion = new Companion(null);

            public static final class Companion {
                public Companion() {
                }

                /**
                 * The marker argument is ignored; this only delegates to the no-argument
                 * constructor.
                 */
                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                // Case-insensitive lookup by constant name; null when nothing matches.
                public final VkRunPermission findByName(String permissionName) {
                    // Returns the first constant in declaration order whose name matches, e.g.
                    // "google_fit" yields GOOGLE_FIT, while a null or unknown name falls through
                    // to null.
                    for (VkRunPermission p : VkRunPermission.values()) {
                        if (StringsKt.equals(p.name(), permissionName, true)) {
                            return p;
                        }
                    }
                    return null;
                }
            }

            public static VkRunPermission[] allValues() {
                return new VkRunPermission[]{LOCATION, GOOGLE_FIT, ACTIVITY_RECOGNITION, PERMISSION_NOTIFICATION};
            }
        }
    }

    /**
     * Immutable pair of integers passed to logSyncEvent; equality and hashing use both fields.
     */
    final class VkRunSyncEvent {
        public final int time;
        public final int amountOfDays;

        public VkRunSyncEvent(int time, int amountOfDays) {
            this.time = time;
            this.amountOfDays = amountOfDays;
        }

        public final int getAmountOfDays() {
            return this.amountOfDays;
        }

        public final int getTime() {
            return this.time;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof VkRunSyncEvent)) return false;
            VkRunSyncEvent that = (VkRunSyncEvent) other;
            if (this.time != that.time) return false;
            return this.amountOfDays == that.amountOfDays;
        }

        @Override
        public int hashCode() {
            // Integer.hashCode returns the value itself, so time 2 and amountOfDays 3 hash to 31*2
            // + 3 = 65.
            int result = Integer.hashCode(this.time);
            result = 31 * result + Integer.hashCode(this.amountOfDays);
            return result;
        }

        @Override
        public String toString() {
            return "VkRunSyncEvent(time=" + this.time + ", amountOfDays=" + this.amountOfDays + ")";
        }
    }

    /**
     * Stateless helper reached through INSTANCE; each createBundle call returns a new Bundle
     * holding only the given id.
     */
    final class UserIdBundleFactory {
        public static final UserIdBundleFactory INSTANCE = new UserIdBundleFactory();

        public final Bundle createBundle(UserId userId) {
            Bundle bundle = new Bundle();
            // Stored under the key "USER_ID"; whoever reads the Bundle must use the same key.
            bundle.putParcelable("USER_ID", userId);
            return bundle;
        }
    }
}
