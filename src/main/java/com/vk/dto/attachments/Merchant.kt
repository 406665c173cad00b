package com.vk.dto.attachments

/** Who sells a product: the key names the merchant in the API and in stored data. */
enum class Merchant(val key: String) {
    NONE("none"),
    YOULA("youla"),
    ALIEXPRESS("aliexpress");

    companion object {
        /** NONE for a missing or unknown key. */
        fun fromKey(key: String?): Merchant = values().firstOrNull { it.key == key } ?: NONE
    }
}
