/*
 * Lowercase three-letter grammatical case codes for names in friends results; value repeats each
 * serialized code, so PREPOSITIONAL is sent as "abl".
 */
package com.vk.internal.api.friends.dto

import com.google.gson.annotations.SerializedName

@Suppress("SpellCheckingInspection") enum class FriendsGetNameCase(val value: String) {
    @SerializedName("nom")
    NOMINATIVE("nom"),
    @SerializedName("gen")
    GENITIVE("gen"),
    @SerializedName("dat")
    DATIVE("dat"),
    @SerializedName("acc")
    ACCUSATIVE("acc"),
    @SerializedName("ins")
    INSTRUMENTAL("ins"),
    @SerializedName("abl")
    PREPOSITIONAL("abl")
}
