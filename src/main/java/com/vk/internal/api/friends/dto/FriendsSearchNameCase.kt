/*
 * The same six cases as the lowercase codes, spelled capitalized here, as in "Nom"; for all six,
 * value and serialized name agree.
 */
package com.vk.internal.api.friends.dto

import com.google.gson.annotations.SerializedName

@Suppress("SpellCheckingInspection") enum class FriendsSearchNameCase(val value: String) {
    @SerializedName("Nom")
    NOMINATIVE("Nom"),
    @SerializedName("Gen")
    GENITIVE("Gen"),
    @SerializedName("Dat")
    DATIVE("Dat"),
    @SerializedName("Acc")
    ACCUSATIVE("Acc"),
    @SerializedName("Ins")
    INSTRUMENTAL("Ins"),
    @SerializedName("Abl")
    PREPOSITIONAL("Abl")
}
