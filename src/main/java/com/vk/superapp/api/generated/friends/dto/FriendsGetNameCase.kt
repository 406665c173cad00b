/*
 * Six grammatical case codes, each described in Russian, that Gson maps to and from short
 * three-letter strings; PREPOSITIONAL is coded as abl.
 */
package com.vk.superapp.api.generated.friends.dto

import com.google.gson.annotations.SerializedName

enum class FriendsGetNameCase(private val value: String) {
    /**
     * именительный
     */
    @SerializedName("nom")
    NOMINATIVE("nom"),

    /**
     * родительный
     */
    @SerializedName("gen")
    GENITIVE("gen"),

    /**
     * дательный
     */
    @SerializedName("dat")
    DATIVE("dat"),

    /**
     * винительный
     */
    @SerializedName("acc")
    ACCUSATIVE("acc"),

    /**
     * творительный
     */
    @SerializedName("ins")
    INSTRUMENTAL("ins"),

    /**
     * предложный
     */
    @SerializedName("abl")
    PREPOSITIONAL("abl");

    /**
     * Returns the three-letter code, which for every constant matches its SerializedName string.
     */
    fun getValue(): String = value

}
