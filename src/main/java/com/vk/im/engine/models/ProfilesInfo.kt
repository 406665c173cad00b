package com.vk.im.engine.models

/**
 * The users and groups known alongside a list of dialogs or channels.
 */
class ProfilesInfo(val profiles: ProfilesSimpleInfo = ProfilesSimpleInfo()) {

    private val addedProfiles = LinkedHashMap<Int, ProfilesSimpleInfo.Profile>()
    private val removedProfiles = LinkedHashMap<Int, ProfilesSimpleInfo.Profile>()

    val hasAdded: Boolean get() = addedProfiles.isNotEmpty()

    val hasRemoved: Boolean get() = removedProfiles.isNotEmpty()

    fun isEmpty(): Boolean = profiles.isEmpty()

    fun add(info: ProfilesInfo) {
        info.profiles.all().forEach {
            profiles.add(it)
            addedProfiles[it.peerId] = it
            removedProfiles.remove(it.peerId)
        }
        profiles.addProfiles(info.profiles.peerProfiles())
    }

    fun remove(info: ProfilesInfo) {
        info.profiles.all().forEach {
            if (profiles.remove(it.peerId) != null) removedProfiles[it.peerId] = it
            addedProfiles.remove(it.peerId)
        }
    }

    fun clear() {
        profiles.all().forEach { profiles.remove(it.peerId) }
        addedProfiles.clear()
        removedProfiles.clear()
    }

    /** What was added and removed since the last update, which then starts afresh. */
    fun buildUpdate(): ProfilesUpdate {
        val update = ProfilesUpdate(addedProfiles.values.toList(), removedProfiles.values.toList())
        addedProfiles.clear()
        removedProfiles.clear()
        return update
    }

    /** The user or contact of that peer id, null when not known. */
    fun findProfile(peerId: Long): xsna.Profile? = profiles.findPeerProfile(peerId)

    override fun equals(other: Any?): Boolean = other is ProfilesInfo && other.profiles.all() == profiles.all()

    override fun hashCode(): Int = profiles.all().hashCode()
}
