package com.vk.internal.api.friends.dto

import ik.c_2

/**
 * Unlike FriendsGetNameCase, these codes are capitalized, e.g. "Nom" rather than "nom".
 */
@Suppress("SpellCheckingInspection") enum class FriendsSearchNameCase(val value: String) {
    @c_2("Nom")
    NOMINATIVE("Nom"),
    @c_2("Gen")
    GENITIVE("Gen"),
    @c_2("Dat")
    DATIVE("Dat"),
    @c_2("Acc")
    ACCUSATIVE("Acc"),
    @c_2("Ins")
    INSTRUMENTAL("Ins"),
    @c_2("Abl")
    PREPOSITIONAL("Abl")
}
