package com.syvitix.android.data

/** The privacy categories by their API names. */
enum class PrivacyRules(val key: String) {
    ALL("all"),
    FRIENDS("friends"),
    ONLY_ME("only_me"),
    ;

    val serverKey: String get() = key
}
