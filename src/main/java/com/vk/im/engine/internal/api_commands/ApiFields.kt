package com.vk.im.engine.internal.api_commands

/**
 * The extra fields the engine asks for with every user and group an answer brings along.
 */
object ApiFields {

    private const val PROFILE_FIELDS = "photo_50,photo_100,photo_200,online,online_info,sex,verified,screen_name"

    @JvmStatic
    fun profileFields(): String = PROFILE_FIELDS
}
