/*
 * Lists the JS bridge methods a web app may call, pairing each exact method string in fullName
 * with a BackgroundWork mode. That mode is one of ALLOWED, FORBIDDEN or PARTIALLY_ALLOWED and is
 * kept in backgroundMode. Declaration order fixes each entry's ordinal, so inserting or moving an
 * entry shifts the ordinals of every entry after it.
 */
package com.vk.webapp.consts

/**
 * Allowed api methods
 */
enum class JsApiMethod(val fullName: String, val backgroundMode: BackgroundWork) {

    APP_INIT("VKWebAppInit", BackgroundWork.ALLOWED),
    APP_ALERT("VKWebAppAlert", BackgroundWork.ALLOWED),

    FRIENDS_SEARCH("VKWebAppFriendsSearch", BackgroundWork.ALLOWED),
    AUTH_BY_EXCHANGE_TOKEN("VKWebAppAuthByExchangeToken", BackgroundWork.ALLOWED),
    FORCE_LOGOUT("VKWebAppForceLogout", BackgroundWork.ALLOWED),
    /**
     * This token request, the community token pair, geodata, phone number and email all carry
     * PARTIALLY_ALLOWED rather than ALLOWED.
     */
    GET_AUTH_TOKEN("VKWebAppGetAuthToken", BackgroundWork.PARTIALLY_ALLOWED),
    PROFILE_EDIT_SUCCESS("VKWebAppProfileEditSuccess", BackgroundWork.ALLOWED),
    UPDATE_POST_PROMOTION_STATUS("VKWebAppUpdatePostPromotionStatus", BackgroundWork.ALLOWED),

    GET_COMMUNITY_TOKEN("VKWebAppGetCommunityToken", BackgroundWork.PARTIALLY_ALLOWED),
    GET_COMMUNITY_AUTH_TOKEN("VKWebAppGetCommunityAuthToken", BackgroundWork.PARTIALLY_ALLOWED),

    GET_CLIENT_VERSION("VKWebAppGetClientVersion", BackgroundWork.ALLOWED),

    GET_GEODATA("VKWebAppGetGeodata", BackgroundWork.PARTIALLY_ALLOWED),
    GET_USER_INFO("VKWebAppGetUserInfo", BackgroundWork.ALLOWED),
    /**
     * This fullName begins with "VkWebApp" rather than "VKWebApp"; the entry holds exactly this
     * string, case included.
     */
    GET_DEVICE_INFO("VkWebAppGetDeviceInfo", BackgroundWork.ALLOWED),

    SHARE("VKWebAppShare", BackgroundWork.FORBIDDEN),
    SET_VIEW_SETTINGS("VKWebAppSetViewSettings", BackgroundWork.FORBIDDEN),
    OPEN_PAY_FORM("VKWebAppOpenPayForm", BackgroundWork.FORBIDDEN),

    GET_PHONE_NUMBER("VKWebAppGetPhoneNumber", BackgroundWork.PARTIALLY_ALLOWED),
    SHOW_WALL_POST_BOX("VKWebAppShowWallPostBox", BackgroundWork.FORBIDDEN),
    GET_EMAIL("VKWebAppGetEmail", BackgroundWork.PARTIALLY_ALLOWED),

    /**
     * Asking to allow notifications is PARTIALLY_ALLOWED, while the matching deny call just below
     * is ALLOWED.
     */
    ALLOW_NOTIFICATIONS("VKWebAppAllowNotifications", BackgroundWork.PARTIALLY_ALLOWED),
    DENY_NOTIFICATIONS("VKWebAppDenyNotifications", BackgroundWork.ALLOWED),
    SET_LOCATION("VKWebAppSetLocation", BackgroundWork.ALLOWED),

    SEND_PAYLOAD("VKWebAppSendPayload", BackgroundWork.ALLOWED),
    ALLOW_MESSAGES_FROM_GROUP("VKWebAppAllowMessagesFromGroup", BackgroundWork.PARTIALLY_ALLOWED),
    JOIN_GROUP("VKWebAppJoinGroup", BackgroundWork.FORBIDDEN),

    /**
     * OPEN_QR is FORBIDDEN, though OPEN_CODE_READER just below is ALLOWED.
     */
    OPEN_QR("VKWebAppOpenQR", BackgroundWork.FORBIDDEN),
    OPEN_CODE_READER("VKWebAppOpenCodeReader", BackgroundWork.ALLOWED),

    OPEN_APP("VKWebAppOpenApp", BackgroundWork.FORBIDDEN),
    /**
     * Like GET_DEVICE_INFO, this name starts with "Vk", and unlike the enum name it has no
     * trailing "App".
     */
    CLOSE_APP("VkWebAppClose", BackgroundWork.FORBIDDEN),
    GET_PERSONAL_CARD("VKWebAppGetPersonalCard", BackgroundWork.ALLOWED),

    OPEN_CONTACTS("VKWebAppOpenContacts", BackgroundWork.FORBIDDEN),
    GET_FRIENDS("VKWebAppGetFriends", BackgroundWork.FORBIDDEN),
    RESIZE_WINDOW("VKWebAppResizeWindow", BackgroundWork.ALLOWED),
    SCROLL("VKWebAppScroll", BackgroundWork.ALLOWED),

    REDIRECT("VKWebAppRedirect", BackgroundWork.ALLOWED),

    FLASH_GET_INFO("VKWebAppFlashGetInfo", BackgroundWork.ALLOWED),
    FLASH_SET_LEVEL("VKWebAppFlashSetLevel", BackgroundWork.ALLOWED),

    SHOW_IMAGES("VKWebAppShowImages", BackgroundWork.FORBIDDEN),
    /**
     * ADD_TO_FAVORITES is PARTIALLY_ALLOWED, whereas adding to a community or to a profile is
     * FORBIDDEN.
     */
    ADD_TO_FAVORITES("VKWebAppAddToFavorites", BackgroundWork.PARTIALLY_ALLOWED),
    ADD_TO_COMMUNITY("VKWebAppAddToCommunity", BackgroundWork.FORBIDDEN),
    ADD_TO_PROFILE("VKWebAppAddToProfile", BackgroundWork.FORBIDDEN),
    GROUP_CREATED("VKWebAppGroupCreated", BackgroundWork.ALLOWED),
    OPEN_LIVE_COVER_CAMERA("VKWebAppOpenLiveCoverCamera", BackgroundWork.ALLOWED),
    SHOW_COMMUNITY_WIDGET_PREVIEW_BOX("VKWebAppShowCommunityWidgetPreviewBox", BackgroundWork.ALLOWED),


    // VK Games
    GAME_INSTALLED("VKWebAppGameInstalled", BackgroundWork.ALLOWED),
    /**
     * Within the games group every show-box call is FORBIDDEN, while GAME_INSTALLED and
     * ACTION_DONE are ALLOWED.
     */
    SHOW_LEADER_BOARD_BOX("VKWebAppShowLeaderBoardBox", BackgroundWork.FORBIDDEN),
    SHOW_ORDER_BOX("VKWebAppShowOrderBox", BackgroundWork.FORBIDDEN),
    SHOW_REQUEST_BOX("VKWebAppShowRequestBox", BackgroundWork.FORBIDDEN),
    SHOW_INVITE_BOX("VKWebAppShowInviteBox", BackgroundWork.FORBIDDEN),
    ACTION_DONE("VKWebAppActionDone", BackgroundWork.ALLOWED),
    // End VK Games

    SET_PAYMENT_TOKEN("VKWebAppSetPaymentToken", BackgroundWork.ALLOWED),
    USERS_SEARCH("VKWebAppUsersSearch", BackgroundWork.ALLOWED),

    LIBVERIFY_REQUEST("VKWebAppLibverifyRequest", BackgroundWork.ALLOWED),
    LIBVERIFY_CHECK("VKWebAppLibverifyCheck", BackgroundWork.ALLOWED),

    /**
     * The three storage calls are all ALLOWED.
     */
    STORAGE_SET("VKWebAppStorageSet", BackgroundWork.ALLOWED),
    STORAGE_GET("VKWebAppStorageGet", BackgroundWork.ALLOWED),
    STORAGE_GET_KEYS("VKWebAppStorageGetKeys", BackgroundWork.ALLOWED),

    SHOW_STORY_BOX("VKWebAppShowStoryBox", BackgroundWork.ALLOWED),

    GET_CLIENT_LOGS_AVAILABILITY("VKWebAppGetClientLogsAvailability", BackgroundWork.ALLOWED),
    GET_CLIENT_LOGS("VKWebAppGetClientLogs", BackgroundWork.ALLOWED),

    COPY_TEXT("VKWebAppCopyText", BackgroundWork.FORBIDDEN)
    /**
     * The semicolon closes the entry list; any properties or functions added to the enum must come
     * after it.
     */
    ;
}
