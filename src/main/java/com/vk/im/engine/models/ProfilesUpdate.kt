package com.vk.im.engine.models

/** The users and groups added to and removed from a screen's profiles since it last took them. */
data class ProfilesUpdate(
    val added: List<ProfilesSimpleInfo.Profile>,
    val removed: List<ProfilesSimpleInfo.Profile>
)
