package com.vk.catalog2.core.api.dto

/** A hint the catalog shows over a block; [HintType] is its "type" in the API's answer. */
class CatalogHint {

    enum class HintType(val value: String) {
        DEFAULT("default"),
        TOOLTIP("tooltip"),
        BANNER("banner");

        companion object {
            /** The type with [value]; an unknown value gives [DEFAULT]. */
            @JvmStatic
            fun fromValue(value: String): HintType = entries.firstOrNull { it.value == value } ?: DEFAULT
        }
    }
}
