/*
 * Collects the app's feature toggles behind one object and answers questions about them.
 * FeatureConfig fields pair a Features.Type with a function that turns the toggle's value string
 * into a typed config, and the config accessors fall back to the parser's default when that yields
 * null. Lazy flags cache an isEnabled answer on first read, while the other methods query
 * Toggles.manager each call, checking a toggle's on state, its string value, or both. The redesign
 * getters map numeric values to HomeAppbarRedesign, and FriendCellDesign reads per-list objects
 * from the friend cell config's JSON.
 */
package com.vk.toggle

import org.json.JSONArray
import org.json.JSONObject
import toggles.Toggles
import toggles.Toggles.isEnabled
import toggleconfig.ApiConfig
import toggleconfig.AutoFeatureDisablingConfig
import toggleconfig.ExcerptConfig
import toggleconfig.FeatureConfig
import toggleconfig.FriendCellDesignConfig
import toggleconfig.InAppUpdatesConfig
import toggleconfig.LauncherIconsConfig
import toggleconfig.LeakCanaryConfig
import toggleconfig.MarusiaPoliciesConfig
import toggleconfig.NetConfig
import toggleconfig.PreInflateConfig
import toggleconfig.ReefWatcherConfig
import toggleconfig.SWEncoderConfig
import toggleconfig.SocialNetConfig
import toggleconfig.SseConfig
import toggleconfig.UpdateConfig
import toggleconfig.UserApiCacheConfig
import toggleconfig.ZstdToggleConfig

/**
 * Being an object, every field here is created once and shared by all callers in the process, so
 * the lazy flags and FeatureConfig fields hold one state for the whole app.
 */
object FeaturesHelper {
    /**
     * Each FeatureConfig takes the toggle's type and a function from the toggle's value string to
     * the parsed result; the accessor methods further down read these fields.
     */
    val updateConfigFeature = FeatureConfig(
        Features.Type.FEATURE_APP_UPGRADE_VERSTION,
        UpdateConfig.PARSER::from
    )

    val autoDisablingFeature = FeatureConfig(
        Features.Type.FEATURE_CORE_AUTOTOGGLE_CRASH,
        AutoFeatureDisablingConfig.PARSER::from
    )

    val socialNetFeature = FeatureConfig(
        Features.Type.FEATURE_CORE_SOCIAL_NET,
        SocialNetConfig.PARSER::from
    )

    val netFeature = FeatureConfig(
        Features.Type.FEATURE_NET_OPTIONS,
        NetConfig.PARSER::from
    )

    val zstdFeature = FeatureConfig(
        Features.Type.FEATURE_NET_ZSTD,
        ZstdToggleConfig.PARSER::from
    )

    val sseFeature = FeatureConfig(
        Features.Type.FEATURE_NET_SEE,
        SseConfig.PARSER::from
    )

    val inAppUpdatesFeature = FeatureConfig(
        Features.Type.FEATURE_CORE_IN_APP_UPDATES,
        InAppUpdatesConfig.PARSER::from
    )

    val userApiCacheFeature = FeatureConfig(
        Features.Type.FEATURE_CORE_USERS_CACHE_HEADER,
        UserApiCacheConfig.PARSER::from
    )

    /**
     * Reads the value as a JSON array of strings into a set, so duplicates collapse: ["a","a","b"]
     * gives {"a","b"}. A value that is not a JSON array makes the JSONArray constructor throw.
     */
    val dnsPrefetchFeature = FeatureConfig(Features.Type.FEATURE_NET_DNS_PREFETCH) {
        val arr = JSONArray(it)
        mutableSetOf<String>()
            .apply {
                for (i in 0 until arr.length()) {
                    add(arr.getString(i))
                }
            }
    }

    val apiFeature = FeatureConfig(
        Features.Type.FEATURE_NET_API_METHODS_CONFIG,
        ApiConfig.PARSER::from
    )

    val preInflateFeature = FeatureConfig(
        Features.Type.FEATURE_CORE_PRE_INFLATE_CONFIG,
        PreInflateConfig.PARSER::parse
    )

    val swEncoderFeature = FeatureConfig(
        Features.Type.FEATURE_VIDEO_SW_ENCODER_UPDATE,
        SWEncoderConfig.PARSER::parse
    )

    val launcherIconsFeature = FeatureConfig(
        Features.Type.FEATURE_CORE_CHANGEABLE_ICONS,
        LauncherIconsConfig.PARSER::from
    )

    val marusiaFeature = FeatureConfig(
        Features.Type.FEATURE_ASSISTANT_POLICIES,
        MarusiaPoliciesConfig.PARSER::parse
    )

    val excerptFeature = FeatureConfig(
        Features.Type.FEATURE_FEED_POST_TEXT_SQUARED,
        ExcerptConfig.PARSER::parse
    )

    /**
     * The parsed result is a Boolean, true only for the exact, case-sensitive value "one_old";
     * "One_old" or any other string gives false.
     */
    val thumbsGridFeature = FeatureConfig(
        Features.Type.FEATURE_FEED_THUMBS_GRID_REDESIGN,
        { "one_old" == it }
    )

    val friendCellFeature = FeatureConfig(
        Features.Type.FEATURE_FEED_FRIENDS_SUGGEST_CELL,
        FriendCellDesignConfig.PARSER::parse
    )

    val reefWatcherFeature = FeatureConfig(
        Features.Type.FEATURE_REEF_WATCHER,
        ReefWatcherConfig.PARSER::from,
    )

    val leakCanaryFeature = FeatureConfig(
        Features.Type.FEATURE_CORE_ENABLE_LEAK_CANARY,
        LeakCanaryConfig.PARSER::from,
    )

    /**
     * lazy evaluates isEnabled once, on the first read of value, and keeps that answer for the
     * life of this object, so later toggle changes are not seen through this flag.
     */
    val appNavigationBottomHideFlag = lazy {
        isEnabled(Features.Type.FEATURE_APP_NAVIGATION_BOTTOM_HIDE)
    }

    val voipLazyInitFlag = lazy {
        isEnabled(Features.Type.FEATURE_VOIP_LAZY_INIT)
    }

    val saMiniWidgetsFlag = lazy {
        isEnabled(Features.Type.FEATURE_SA_MINI_WIDGETS)
    }

    val saVkRunSkeletonFlag = lazy {
        isEnabled(Features.Type.FEATURE_SA_VK_RUN_SKELETON_FEATURE)
    }

    fun isProfileRecommendationsEnabled(): Boolean = Features.Type.FEATURE_PROFILE_RECOMMENDATIONS_BLOCK.isEnabled()

    /** The variant of the profile's recommendations block (its toggle's value), 0 when it has none. */
    fun getProfileRecommendationsVariant(): Int = FeatureManager.getToggle(Features.Type.FEATURE_PROFILE_RECOMMENDATIONS_BLOCK)?.asInt() ?: 0

    fun isProfileRedesignEnabled(): Boolean = Features.Type.FEATURE_USER_PROFILE_REDESIGN.isEnabled()

    fun isMiniAppMasksInCameraEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_MINI_APP_MASKS_IN_CAMERA)
    }

    /**
     * Delegates to isSaVkRunSkeletonEnabled, so both names read the same cached lazy flag.
     */
    fun isSaVkRunSkeletonAvailable(): Boolean = isSaVkRunSkeletonEnabled()

    fun isSaVkRunSkeletonEnabled(): Boolean = saVkRunSkeletonFlag.value

    /** Video avatars on a low-end device too: a toggle of its own beside the video avatars one. */
    fun allowVideoAvatarsOnLowEnd(): Boolean = Features.Type.FEATURE_VIDEO_NFT_AVATARS_LOW_END.isEnabled()

    /** The story avatar that draws its owner's border and unseen-stories ring. */
    fun isStoryAvatarEnabled(): Boolean = isEnabled(Features.Type.FEATURE_STORY_AVATAR)

    /** The story avatar also on restricted (low-RAM) devices. */
    fun isStoryAvatarAllowedWhenRestricted(): Boolean = isEnabled(Features.Type.FEATURE_STORY_AVATAR_RESTRICTED)

    /** The bordered avatars of a post's likers. */
    fun isLikesAvatarsEnabled(): Boolean = isEnabled(Features.Type.FEATURE_LIKES_AVATARS)

    /** The likers' bordered avatars also on restricted (low-RAM) devices. */
    fun isLikesAvatarsUnrestricted(): Boolean = isEnabled(Features.Type.FEATURE_LIKES_AVATARS_UNRESTRICTED)

    /** The ringed friend avatar instead of the framed one. */
    fun isFriendAvatarDelegateEnabled(): Boolean = isEnabled(Features.Type.FEATURE_FRIEND_AVATAR_DELEGATE)

    /** The ringed friend avatar also on restricted (low-RAM) devices. */
    fun isFriendAvatarDelegateOnLimitedDevicesEnabled(): Boolean = isEnabled(Features.Type.FEATURE_FRIEND_AVATAR_DELEGATE_LIMITED)

    /** The simple framed avatar preview instead of the bordered one in avatar cropping. */
    fun isAvatarPreviewToggleEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_AVATAR_PREVIEW)
    }

    fun isAppProfileMenuHeaderEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_APP_PROFILE_MENU_HEADER)
    }

    /**
     * Gives the raw value only while the toggle is on; an absent toggle and a disabled one both
     * return null.
     */
    fun feedPostRedesignHeight(): String? {
        return Toggles.manager.findToggle(Features.Type.FEATURE_FEED_POST_REDESIGN_HEIGHT)
            ?.takeIf { it.isEnabled }
            ?.value
    }

    fun isFeedViewTimeEnabled(): Boolean {
        return isEnabled(Features.Type.EXPERIMENT_FEED_VIEW_TIME)
    }

    fun isFeedPtrSendStatsEnabled(): Boolean {
        return isEnabled(Features.Type.EXPERIMENT_FEED_PTR_SEND_STATS)
    }

    fun isFeedPostRedesignEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_POST_REDESIGN)
    }

    /**
     * Compares only the value, not the on state; isFeedPostRedesignEnabled checks that separately.
     */
    fun isFeedPostRedesignVariantOne(): Boolean {
        return Toggles.manager.findToggle(Features.Type.FEATURE_FEED_POST_REDESIGN)?.value == "1"
    }

    fun isFeedInlineCommentAnimatedEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_INLINE_COMMENT_ANIMATED)
    }

    /**
     * Not gated on the on state. "800" gives 800, while a missing toggle, a missing value or a
     * non-integer such as "1.5" all give 1200.
     */
    fun feedInlineCommentAnimatedDuration(): Long {
        return Toggles.manager.findToggle(Features.Type.FEATURE_FEED_INLINE_COMMENT_ANIMATED)?.value?.toLongOrNull()
            ?: 1200L
    }

    fun isFeedDoubleTapLikeEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_DOUBLE_TAP_LIKE)
    }

    fun isFeedInlineCommentsCompactEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_INLINE_COMMENTS_COMPACT)
    }

    /**
     * get may yield null (no config), in which case the parser's default config is returned, so
     * callers never see null.
     */
    fun swEncoderConfig(): SWEncoderConfig {
        return swEncoderFeature.get() ?: SWEncoderConfig.PARSER.defaultConfig()
    }

    fun marusiaPoliciesConfig(): MarusiaPoliciesConfig? {
        return marusiaFeature.get()
    }

    fun updateConfig(): UpdateConfig {
        return updateConfigFeature.get() ?: UpdateConfig.PARSER.defaultConfig()
    }

    @JvmStatic
    fun clearAll() {
        zstdFeature.clear()
        updateConfigFeature.clear()
        netFeature.clear()
        sseFeature.clear()
        excerptFeature.clear()
        thumbsGridFeature.clear()
        friendCellFeature.clear()
    }

    fun isFeedBestFriendsEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_BEST_FRIENDS)
    }

    fun isFeedAwardsEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_AWARDS)
    }

    /**
     * A null from peek counts as false, the same as any value other than "one_old".
     */
    fun isFeedThumbsGridRedesign(): Boolean = thumbsGridFeature.peek() ?: false

    /**
     * True only when feedHeaderRedesign maps to a variant, which needs the feed header toggle on
     * with value 1.
     */
    fun isHomeAppbarRedesignEnabled(): Boolean = feedHeaderRedesign() != null

    fun isAppNavigationBottomHideEnabled(): Boolean = appNavigationBottomHideFlag.value

    fun isCameraSwipeCloseEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_CAMERA_SWIPE_CLOSE)
    }

    fun isStoryCachingFailedUploadEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_STORY_CACHING_FAILED_UPLOAD)
    }

    /**
     * Delegates to isSaMiniWidgetsEnabled, so both read the one cached lazy flag.
     */
    fun isMiniWidgetsEnabled(): Boolean = isSaMiniWidgetsEnabled()

    fun isSaMiniWidgetsEnabled(): Boolean = saMiniWidgetsFlag.value

    fun isFeedAwardsFeatureEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_AWARDS)
    }

    /**
     * Needs both the value "3" and the toggle being on; "3" on a disabled toggle gives false.
     */
    fun isGiftsProfileTooltipThree() =
        Toggles.manager.findToggle(Features.Type.AB_GIFTS_PROFILE_TOOLTIP)?.value == "3" &&
                isEnabled(Features.Type.AB_GIFTS_PROFILE_TOOLTIP)

    /**
     * let runs on a nullable value, so it may be null; null equals neither "2" nor "3", which
     * makes an absent toggle false.
     */
    fun isGiftsProfileTooltipTwoOrThree() =
        Toggles.manager.findToggle(Features.Type.AB_GIFTS_PROFILE_TOOLTIP)?.value.let {
            isEnabled(Features.Type.AB_GIFTS_PROFILE_TOOLTIP) && (it == "2" || it == "3")
        }

    fun isRecommendsAddButtonEnabled(): Boolean {
        return isEnabled(Features.Type.FEED_RECOMMENDS_ADD_BUTTON)
    }

    /**
     * No default here: null when the FeatureConfig yields none, unlike the accessors below.
     */
    fun autoFeatureDisablingConfig(): AutoFeatureDisablingConfig? = autoDisablingFeature.get()

    fun netConfig(): NetConfig {
        return netFeature.get() ?: NetConfig.PARSER.defaultConfig()
    }

    fun zstdConfig(): ZstdToggleConfig {
        return zstdFeature.peek() ?: ZstdToggleConfig.PARSER.defaultConfig()
    }

    fun preInflateConfig(): PreInflateConfig {
        return preInflateFeature.get() ?: PreInflateConfig.PARSER.defaultConfig()
    }

    fun socialNetConfig(): SocialNetConfig {
        return socialNetFeature.get() ?: SocialNetConfig.PARSER.defaultConfig()
    }

    fun sseConfig(): SseConfig {
        return sseFeature.peek() ?: SseConfig.PARSER.defaultConfig()
    }

    fun apiConfig(): ApiConfig {
        return apiFeature.peek() ?: ApiConfig.PARSER.defaultConfig()
    }

    fun friendCellDesignConfig(): FriendCellDesignConfig {
        return friendCellFeature.get() ?: FriendCellDesignConfig.PARSER.defaultConfig()
    }

    /**
     * Falls back to a freshly constructed ExcerptConfig rather than a parser default.
     */
    fun excerptConfig(): ExcerptConfig = excerptFeature.peek() ?: ExcerptConfig()

    fun userApiCacheConfig(): UserApiCacheConfig =
        userApiCacheFeature.get() ?: UserApiCacheConfig.PARSER.defaultConfig()

    fun inAppUpdatesConfig(): InAppUpdatesConfig =
        inAppUpdatesFeature.get() ?: InAppUpdatesConfig.PARSER.defaultConfig()

    fun launcherIconsConfig(): LauncherIconsConfig =
        launcherIconsFeature.get() ?: LauncherIconsConfig.PARSER.defaultConfig()

    fun reefWatcherConfig(): ReefWatcherConfig? =
        reefWatcherFeature.get()

    /**
     * Returns the toggle's JSON whether or not it is on; null when the toggle is absent.
     */
    fun storyEditorControlsJson(): JSONObject? =
        Toggles.manager.findToggle(Features.Type.FEATURE_STORY_EDITOR_CONTROLS_TIPS)?.asJson()

    fun isHomeAppbarGradient(): Boolean {
        return feedHeaderRedesign() == HomeAppbarRedesign.STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR_GRADIENT
    }

    fun isHomeAppbarGradientFromHeader(): Boolean {
        return feedHeaderRedesign() == HomeAppbarRedesign.STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR_GRADIENT
    }

    fun isSubscribeToStoriesEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_SUBSCRIBE_TO_STORIES)
    }

    /**
     * "1" maps to ADD_FRIENDS and "2" to SUBSCRIBE; any other value, or none, gives null. The on
     * state is not checked.
     */
    fun storySubscribeAB(): StorySubscribeAB? {
        return Toggles.manager.findToggle(Features.Type.FEATURE_STORY_SUBSCRIBE_BUTTON)?.value?.let {
            when (it) {
                "1" -> StorySubscribeAB.ADD_FRIENDS
                "2" -> StorySubscribeAB.SUBSCRIBE
                else -> null
            }
        }
    }

    fun isStoryEditorControlsTipsEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_STORY_EDITOR_CONTROLS_TIPS)
    }

    fun isProfileRecommendationsBlockEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_PROFILE_RECOMMENDATIONS_BLOCK)
    }

    /**
     * Null when the toggle or its value is missing; a value that is not an integer, such as "x",
     * gives 0 instead.
     */
    fun profileRecommendationsBlockValue(): Int? {
        return Toggles.manager.findToggle(Features.Type.FEATURE_PROFILE_RECOMMENDATIONS_BLOCK)?.value?.let {
            it.parseIntOrZero()
        }
    }

    /**
     * Missing toggle or a non-numeric value gives 0; "3" gives 3. Not gated on the on state.
     */
    fun storyNewEntryPoint(): Int {
        return Toggles.manager.findToggle(Features.Type.FEATURE_STORY_NEW_ENTRY_POINT)?.value?.toIntOrNull() ?: 0
    }

    fun vasSuggestionsOrder(): String? {
        return Toggles.manager.findToggle(Features.Type.FEATURE_VAS_SUGGESTIONS_ORDER)?.value
    }

    /**
     * Returns default unless the toggle is on and has a value. An integer value is raised to at
     * least 1: "0" gives 1, "6" gives 6, and "abc" falls back to default (4 unless the caller
     * passes one).
     */
    fun digestSummaryMaxLines(default: Int = 4): Int {
        if (!isEnabled(Features.Type.FEATURE_DIGEST_SUMMARY_MAX_LINES)) {
            return default
        }
        val value = Toggles.manager.findToggle(Features.Type.FEATURE_DIGEST_SUMMARY_MAX_LINES)?.value
            ?: return default
        return value.toIntOrNull()?.coerceAtLeast(1) ?: default
    }

    /**
     * True if either redesign getter maps its toggle to a variant.
     */
    fun isHomeHeaderOrAppbarRedesign() = isHomeHeaderRedesignEnabled() || isHomeAppbarRedesignEnabled()

    fun isHomeHeaderRedesignEnabled() = homeHeaderRedesign() != null

    /**
     * Reads two separate toggles: home header with value 2, or feed header with value 1, each of
     * which must be on.
     */
    fun isStoriesAppbarRedesign(): Boolean {
        return homeHeaderRedesign() == HomeAppbarRedesign.STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR
                || feedHeaderRedesign() == HomeAppbarRedesign.STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR_GRADIENT
    }

    /**
     * Null when the toggle, its value, or a numeric value is missing; the on state is not checked.
     */
    fun feedDoubleTapLikeValue(): Long? {
        return Toggles.manager.findToggle(Features.Type.FEATURE_FEED_DOUBLE_TAP_LIKE)?.value?.toLongOrNull()
    }

    @JvmStatic
    fun isNotificationFriendsBlockEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_NOTIFICATION_FRIENDS_BLOCK)
    }

    @JvmStatic
    fun isFeedReactionsCommentsEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_FEED_REACTIONS_COMMENTS)
    }

    fun isSuperappKitProfileDashboardEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_SUPERAPPKIT_PROFILE_DASHBOARD)
    }

    /** The side drawer's header is drawn compact (lower by 8dp). */
    fun isCompactDrawerHeaderEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_COMPACT_DRAWER_HEADER)
    }

    fun isFeedLoadFreshPostAtHomeEnabled(): Boolean {
        return isEnabled(Features.Type.EXPERIMENT_FEED_LOAD_FRESH_POST_AT_HOME)
    }

    fun isFeedViewtimeHeaderOffsetEnabled(): Boolean {
        return isEnabled(Features.Type.EXPERIMENT_FEED_VIEWTIME_HEADER_OFFSET)
    }

    /**
     * Needs the toggle on and its integer value equal to 1.
     */
    fun isFeedLoadFreshPostAtHomeOne(): Boolean =
        Features.Type.EXPERIMENT_FEED_LOAD_FRESH_POST_AT_HOME.isEnabled() &&
                Toggles.manager.findToggle(Features.Type.EXPERIMENT_FEED_LOAD_FRESH_POST_AT_HOME)?.asInt() == 1

    fun isSaCharityEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_SA_CHARITY)
    }

    fun isVoipMirroringOptionEnabled(): Boolean {
        return isEnabled(Features.Type.FEATURE_VOIP_MIRRORING_OPTION)
    }

    fun isVoipLazyInitAvailable(): Boolean = isVoipLazyInitEnabled()

    fun isVoipLazyInitEnabled(): Boolean = voipLazyInitFlag.value

    @JvmStatic
    fun alwaysTrue(): Boolean = true

    /**
     * Checking the on state first makes a value on a disabled toggle map to null. "1" maps to
     * SIMPLE_POSTING_AT_TOOLBAR and "2" to STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR; "abc" parses to
     * 0 and gives null. This getter never yields the GRADIENT variant.
     */
    fun homeHeaderRedesign(): HomeAppbarRedesign? {
        if (!Features.Type.FEATURE_HOME_HEADER_REDESIGN.isEnabled()) {
            return null
        }
        return Toggles.manager.findToggle(Features.Type.FEATURE_HOME_HEADER_REDESIGN)?.value?.parseIntOrZero()?.let {
            when (it) {
                1 -> HomeAppbarRedesign.SIMPLE_POSTING_AT_TOOLBAR
                2 -> HomeAppbarRedesign.STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR
                else -> null
            }
        }
    }

    /**
     * Only value 1 maps, to STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR_GRADIENT, so this getter is the
     * only source of that constant; other values or a disabled toggle give null.
     */
    fun feedHeaderRedesign(): HomeAppbarRedesign? {
        if (!Features.Type.FEATURE_FEED_HEADER_REDESIGN.isEnabled()) {
            return null
        }
        return Toggles.manager.findToggle(Features.Type.FEATURE_FEED_HEADER_REDESIGN)?.value?.parseIntOrZero()?.let {
            when (it) {
                1 -> HomeAppbarRedesign.STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR_GRADIENT
                else -> null
            }
        }
    }

    /**
     * Any failure of toInt gives 0, whether from non-digits, an empty string or overflow such as
     * "9999999999". Because 0 maps to null in the redesign getters, bad values mean no redesign.
     */
    fun String.parseIntOrZero(): Int = runCatching { toInt() }.getOrDefault(0)

    /**
     * The first two constants come from the home header toggle; the GRADIENT one comes only from
     * the feed header toggle.
     */
    enum class HomeAppbarRedesign {
        SIMPLE_POSTING_AT_TOOLBAR,
        STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR,
        STORIES_AND_SIMPLE_POSTING_AT_TOOLBAR_GRADIENT,
    }

    /**
     * Produced by storySubscribeAB from the values "2" and "1" respectively.
     */
    enum class StorySubscribeAB {
        SUBSCRIBE,
        ADD_FRIENDS
    }

    /**
     * Requires the toggle to be present and on, with a value equal to "2_tabs" or "3_tabs"
     * ignoring case. For example, "3_TABS" passes, while "old", "1_tab" or a disabled toggle fail.
     */
    @JvmStatic
    fun isSaGamesCatalogTabs(): Boolean {
        val config = Toggles.manager
            .findToggle(Features.Type.FEATURE_SA_GAMES_CATALOG_REDESIGN)
        return config?.isEnabled == true &&
           !config.value.equals("old", ignoreCase = true) &&
           (
               config.value.equals("2_tabs", ignoreCase = true) ||
               config.value.equals("3_tabs", ignoreCase = true)
           )
    }

    /**
     * The cell design of each friends list, from the friend cell toggle's config: its object under
     * the list's name ("all", "online", "mutual") names the "design"; none or "default" is the
     * plain cell.
     */
    enum class FriendCellDesign {
        /**
         * Each constant's lowercased name is the key looked up in the config JSON, so ALL reads
         * "all".
         */
        ALL,
        ONLINE,
        MUTUAL,
        /**
         * CATALOG reads the key "catalog" in the same way.
         */
        CATALOG;

        /**
         * optJSONObject gives null when the key is absent or not an object, and then design is
         * null. optString gives "" when the object lacks "design". Both cases make isDefault true.
         */
        fun settings(): FriendCellSettings =
            FriendCellSettings(friendCellDesignConfig().json.optJSONObject(name.lowercase())?.optString("design"))

        /** The experiment's variant of the cell: the object's "variant" and its "alternative" mark. */
        fun variant(): FriendCellVariant = friendCellDesignConfig().json.optJSONObject(name.lowercase())
            .let { FriendCellVariant(it?.optString("variant"), it?.optBoolean("alternative") == true) }
    }

    /** A variant of the friend cell experiment: none or "control" is the plain cell, else "a", "b" or "c". */
    class FriendCellVariant(private val variant: String?, private val alternative: Boolean) {
        /**
         * optString yields "" for an object without "variant", and isNullOrEmpty treats that the
         * same as a missing object, so both count as control.
         */
        fun isControl(): Boolean = variant.isNullOrEmpty() || variant == "control"

        fun isVariantA(): Boolean = variant == "a"

        fun isVariantB(): Boolean = variant == "b"

        fun isVariantC(): Boolean = variant == "c"

        /**
         * True only when the list's object holds "alternative" as true; a missing object or key
         * gives false through the == true comparison.
         */
        fun isAlternative(): Boolean = alternative
    }

    class FriendCellSettings(val design: String?) {
        /**
         * Null, "" and "default" all count as the plain cell; any other string selects a different
         * design.
         */
        fun isDefault(): Boolean = design.isNullOrEmpty() || design == "default"
    }
}
