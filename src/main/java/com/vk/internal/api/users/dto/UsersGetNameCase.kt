package com.vk.internal.api.users.dto

import ik.c_2

enum class UsersGetNameCase(
    val value: String
) {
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
    /**
     * PREPOSITIONAL pairs with "abl"; keep the annotation and constructor strings identical.
     */
    @c_2("abl")
    PREPOSITIONAL("abl");
}
