/*
 * Describes, as Kotlin types mapped by Gson, the JSON records of an app statistics scheme: two
 * event records that carry an id and a timestamp (EventProductMain, EventBenchmarkMain) and the
 * payload and enum types they and other records embed. Each of those two records carries a Type
 * constant whose serialized name equals the JSON key of the optional payload field it goes with,
 * so a reader looks at "type" and then at that key. Every @SerializedName fixes the wire name of a
 * field or constant, so renaming a Kotlin identifier leaves the JSON unchanged, but editing an
 * annotation changes it. Several types keep extra properties in their bodies, set only by
 * secondary constructors or companion create functions, and a data class's equals, hashCode,
 * toString and copy leave those properties out.
 */
package com.vk.stat.scheme

import com.google.gson.annotations.SerializedName

/**
 * Declares no members of its own and only groups the nested types, which callers name as
 * SchemeStat.EventScreen, SchemeStat.EventItem and so on.
 */
interface SchemeStat {
    /**
     * Screens an event can name, used by EventProductMain.screen and TypeNavgo.destinationScreen.
     * The JSON carries the lower-case string from each annotation, not the constant's name: FEED
     * is written as "feed". Gson writes enum constants by name and never by position, so
     * reordering or inserting constants leaves existing JSON unchanged.
     */
    enum class EventScreen {
        @SerializedName("about") ABOUT,
        @SerializedName("apps") APPS,
        @SerializedName("apps_catalog") APPS_CATALOG,
        @SerializedName("article_read") ARTICLE_READ,
        @SerializedName("articles_list") ARTICLES_LIST,
        @SerializedName("audio") AUDIO,
        @SerializedName("board") BOARD,
        @SerializedName("contacts") CONTACTS,
        @SerializedName("discover") DISCOVER,
        @SerializedName("discover_digest") DISCOVER_DIGEST,
        @SerializedName("discover_full") DISCOVER_FULL,
        @SerializedName("discover_full_tabs") DISCOVER_FULL_TABS,
        @SerializedName("discover_post") DISCOVER_POST,
        @SerializedName("discover_tabs") DISCOVER_TABS,
        @SerializedName("docs") DOCS,
        @SerializedName("docs_search") DOCS_SEARCH,
        @SerializedName("docs_preview") DOCS_PREVIEW,
        @SerializedName("docs_all") DOCS_ALL,
        @SerializedName("docs_saved") DOCS_SAVED,
        @SerializedName("docs_text") DOCS_TEXT,
        @SerializedName("docs_archives") DOCS_ARCHIVES,
        @SerializedName("docs_gifs") DOCS_GIFS,
        @SerializedName("docs_images") DOCS_IMAGES,
        @SerializedName("docs_audios") DOCS_AUDIOS,
        @SerializedName("docs_books") DOCS_BOOKS,
        @SerializedName("docs_videos") DOCS_VIDEOS,
        @SerializedName("docs_others") DOCS_OTHERS,
        @SerializedName("events") EVENTS,
        @SerializedName("fave") FAVE,
        @SerializedName("feed") FEED,
        @SerializedName("feed_comment") FEED_COMMENT,
        @SerializedName("feed_comments") FEED_COMMENTS,
        @SerializedName("feed_custom") FEED_CUSTOM,
        @SerializedName("feed_friends") FEED_FRIENDS,
        @SerializedName("feed_groups") FEED_GROUPS,
        @SerializedName("feed_likes") FEED_LIKES,
        @SerializedName("feed_lives") FEED_LIVES,
        @SerializedName("feed_photos") FEED_PHOTOS,
        @SerializedName("feed_post") FEED_POST,
        @SerializedName("feed_promoted") FEED_PROMOTED,
        @SerializedName("feed_recommended") FEED_RECOMMENDED,
        @SerializedName("feed_settings") FEED_SETTINGS,
        @SerializedName("feed_source_disabled") FEED_SOURCE_DISABLED,
        @SerializedName("feed_source_notifications") FEED_SOURCE_NOTIFICATIONS,
        @SerializedName("feed_videos") FEED_VIDEOS,
        @SerializedName("friends") FRIENDS,
        @SerializedName("friends_import") FRIENDS_IMPORT,
        @SerializedName("friends_import_address_book") FRIENDS_IMPORT_ADDRESS_BOOK,
        @SerializedName("friends_import_facebook") FRIENDS_IMPORT_FACEBOOK,
        @SerializedName("friends_import_google") FRIENDS_IMPORT_GOOGLE,
        @SerializedName("friends_import_ok") FRIENDS_IMPORT_OK,
        @SerializedName("friends_import_twitter") FRIENDS_IMPORT_TWITTER,
        @SerializedName("friends_nearby") FRIENDS_NEARBY,
        @SerializedName("friends_requests") FRIENDS_REQUESTS,
        @SerializedName("friends_search") FRIENDS_SEARCH,
        @SerializedName("gateways") GATEWAYS,
        @SerializedName("group") GROUP,
        @SerializedName("games") GAMES,
        @SerializedName("groups_list") GROUPS_LIST,
        @SerializedName("im") IM,
        @SerializedName("live_carousel") LIVE_CAROUSEL,
        @SerializedName("live_streaming") LIVE_STREAMING,
        @SerializedName("menu") MENU,
        @SerializedName("modern_photo_album") MODERN_PHOTO_ALBUM,
        @SerializedName("modern_photo_albums_catalog") MODERN_PHOTO_ALBUMS_CATALOG,
        @SerializedName("modern_photo_upload") MODERN_PHOTO_UPLOAD,
        @SerializedName("music_player_controls") MUSIC_PLAYER_CONTROLS,
        @SerializedName("music_subscription") MUSIC_SUBSCRIPTION,
        @SerializedName("money_transfers") MONEY_TRANSFERS,
        @SerializedName("narratives_list") NARRATIVES_LIST,
        @SerializedName("notifications") NOTIFICATIONS,
        @SerializedName("nowhere") NOWHERE,
        @SerializedName("other") OTHER,
        @SerializedName("registration_import_contacts") REGISTRATION_IMPORT_CONTACTS,
        @SerializedName("photo_browser") PHOTO_BROWSER,
        @SerializedName("photo_catalog") PHOTO_CATALOG,
        @SerializedName("player") PLAYER,
        @SerializedName("podcast_episode_list") PODCAST_EPISODE_LIST,
        @SerializedName("podcast_list") PODCAST_LIST,
        @SerializedName("poll") POLL,
        @SerializedName("posting") POSTING,
        @SerializedName("profile") PROFILE,
        @SerializedName("profile_edit") PROFILE_EDIT,
        @SerializedName("profile_information") PROFILE_INFORMATION,
        @SerializedName("qr_profile") QR_PROFILE,
        @SerializedName("qr_scanner") QR_SCANNER,
        @SerializedName("search") SEARCH,
        @SerializedName("search_all") SEARCH_ALL,
        @SerializedName("search_authors") SEARCH_AUTHORS,
        @SerializedName("search_games") SEARCH_GAMES,
        @SerializedName("search_groups") SEARCH_GROUPS,
        @SerializedName("search_music") SEARCH_MUSIC,
        @SerializedName("search_news") SEARCH_NEWS,
        @SerializedName("search_people_rec") SEARCH_PEOPLE_REC,
        @SerializedName("search_video") SEARCH_VIDEO,
        @SerializedName("settings") SETTINGS,
        @SerializedName("settings_account") SETTINGS_ACCOUNT,
        @SerializedName("settings_blacklist") SETTINGS_BLACKLIST,
        @SerializedName("settings_general") SETTINGS_GENERAL,
        @SerializedName("settings_privacy") SETTINGS_PRIVACY,
        @SerializedName("settings_notifications") SETTINGS_NOTIFICATIONS,
        @SerializedName("story") STORY,
        @SerializedName("story_archive") STORY_ARCHIVE,
        @SerializedName("story_camera") STORY_CAMERA,
        @SerializedName("story_replies_list") STORY_REPLIES_LIST,
        @SerializedName("story_reply") STORY_REPLY,
        @SerializedName("story_source_disabled") STORY_SOURCE_DISABLED,
        @SerializedName("support") SUPPORT,
        @SerializedName("shopping_center") SHOPPING_CENTER,
        @SerializedName("video_carousel") VIDEO_CAROUSEL,
        @SerializedName("video_catalog") VIDEO_CATALOG,
        @SerializedName("video_group") VIDEO_GROUP,
        @SerializedName("video_my_catalog") VIDEO_MY_CATALOG,
        @SerializedName("video_user") VIDEO_USER,
        @SerializedName("video_single_video") VIDEO_SINGLE_VIDEO,
        @SerializedName("vk_pay") VK_PAY,
        @SerializedName("market") MARKET,
        @SerializedName("market_albums") MARKET_ALBUMS,
        @SerializedName("market_item_album") MARKET_ITEM_ALBUM,
        @SerializedName("market_search") MARKET_SEARCH
    }

    /**
     * A navigation step: subtype gives its kind and destinationScreen gives the screen it led to.
     * prevNavTimestamp is private and has no default, so every instance must be given it, although
     * other code cannot read it by name; Gson still writes it under "prev_nav_timestamp". The
     * three trailing fields default to null.
     */
    data class TypeNavgo(

            @SerializedName("subtype") val subtype: Subtype,
            @SerializedName("destination_screen") val destinationScreen: EventScreen,
            @SerializedName("prev_nav_timestamp") private val prevNavTimestamp: String,
            @SerializedName("item") val item: EventItem? = null,
            @SerializedName("destination_item") val destinationItem: EventItem? = null,
            @SerializedName("destination_component") val destinationComponent: String? = null

    ) {

        /**
         * Required in every TypeNavgo, with each constant written as its lower-case annotation
         * string, e.g. APP_START → "app_start".
         */
        enum class Subtype {
            @SerializedName("go") GO,
            @SerializedName("app_start") APP_START,
            @SerializedName("app_close") APP_CLOSE,
            @SerializedName("show") SHOW,
            @SerializedName("hide") HIDE,
            @SerializedName("away") AWAY,
            @SerializedName("back") BACK
        }

    }

    /**
     * A record for a technical measurement: id and timestamp are public, and the other three
     * fields are private. type says which payload field is meant. Its single constant
     * TYPE_NETWORK_COMMON serializes as "type_network_common", the same key under which
     * typeNetworkCommon is written. typeNetworkCommon is nullable but has no default, so each call
     * passes it, or null, explicitly.
     */
    data class EventBenchmarkMain(

            @SerializedName("id") val id: Int,
            @SerializedName("timestamp") val timestamp: String,
            @SerializedName("prev_event_id") private val prevEventId: Int,
            @SerializedName("type") private val type: Type,
            @SerializedName("type_network_common") private val typeNetworkCommon: TypeNetworkCommon?
            
    ) {

        /**
         * A new payload kind fits this pattern as a constant whose annotation matches the JSON key
         * of a new nullable constructor field, as TYPE_NETWORK_COMMON matches typeNetworkCommon.
         */
        enum class Type {
            @SerializedName("type_network_common") TYPE_NETWORK_COMMON
        }

    }

    /**
     * A record for a product event on a screen. The six leading fields have no defaults and the
     * five after them default to null. type selects the payload: TYPE_NAVGO goes with typeNavgo
     * and TYPE_VIEW with typeView, and each constant's serialized name is that field's JSON key.
     * All fields except id and timestamp are private, so other Kotlin code cannot read them back
     * by name, though Gson writes them all.
     */
    data class EventProductMain(

            @SerializedName("id") val id: Int,
            @SerializedName("timestamp") val timestamp: String,
            @SerializedName("screen") private val screen: EventScreen,
            @SerializedName("prev_event_id") private val prevEventId: Int,
            @SerializedName("prev_nav_id") private val prevNavId: Int,
            @SerializedName("type") private val type: Type,
            @SerializedName("component") private val component: String? = null,
            @SerializedName("track_code") private val trackCode: String? = null,
            @SerializedName("type_navgo") private val typeNavgo: TypeNavgo? = null,
            @SerializedName("type_view") private val typeView: TypeView? = null,
            @SerializedName("web_active_duration") private val webActiveDuration: Int? = null

    ) {
        
        /**
         * Serialized as "type_navgo" or "type_view", the same strings as the keys of the two
         * payload fields.
         */
        enum class Type {
            @SerializedName("type_navgo") TYPE_NAVGO,
            @SerializedName("type_view") TYPE_VIEW
        }
        
    }

    /**
     * Network measurements for one request, embedded in EventBenchmarkMain. The constructor takes
     * 24 values: the first 12 are non-null and the last 12 nullable, and none has a default, so
     * every call passes all 24 and uses null where a value is missing. Times and sizes are plain
     * Ints, and this type fixes no unit for them.
     */
    data class TypeNetworkCommon(
            
            @SerializedName("connection_time") private val connectionTime: Int,
            @SerializedName("response_ttfb") private val responseTtfb: Int,
            @SerializedName("response_size") private val responseSize: Int,
            @SerializedName("is_connection_reused") private val isConnectionReused: Boolean,
            @SerializedName("protocol") private val protocol: String,
            @SerializedName("http_request_method") private val httpRequestMethod: String,
            @SerializedName("http_request_host") private val httpRequestHost: String,
            @SerializedName("http_response_code") private val httpResponseCode: Int,
            @SerializedName("network_type") private val networkType: NetworkType,
            @SerializedName("is_proxy") private val isProxy: Boolean,
            @SerializedName("vk_proxy_mode") private val vkProxyMode: VkProxyMode,
            @SerializedName("is_background") private val isBackground: Boolean,
            @SerializedName("domain_lookup_time") private val domainLookupTime: Int?,
            @SerializedName("rtt") private val rtt: Int?,
            @SerializedName("response_time") private val responseTime: Int?,
            @SerializedName("connection_tls_time") private val connectionTlsTime: Int?,
            @SerializedName("tls_version") private val tlsVersion: String?,
            @SerializedName("is_http_keep_alive") private val isHttpKeepAlive: Boolean?,
            @SerializedName("http_response_content_type") private val httpResponseContentType: String?,
            @SerializedName("http_request_body_size") private val httpRequestBodySize: Int?,
            @SerializedName("proxy_ipv4") private val proxyIpv4: String?,
            @SerializedName("is_vpn") private val isVpn: Boolean?,
            @SerializedName("is_roaming") private val isRoaming: Boolean?,
            @SerializedName("vk_proxy_ipv4") private val vkProxyIpv4: String?

    ) {

        // Serialized as "off", "on" or "forced_by_cookie". vkProxyMode is non-null, so one of
        // these is chosen for every request.
        enum class VkProxyMode {
            @SerializedName("off") OFF,
            @SerializedName("on") ON,
            @SerializedName("forced_by_cookie") FORCED_BY_COOKIE
        }

        // Unlike most enums here, the wire names keep upper-case and mixed-case forms. EHRPD is
        // written "eHRPD" and CDMAEVDOREV0 is written "CDMAEVDORev0", and the same goes for REVA
        // and REVB, so four constants differ from their JSON strings. The other ten match their
        // names exactly.
        enum class NetworkType {
            @SerializedName("UNKNOWN") UNKNOWN,
            @SerializedName("OTHER") OTHER,
            @SerializedName("WIFI") WIFI,
            @SerializedName("EDGE") EDGE,
            @SerializedName("GPRS") GPRS,
            @SerializedName("LTE") LTE,
            @SerializedName("eHRPD") EHRPD,
            @SerializedName("HSDPA") HSDPA,
            @SerializedName("HSUPA") HSUPA,
            @SerializedName("CDMA") CDMA,
            @SerializedName("CDMAEVDORev0") CDMAEVDOREV0,
            @SerializedName("CDMAEVDORevA") CDMAEVDOREVA,
            @SerializedName("CDMAEVDORevB") CDMAEVDOREVB,
            @SerializedName("WCDMA_UMTS") WCDMA_UMTS
        }

    }
    
    /**
     * The payload for EventProductMain.typeView. All four properties are private vars with
     * defaults, so TypeView() is valid, and outside code can set values only through the
     * constructor or copy(). position defaults to 0 rather than null, so an unset position cannot
     * be told apart from 0. With Gson's default settings the three null fields are left out, and
     * the JSON holds only "position":0. startView and endView are plain strings.
     */
    data class TypeView(
            
            @SerializedName("item") private var item: EventItem? = null,
            @SerializedName("position") private var position: Int = 0,
            @SerializedName("start_view") private var startView: String? = null,
            @SerializedName("end_view") private var endView: String? = null
    )
    
    /**
     * Identifies the thing an event is about: a Type plus an optional numeric id and ownerId. Only
     * these three are in the primary constructor, so equals, hashCode, toString and copy use just
     * them. url, ref, categoryId and referralUniqueName live in the body and are set only by the
     * secondary constructors, and copy() returns them as null. Gson still writes the body
     * properties under their annotated keys.
     */
    data class EventItem(
            @SerializedName("type") private val type: Type,
            @SerializedName("id") private val id: Int? = null,
            @SerializedName("owner_id") private val ownerId: Int? = null
    ) {
        /** An item whose id is a long owner id (a community's market). */
        constructor(type: Type, id: Long?) : this(type, id?.toInt())

        /** An item of an owner, both by long ids, with the address it is opened at. */
        constructor(type: Type, id: Long?, ownerId: Long?, url: String? = null) : this(type, id?.toInt(), ownerId?.toInt()) {
            // Both Long ids are narrowed with toInt(), which keeps the low 32 bits: 4294967297L
            // becomes 1 and 2147483648L becomes -2147483648, while null stays null. The
            // two-argument Long constructor narrows id the same way. Delegation runs the primary
            // constructor first, including the initializers that set every body property to null,
            // so this assignment is the value that remains.
            this.url = url
        }

        /**
         * Holds a value only on items built by the Long constructors that take url. Items from the
         * primary constructor, the String constructors or copy() have it null.
         */
        @SerializedName("url")
        var url: String? = null
            /**
             * The private setter means only EventItem's own constructors change url. It stays
             * fixed for all other code after construction.
             */
            private set

        /** An item of an owner reached from [ref], the place it was opened from (a video's list: its track code). */
        constructor(type: Type, id: Long?, ownerId: Long? = null, url: String? = null, ref: String?) : this(type, id, ownerId, url) {
            // ref has no default and comes after defaulted parameters, so it is passed as the
            // fifth positional argument or by name, e.g. EventItem(type, id, ref = code) with a
            // Long id. The chain runs the primary constructor, then the url constructor's body,
            // then this one, so url is assigned before ref and both keep their values.
            this.ref = ref
        }

        /**
         * Not part of equality: two items that differ only in ref compare equal and have the same
         * hash code.
         */
        @SerializedName("ref")
        var ref: String? = null
            private set

        /** An item named by a string id (a discover category). */
        constructor(type: Type, categoryId: String?) : this(type) {
            // Delegates to the primary constructor with id and ownerId null, so a category item
            // carries no numeric ids. A bare null as the second argument fits the Int?, Long? and
            // String? overloads alike, so EventItem(type, null) does not compile. Typing it, as in
            // null as String?, selects this constructor.
            this.categoryId = categoryId
        }

        /**
         * Set only through the two String constructors and written under "category_id". Like the
         * other body properties, it is not part of equals, hashCode or copy.
         */
        @SerializedName("category_id")
        var categoryId: String? = null
            private set

        /** An item of a screen opened from another one, by the name that one goes by. */
        constructor(type: Type, categoryId: String? = null, referralUniqueName: String?) : this(type, categoryId) {
            // referralUniqueName has no default, so two positional strings fill categoryId and
            // then referralUniqueName. An item with only a referral name is built as
            // EventItem(type, referralUniqueName = name). Construction runs the primary
            // constructor, then the categoryId constructor's body, then this body, so both fields
            // end up set.
            this.referralUniqueName = referralUniqueName
        }

        @SerializedName("referral_unique_name")
        var referralUniqueName: String? = null
            private set


        /**
         * Required in every EventItem and written under "type" as the lower-case annotation
         * string, e.g. MARKET_ORDER_ITEM → "market_order_item".
         */
        enum class Type {
            @SerializedName("article") ARTICLE,
            @SerializedName("group") GROUP,
            @SerializedName("photo") PHOTO,
            @SerializedName("post") POST,
            @SerializedName("story") STORY,
            @SerializedName("user") USER,
            @SerializedName("market_order_item") MARKET_ORDER_ITEM,
            @SerializedName("document") DOCUMENT,
            @SerializedName("settings") SETTINGS,
            @SerializedName("mini_app") MINI_APP,
            @SerializedName("video_playlist") VIDEO_PLAYLIST,
            @SerializedName("market") MARKET,
            @SerializedName("discover_category") DISCOVER_CATEGORY,
            @SerializedName("video") VIDEO,
            @SerializedName("shopping_center") SHOPPING_CENTER,
            @SerializedName("market_item_album") MARKET_ITEM_ALBUM
        }
    }

    /** The report of a market's services screen: how the screen was reached and which album or section it shows. */
    data class TypeMarketService(
            @SerializedName("subtype") val subtype: Subtype,
            @SerializedName("album_id") val albumId: Int? = null,
            @SerializedName("service_section") val serviceSection: String? = null
    ) {
        /**
         * Required in every TypeMarketService. The constructor accepts any subtype with or without
         * albumId and serviceSection, both of which default to null.
         */
        enum class Subtype {
            @SerializedName("transition_to_services") TRANSITION_TO_SERVICES,
            @SerializedName("transition_to_services_album") TRANSITION_TO_SERVICES_ALBUM,
            @SerializedName("transition_to_services_section") TRANSITION_TO_SERVICES_SECTION
        }
    }

    /** The report of a marketplace screen: how it was reached, from which catalog and slide. */
    data class TypeMarketMarketplaceItem(
            @SerializedName("subtype") val subtype: Subtype,
            @SerializedName("previous_catalog_type") val previousCatalogType: String? = null,
            @SerializedName("screen_id") val screenId: String? = null,
            @SerializedName("index_in_slide") val indexInSlide: Int? = null
    ) {
        /**
         * This is the only constant, so every TypeMarketMarketplaceItem reports
         * "transition_to_section". The other three fields default to null.
         */
        enum class Subtype {
            @SerializedName("transition_to_section") TRANSITION_TO_SECTION
        }
    }

    /**
     * A tap on a search result: the query, the result's position in the list and what it is.
     */
    data class TypeSearchClickItem(
            @SerializedName("action") val action: Action,
            @SerializedName("query") val query: String?,
            @SerializedName("position") val position: Int,
            @SerializedName("item") val item: EventItem?,
            @SerializedName("track_code") val trackCode: String? = null
    ) {
        /**
         * Serialized as "tap" or "money". In TypeSearchClickItem, query and item are nullable but
         * have no defaults, so each construction passes them; only trackCode can be left out.
         */
        enum class Action {
            @SerializedName("tap") TAP,
            @SerializedName("money") MONEY
        }
    }

    /**
     * A technical measurement with no screen of its own: scanType names what was measured.
     */
    data class TypeDevNullItem(
            @SerializedName("scan_type") val scanType: String,
            @SerializedName("scan_session_id") val scanSessionId: String? = null,
            @SerializedName("progress") val progress: Int? = null,
            @SerializedName("status") val status: Int? = null,
            @SerializedName("quality") val quality: Int? = null,
            @SerializedName("resolution") val resolution: Int? = null,
            @SerializedName("scan_progress") val scanProgress: Int? = null
    )

    /**
     * A story viewer event: what happened (type) and where the viewer was opened from.
     */
    data class TypeStoryViewItem(
            @SerializedName("view_entry_point") val viewEntryPoint: ViewEntryPoint,
            @SerializedName("event_type") val eventType: EventType? = null
    ) {
        /**
         * Optional in TypeStoryViewItem, where it defaults to null, while viewEntryPoint is
         * required. Constants serialize as their annotation strings, e.g. MARK_NOT_INTERESTED →
         * "mark_not_interested".
         */
        enum class EventType {
            @SerializedName("view_story") VIEW_STORY,
            @SerializedName("action") ACTION,
            @SerializedName("mark_not_interested") MARK_NOT_INTERESTED,
            @SerializedName("advices_enabled") ADVICES_ENABLED,
            @SerializedName("advices_disabled") ADVICES_DISABLED
        }

        /**
         * Required for every story view record, and the JSON string is the annotation, e.g.
         * IM_MSG_LIST → "im_msg_list".
         */
        enum class ViewEntryPoint {
            @SerializedName("list") LIST,
            @SerializedName("list_middle") LIST_MIDDLE,
            @SerializedName("snippet") SNIPPET,
            @SerializedName("profile") PROFILE,
            @SerializedName("replies_list") REPLIES_LIST,
            @SerializedName("reply_story") REPLY_STORY,
            @SerializedName("discover") DISCOVER,
            @SerializedName("narrative_snippet") NARRATIVE_SNIPPET,
            @SerializedName("narrative_story") NARRATIVE_STORY,
            @SerializedName("narrative_recommendations") NARRATIVE_RECOMMENDATIONS,
            @SerializedName("narrative_link") NARRATIVE_LINK,
            @SerializedName("narrative_section") NARRATIVE_SECTION,
            @SerializedName("fave") FAVE,
            @SerializedName("archive") ARCHIVE,
            @SerializedName("im_dialogs") IM_DIALOGS,
            @SerializedName("im_msg_list") IM_MSG_LIST,
            @SerializedName("im_dialog_header") IM_DIALOG_HEADER,
            @SerializedName("question_story") QUESTION_STORY,
            @SerializedName("search_story_list") SEARCH_STORY_LIST,
            @SerializedName("place_story_list") PLACE_STORY_LIST,
            @SerializedName("profile_snackbar") PROFILE_SNACKBAR,
            @SerializedName("post_avatar") POST_AVATAR,
            @SerializedName("comment_avatar") COMMENT_AVATAR,
            @SerializedName("avatar") AVATAR
        }
    }

    /** A call started from a screen of the app. */
    data class TypeVoipCallItem(@SerializedName("source") val source: Source) {
        /**
         * Single constant, so every call record reports "profile" as its source.
         */
        enum class Source {
            @SerializedName("profile") PROFILE
        }
    }

    /** A page's questions: what was done ([type]) on the page of [ownerId]. */
    data class TypeQuestionItem(@SerializedName("type") val type: Type, @SerializedName("owner_id") val ownerId: Long) {
        /**
         * Single constant "click_to_question". ownerId here is a Long and is written unchanged,
         * unlike EventItem's Long constructors, which narrow ids to Int.
         */
        enum class Type {
            @SerializedName("click_to_question") CLICK_TO_QUESTION
        }
    }

    /** A dialog shown to the user, for the dialog statistics. */
    data class TypeDialogItem(
            @SerializedName("dialog_item") private val dialogItem: DialogItem
    ) {
        /**
         * TypeDialogItem's only field, dialogItem, is private and has no default, so a dialog
         * record is read back only through its JSON or toString. Each constant serializes as its
         * annotation string.
         */
        enum class DialogItem {
            @SerializedName("document_actions") DOCUMENT_ACTIONS,
            @SerializedName("document_delete_confirmation") DOCUMENT_DELETE_CONFIRMATION,
            @SerializedName("delete_profile_photo_confirmation") DELETE_PROFILE_PHOTO_CONFIRMATION,
            @SerializedName("profile_avatar_menu") PROFILE_AVATAR_MENU,
            @SerializedName("gift_delete_confirmation") GIFT_DELETE_CONFIRMATION,
            @SerializedName("delete_album") DELETE_ALBUM
        }
    }

    /** An action on a market's goods or orders, by its kind. */
    data class TypeMarketItem(@SerializedName("subtype") val subtype: Subtype) {
        /**
         * Single constant "select_delivery_point". A TypeMarketItem reaches the JSON when it is
         * set as TypeClick.target, under the key "type_market_item".
         */
        enum class Subtype {
            @SerializedName("select_delivery_point") SELECT_DELIVERY_POINT
        }
    }

    /** A tap that opens a classifieds service's page ([classified]), with the category tapped. */
    data class TypeClassifiedsClick(
            @SerializedName("classified") val classified: Classified,
            @SerializedName("track_code") val trackCode: String? = null,
            @SerializedName("source_screen") val sourceScreen: String? = null,
            @SerializedName("type_classifieds_category_click_item") val categoryClickItem: TypeClassifiedsCategoryClickItem? = null
    ) {
        /**
         * Single constant, so every classifieds click names the same service.
         */
        enum class Classified {
            @SerializedName("youla") YOULA
        }

        /**
         * Holds the create factory, which matches TypeClick's factory style.
         */
        companion object {
            /**
             * Forwards its four arguments to the primary constructor unchanged and builds the same
             * object. Unlike the constructor, it declares no defaults, so all four arguments must
             * be passed.
             */
            fun create(classified: Classified, trackCode: String?, sourceScreen: String?, categoryClickItem: TypeClassifiedsCategoryClickItem?) =
                    TypeClassifiedsClick(classified, trackCode, sourceScreen, categoryClickItem)
        }
    }

    /** A classifieds category tapped on an owner's page: where it stands and which [section] of the page it is. */
    data class TypeClassifiedsCategoryClickItem(
            @SerializedName("owner_id") val ownerId: Long,
            @SerializedName("category_id") val categoryId: Int,
            @SerializedName("position") val position: Int,
            @SerializedName("url") val url: String?,
            @SerializedName("section") val section: Section,
            @SerializedName("search_id") val searchId: String?,
            @SerializedName("track_code") val trackCode: String?
    ) {
        /**
         * Required on each category click and serialized as "main_empty", "main_section" or
         * "main_category". url, searchId and trackCode are nullable but have no defaults, so every
         * call passes them.
         */
        enum class Section {
            @SerializedName("main_empty") MAIN_EMPTY,
            @SerializedName("main_section") MAIN_SECTION,
            @SerializedName("main_category") MAIN_CATEGORY
        }
    }

    /** A tap on a control of a screen, by its kind. */
    class TypeClickItem {
        /**
         * TypeClickItem declares no properties, so an instance carries no data. This enum is its
         * only content and is reached as TypeClickItem.Subtype without creating an instance.
         */
        enum class Subtype {
            @SerializedName("voice_search_icon") VOICE_SEARCH_ICON,
            @SerializedName("search_icon") SEARCH_ICON,
            @SerializedName("theme_switch") THEME_SWITCH
        }
    }

    /** What the picture-in-picture player did, at [position] seconds. */
    data class TypeVideoPipItem(@SerializedName("event_type") val eventType: EventType, @SerializedName("position") val position: Long?) {
        enum class EventType { OPEN, CLOSE, RESTORE }
    }

    /** A tap on an item; a tap on a setting carries the setting's old and new value. */
    data class TypeClick(
            @SerializedName("item") val item: EventItem,
            @SerializedName("preference_value_item") val preferenceValueItem: TypeClickPreferenceValueItem? = null
    ) {
        /**
         * A body property, so equals, hashCode, toString and copy ignore it, and copy() resets it
         * to null. Only the create overload that takes a TypeMarketItem sets it, and its JSON key
         * "type_market_item" differs from the Kotlin name.
         */
        @SerializedName("type_market_item")
        var target: TypeMarketItem? = null
            private set

        /**
         * Set only by the create overload whose third argument is a TypeVideoPipItem, and written
         * under "type_video_pip_item".
         */
        @SerializedName("type_video_pip_item")
        var videoPipItem: TypeVideoPipItem? = null
            private set

        /**
         * Set only by the create overload that takes a TypeClassifiedsClick. Each create overload
         * sets at most one of these three body properties, so a TypeClick built by create has at
         * most one of them filled.
         */
        @SerializedName("type_classifieds_click")
        var classifiedsClick: TypeClassifiedsClick? = null
            private set

        /**
         * The private setters can be reached here because the companion object is declared inside
         * TypeClick. apply runs after the primary constructor, so the property it assigns is set
         * on the returned object. Overloads are chosen by the non-null type of the last argument:
         * create(item, null) resolves to the first one, because the TypeMarketItem overload does
         * not accept null.
         */
        companion object {
            /**
             * Gives the same result as calling the constructor, and leaves all three body
             * properties null.
             */
            fun create(item: EventItem, preferenceValueItem: TypeClickPreferenceValueItem? = null) =
                    TypeClick(item, preferenceValueItem)

            /** A tap on [item] that does the market action [target]. */
            fun create(item: EventItem, target: TypeMarketItem) = TypeClick(item).apply { this.target = target }

            /**
             * preferenceValueItem has no default here, so a picture-in-picture tap passes it, or
             * null, explicitly.
             */
            fun create(item: EventItem, preferenceValueItem: TypeClickPreferenceValueItem?, videoPipItem: TypeVideoPipItem) =
                    TypeClick(item, preferenceValueItem).apply { this.videoPipItem = videoPipItem }

            /** A tap on [item] that opens a classifieds page ([classifiedsClick]). */
            fun create(item: EventItem, preferenceValueItem: TypeClickPreferenceValueItem?, classifiedsClick: TypeClassifiedsClick) =
                    TypeClick(item, preferenceValueItem).apply { this.classifiedsClick = classifiedsClick }
        }
    }

    /** A setting changed by a tap: which one, in which section, from which value to which. */
    data class TypeClickPreferenceValueItem(
            @SerializedName("type") val type: Type,
            @SerializedName("name") val name: Name,
            @SerializedName("prev_value") val prevValue: String?,
            @SerializedName("new_value") val newValue: String?
    ) {
        /**
         * Both enums have a single constant, so every TypeClickPreferenceValueItem is written with
         * type "appearance" and name "app_icon". prevValue and newValue are free strings and may
         * be null.
         */
        enum class Type {
            @SerializedName("appearance") APPEARANCE
        }

        enum class Name {
            @SerializedName("app_icon") APP_ICON
        }
    }

    /**
     * One start of the app: by what (the launcher, a push, a companion app), with what the device
     * and the app had at that time. A start is cold or a daily repeat (StartType).
     */
    data class TypeAppStarts(
            @SerializedName("start_method") var startMethod: StartMethod? = null,
            @SerializedName("companion_app_id") var companionAppId: String? = null,
            @SerializedName("started_in_background") var startedInBackground: Boolean? = null,
            @SerializedName("start_time") var startTime: String? = null,
            @SerializedName("prev_start_time") var prevStartTime: String? = null,
            @SerializedName("launch_source") var launchSource: String? = null,
            @SerializedName("device_model") var deviceModel: String? = null,
            @SerializedName("device_manufacturer") var deviceManufacturer: String? = null,
            @SerializedName("is_tablet") var isTablet: Boolean? = null,
            @SerializedName("orientation") var orientation: String? = null,
            @SerializedName("internal_storage_size") var internalStorageSize: Long? = null,
            @SerializedName("external_storage_size") var externalStorageSize: Long? = null,
            @SerializedName("video_downloads_size") var videoDownloadsSize: Long? = null,
            @SerializedName("offline_music_size") var offlineMusicSize: Long? = null,
            @SerializedName("camera_front_resolution") var cameraFrontResolution: Long? = null,
            @SerializedName("camera_back_resolution") var cameraBackResolution: Long? = null
    ) {
        /**
         * No property of TypeAppStarts has this type, so a TypeAppStarts' own JSON never contains
         * a StartType. When Gson writes one, it comes out as "cold" or "daily".
         */
        enum class StartType {
            @SerializedName("cold") COLD,
            @SerializedName("daily") DAILY
        }

        /**
         * All sixteen properties of TypeAppStarts are vars that default to null, so
         * TypeAppStarts() is valid and the fields can be filled one by one afterwards. Because
         * they are in the primary constructor they count in equals and hashCode, so an instance
         * changes its hash code whenever a field is set. startMethod is written as "springboard",
         * "push" or "companion".
         */
        enum class StartMethod {
            @SerializedName("springboard") SPRINGBOARD,
            @SerializedName("push") PUSH,
            @SerializedName("companion") COMPANION
        }
    }

    enum class StoryAdviceType {
        MEMORIES_FRIENDS,
        MEMORIES_PHOTO,
        MEMORIES_POST,
        MEMORIES_STORY,
        MEMORIES_REGISTERED,
        ADVICE_AVATAR
    }
}
