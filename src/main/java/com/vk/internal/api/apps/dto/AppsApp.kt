/*
 * Describes one mini app or game record as it arrives in an API response, for Gson to fill from
 * JSON by the names in each SerializedName annotation. Only type, id and title are declared
 * non-null. Every other property is nullable and defaults to null, so a key absent from the JSON
 * simply stays null. Several small images come as separate URL strings keyed by pixel size rather
 * than as one list, and the nested enum gives the fixed set of notification badge kinds.
 */
package com.vk.internal.api.apps.dto

import apps.AdsSlots
import apps.CatalogBanner
import apps.IframeSettings
import apps.PlaceholderInfo
import apps.Ratings
import apps.SplashScreen
import com.google.gson.annotations.SerializedName
import com.vk.internal.api.base.dto.BaseBoolInt
import com.vk.internal.api.video.dto.VideoVideo
import friends.FriendsUseApp
import media.Screenshot

/**
 * Gson sets the fields by reflection rather than through this constructor, so the Kotlin defaults
 * and the non-null types of type, id and title hold only when the JSON carries those keys. Callers
 * that build the object in code get the null defaults and can use copy to change single fields.
 * Equality and hashCode cover every property, nested objects and lists included, so two records
 * that differ only in, say, trackCode are not equal. Flags are read two ways: isNew, pushEnabled
 * and hideTabbar use BaseBoolInt, while the rest use Boolean. Changing a property between these
 * types changes which JSON form it accepts.
 */
data class AppsApp(
    @SerializedName("type")
    val type: AppsAppType,
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("author_url")
    val authorUrl: String? = null,
    @SerializedName("banner_1120")
    val banner1120: String? = null,
    @SerializedName("banner_560")
    val banner560: String? = null,
    @SerializedName("icon_16")
    val icon16: String? = null,
    @SerializedName("is_new")
    val isNew: BaseBoolInt? = null,
    @SerializedName("push_enabled")
    val pushEnabled: BaseBoolInt? = null,
    @SerializedName("screen_orientation")
    val screenOrientation: Int? = null,
    @SerializedName("catalog_banner")
    val catalogBanner: CatalogBanner? = null,
    @SerializedName("friends")
    val friends: List<Int>? = null,
    @SerializedName("catalog_position")
    val catalogPosition: Int? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("genre")
    val genre: String? = null,
    @SerializedName("genre_id")
    val genreId: Int? = null,
    @SerializedName("iframe_settings")
    val iframeSettings: IframeSettings? = null,
    @SerializedName("international")
    val international: Boolean? = null,
    @SerializedName("is_in_catalog")
    val isInCatalog: Int? = null,
    @SerializedName("install_url")
    val installUrl: String? = null,
    @SerializedName("mobile_controls_type")
    val mobileControlsType: Int? = null,
    @SerializedName("mobile_view_support_type")
    val mobileViewSupportType: Int? = null,
    @SerializedName("leaderboard_type")
    val leaderboardType: AppsAppLeaderboardType? = null,
    @SerializedName("members_count")
    val membersCount: Int? = null,
    @SerializedName("platform_id")
    val platformId: String? = null,
    @SerializedName("published_date")
    val publishedDate: Int? = null,
    @SerializedName("promo_video")
    val promoVideo: VideoVideo? = null,
    @SerializedName("ratings")
    val ratings: Ratings? = null,
    @SerializedName("rights")
    val rights: List<Any>? = null,
    @SerializedName("screen_name")
    val screenName: String? = null,
    @SerializedName("screenshots")
    val screenshots: List<Screenshot>? = null,
    @SerializedName("section")
    val section: String? = null,
    @SerializedName("external_browser_url")
    val externalBrowserUrl: String? = null,
    @SerializedName("badge")
    val badge: String? = null,
    @SerializedName("preload_ad_types")
    val preloadAdTypes: List<String>? = null,
    @SerializedName("is_widescreen")
    val isWidescreen: Boolean? = null,
    @SerializedName("transliteration_name")
    val transliterationName: String? = null,
    @SerializedName("friends_use_app")
    val friendsUseApp: FriendsUseApp? = null,
    @SerializedName("is_vk_pay_disabled")
    val isVkPayDisabled: Boolean? = null,
    @SerializedName("notification_badge_type")
    val notificationBadgeType: NotificationBadgeType? = null,
    @SerializedName("supported_style")
    val supportedStyle: Int? = null,
    @SerializedName("author_owner_id")
    val authorOwnerId: Int? = null,
    @SerializedName("can_cache")
    val canCache: Boolean? = null,
    @SerializedName("are_notifications_enabled")
    val areNotificationsEnabled: Boolean? = null,
    @SerializedName("is_install_screen")
    val isInstallScreen: Boolean? = null,
    @SerializedName("is_favorite")
    val isFavorite: Boolean? = null,
    @SerializedName("is_recommended")
    val isRecommended: Boolean? = null,
    @SerializedName("is_installed")
    val isInstalled: Boolean? = null,
    @SerializedName("track_code")
    val trackCode: String? = null,
    @SerializedName("share_url")
    val shareUrl: String? = null,
    @SerializedName("webview_url")
    val webviewUrl: String? = null,
    @SerializedName("install_screen_url")
    val installScreenUrl: String? = null,
    @SerializedName("hide_tabbar")
    val hideTabbar: BaseBoolInt? = null,
    @SerializedName("placeholder_info")
    val placeholderInfo: PlaceholderInfo? = null,
    @SerializedName("preload_url")
    val preloadUrl: String? = null,
    @SerializedName("icon_139")
    val icon139: String? = null,
    @SerializedName("icon_150")
    val icon150: String? = null,
    @SerializedName("icon_278")
    val icon278: String? = null,
    @SerializedName("icon_576")
    val icon576: String? = null,
    @SerializedName("background_loader_color")
    val backgroundLoaderColor: String? = null,
    @SerializedName("loader_icon")
    val loaderIcon: String? = null,
    @SerializedName("splash_screen")
    val splashScreen: SplashScreen? = null,
    @SerializedName("icon_75")
    val icon75: String? = null,
    @SerializedName("open_in_external_browser")
    val openInExternalBrowser: Boolean? = null,
    @SerializedName("need_policy_confirmation")
    val needPolicyConfirmation: Boolean? = null,
    @SerializedName("is_vkui_internal")
    val isVkuiInternal: Boolean? = null,
    @SerializedName("has_vk_connect")
    val hasVkConnect: Boolean? = null,
    @SerializedName("need_show_bottom_menu_tooltip_on_close")
    val needShowBottomMenuTooltipOnClose: Boolean? = null,
    @SerializedName("short_description")
    val shortDescription: String? = null,
    @SerializedName("last_update")
    val lastUpdate: Int? = null,
    @SerializedName("is_debug")
    val isDebug: Boolean? = null,
    @SerializedName("archive_test_url")
    val archiveTestUrl: String? = null,
    @SerializedName("odr_archive_version")
    val odrArchiveVersion: String? = null,
    @SerializedName("odr_archive_date")
    val odrArchiveDate: Int? = null,
    @SerializedName("odr_runtime")
    val odrRuntime: Int? = null,
    @SerializedName("ads_slots")
    val adsSlots: AdsSlots? = null,
    @SerializedName("is_payments_allowed")
    val isPaymentsAllowed: Boolean? = null,
    @SerializedName("profile_button_available")
    val profileButtonAvailable: Boolean? = null,
    @SerializedName("is_button_added_to_profile")
    val isButtonAddedToProfile: Boolean? = null,
    @SerializedName("is_badge_allowed")
    val isBadgeAllowed: Boolean? = null,
    @SerializedName("app_status")
    val appStatus: Int? = null
) {
    // Gson matches incoming strings against the SerializedName on each constant, not against the
    // constant's name or the value field. A string that matches no constant leaves
    // notificationBadgeType null rather than raising an error. For example, "notification_gift"
    // yields NOTIFICATION_GIFT, while any other string gives null.
    enum class NotificationBadgeType(private val value: String) {
        /**
         * The annotation text and the constructor argument are kept identical, so value always
         * equals the wire name Gson reads for that constant.
         */
        @SerializedName("notification_gift")
        NOTIFICATION_GIFT("notification_gift"),
        /**
         * Matching is exact and case-sensitive, so "Notification_Discount" would not map to this
         * constant and would leave the property null.
         */
        @SerializedName("notification_discount")
        NOTIFICATION_DISCOUNT("notification_discount"),
        /**
         * A new badge kind needs its own annotated constant placed before the semicolon. Without
         * the annotation, Gson would match the constant only by its upper-case name, which the
         * lower-case wire strings never equal.
         */
        @SerializedName("notification_update")
        NOTIFICATION_UPDATE("notification_update");
    }
}
