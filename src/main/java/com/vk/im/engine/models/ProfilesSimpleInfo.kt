package com.vk.im.engine.models

/**
 * The users and groups an API answer brought along, by their dialog id (a group's is negative).
 */
class ProfilesSimpleInfo() {

    private val profiles = LinkedHashMap<Int, Profile>()

    /**
     * One user or group: its display name and avatar url.
     */
    data class Profile(val peerId: Int, val name: String, val photo: String)

    fun add(profile: Profile) {
        profiles[profile.peerId] = profile
    }

    fun findProfile(peerId: Int): Profile? = profiles[peerId]

    fun getName(peerId: Int): String? = profiles[peerId]?.name

    fun isEmpty(): Boolean = profiles.isEmpty()

    val size: Int get() = profiles.size

    fun all(): List<Profile> = profiles.values.toList()

    override fun toString(): String = "ProfilesSimpleInfo(${profiles.keys})"
}
