package com.vk.im.engine.models

/**
 * The users and groups known alongside a list of dialogs or channels.
 */
class ProfilesInfo(val profiles: ProfilesSimpleInfo = ProfilesSimpleInfo()) {

    fun isEmpty(): Boolean = profiles.isEmpty()

    /** The user or contact of that peer id, null when not known. */
    fun findProfile(peerId: Long): xsna.Profile? = profiles.findPeerProfile(peerId)

    override fun equals(other: Any?): Boolean = other is ProfilesInfo && other.profiles.all() == profiles.all()

    override fun hashCode(): Int = profiles.all().hashCode()
}
