package com.syvitix.android.auth;

import com.syvitix.android.cache.ProfileCache;
import com.vk.app.AppContainer;
import com.vk.core.preference.Preference;
import com.vk.dto.user.UserProfile;
import xsna.AppStateTracker;

/**
 * The signed-in account and its story settings as the server last gave them (kept in the
 * preferences: until the server says otherwise, a signed-in user may create and answer stories).
 */
public final class VkAccountManager {

    private static final String PREFS = "vk_account";
    private static final long DISCOVER_FEED_TTL = 60 * 60 * 1000L;

    private VkAccountManager() {
    }

    public static Account getCurrent() {
        return new Account(AppContainer.get().getUid());
    }

    /** Keeps the story settings of the account ("stories" of account.getInfo). */
    public static void setStorySettings(int maxVideoDuration, boolean canCreate, boolean canReply) {
        Preference.putLong(PREFS, "max_story_video_duration", maxVideoDuration);
        Preference.putLong(PREFS, "can_create_stories", canCreate ? 1 : 0);
        Preference.putLong(PREFS, "can_reply_stories", canReply ? 1 : 0);
    }

    public static final class Account {
        private final int uid;

        Account(int uid) {
            this.uid = uid;
        }

        public UserProfile getProfile() {
            return ProfileCache.Companion.getProfile(uid);
        }

        /** In milliseconds; 0 when the server has not given it. */
        public int getMaxStoryVideoDuration() {
            return (int) Preference.getLong(PREFS, "max_story_video_duration", 0);
        }

        public boolean canCreateStories() {
            return uid != 0 && Preference.getLong(PREFS, "can_create_stories", 1) == 1;
        }

        public boolean canReplyToStories() {
            return uid != 0 && Preference.getLong(PREFS, "can_reply_stories", 1) == 1;
        }

        public boolean isAuthorized() {
            return uid != 0;
        }

        /** Whether the app runs in the foreground (one of its activities is resumed). */
        public boolean isAppAlive() {
            return AppStateTracker.INSTANCE.currentActivity() != null;
        }

        /** Discover items loaded before this time (ms) are stale; 0 when the server has not reset them. */
        public long getDiscoverItemsResetTime() {
            return Preference.getLong(PREFS, "discover_items_reset_time", 0);
        }

        public long getDiscoverCategoriesResetTime() {
            return Preference.getLong(PREFS, "discover_categories_reset_time", 0);
        }

        /** How long (ms) loaded discover categories stay fresh; 0 when the feed's lifetime applies. */
        public long getDiscoverCategoriesTtl() {
            return Preference.getLong(PREFS, "discover_categories_ttl", 0);
        }

        /** How long (ms) a loaded discover feed stays fresh. */
        public long getDiscoverFeedTtl() {
            return Preference.getLong(PREFS, "discover_feed_ttl", DISCOVER_FEED_TTL);
        }
    }
}
