package com.vk.internal.api.groups.dto

import ik.c_2

/**
 * Only status is required; the dialog texts and button labels are optional and may be null.
 */
data class GroupsGroupExtendedMarketSections(
    @c_2("status")
    val status: Status,
    @c_2("title")
    val title: String? = null,
    @c_2("text")
    val text: String? = null,
    @c_2("ok_button")
    val okButton: String? = null,
    @c_2("back_button")
    val backButton: String? = null
) {
    /**
     * The wire values are numeric strings starting at zero, so DISABLED is "0", not the absence of
     * a value.
     */
    enum class Status(private val value: Int) {
        @c_2("0")
        DISABLED(0),

        @c_2("1")
        ENABLED(1),

        @c_2("2")
        AVAILABLE(2);
    }
}
