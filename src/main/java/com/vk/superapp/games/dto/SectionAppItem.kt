package com.vk.superapp.games.dto

import com.vk.superapp.api.dto.app.WebApiApplication

/**
 * A game as a section of the games catalog lists it: the app and the key of its place in the list.
 */
data class SectionAppItem(
    val application: WebApiApplication,
    val key: String,
)
