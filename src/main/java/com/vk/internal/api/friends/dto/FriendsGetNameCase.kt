package com.vk.internal.api.friends.dto

import ik.c_2

/**
 * Lowercase case codes; the prepositional case is sent as "abl", not "pre".
 */
@Suppress("SpellCheckingInspection") enum class FriendsGetNameCase(val value: String) {
    @c_2("nom")
    NOMINATIVE("nom"),
    @c_2("gen")
    GENITIVE("gen"),
    @c_2("dat")
    DATIVE("dat"),
    @c_2("acc")
    ACCUSATIVE("acc"),
    @c_2("ins")
    INSTRUMENTAL("ins"),
    @c_2("abl")
    PREPOSITIONAL("abl")
}
