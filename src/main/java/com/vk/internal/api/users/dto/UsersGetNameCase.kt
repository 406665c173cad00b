/*
 * Grammatical cases for user names; Gson reads and writes each constant as its short code.
 */
package com.vk.internal.api.users.dto

import com.google.gson.annotations.SerializedName

enum class UsersGetNameCase(
    val value: String
) {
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
    /**
     * The wire code here is "abl" and does not follow the constant's name.
     */
    @SerializedName("abl")
    PREPOSITIONAL("abl");
}
