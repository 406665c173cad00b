package com.vk.im.engine.models

/**
 * Whether the user may write to a dialog and, if not, why.
 */
enum class WritePermission {
    ENABLED,
    DISABLED_RECEIVER_ACCESS_DENIED,
    DISABLED_BLACKLIST,
    DISABLED_USER_DELETED,
    DISABLED_UNKNOWN;

    companion object {
        /**
         * Maps the API's can_write reason code: 18 deleted or banned user, 900 blacklist, 15, 203,
         * 901, 902 and 917 no access; any other code is an unknown reason.
         */
        @JvmStatic
        fun fromApiReason(reason: Int): WritePermission = when (reason) {
            18 -> DISABLED_USER_DELETED
            900 -> DISABLED_BLACKLIST
            15, 203, 901, 902, 917 -> DISABLED_RECEIVER_ACCESS_DENIED
            else -> DISABLED_UNKNOWN
        }
    }
}
