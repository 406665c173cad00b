/*
 * Holds a modal page action read by Gson. The required type picks the page kind, and the contact
 * payload and track code may be left out, in which case they default to null.
 */
package com.vk.superapp.api.generated.base.dto

import com.google.gson.annotations.SerializedName
import worki.WorkiContact

data class BaseLinkButtonActionModalPage(
    @SerializedName("type")
    val type: Type,
    @SerializedName("worki_contact")
    val workiContact: WorkiContact? = null,
    @SerializedName("track_code")
    val trackCode: String? = null
) {
    // BASE_LINK_BUTTON_ACTION_MODAL_PAGE_TYPE_DESC: Type of modal page
    enum class Type(private val value: String) {
        /**
         * Gson matches this constant by its annotation string, not by the private value.
         */
        @SerializedName("worki_contact")
        WORKI_CONTACT("worki_contact")
    }
}
