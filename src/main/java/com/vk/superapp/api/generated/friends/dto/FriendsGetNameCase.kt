package com.vk.superapp.api.generated.friends.dto

import json.JsonName

/**
 * Grammatical case for returned names; getValue gives the short code sent on the wire, such as
 * "gen" for GENITIVE.
 */
enum class FriendsGetNameCase(private val value: String) {
    /**
     * именительный
     */
    @JsonName("nom")
    NOMINATIVE("nom"),

    /**
     * родительный
     */
    @JsonName("gen")
    GENITIVE("gen"),

    /**
     * дательный
     */
    @JsonName("dat")
    DATIVE("dat"),

    /**
     * винительный
     */
    @JsonName("acc")
    ACCUSATIVE("acc"),

    /**
     * творительный
     */
    @JsonName("ins")
    INSTRUMENTAL("ins"),

    /**
     * предложный
     */
    @JsonName("abl")
    PREPOSITIONAL("abl");

    /**
     * Returns the wire code, not the constant name: GENITIVE gives "gen".
     */
    fun getValue(): String = value

}
