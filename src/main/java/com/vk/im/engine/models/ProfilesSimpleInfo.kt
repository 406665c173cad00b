package com.vk.im.engine.models

import com.vk.dto.common.Peer
import xsna.Profile as PeerProfile

/**
 * The users and groups an API answer brought along, by their dialog id (a group's is negative).
 */
class ProfilesSimpleInfo() {

    private val profiles = LinkedHashMap<Int, Profile>()

    /** Users and contacts as the contacts list knows them, by peer id, in the order added. */
    private val peerProfiles = LinkedHashMap<Long, PeerProfile>()

    constructor(profiles: Collection<PeerProfile>) : this() {
        addProfiles(profiles)
    }

    /** Adds the users and contacts; one already held under the same peer id is replaced. */
    fun addProfiles(profiles: Collection<PeerProfile>) {
        for (profile in profiles) {
            peerProfiles[profile.peerId()] = profile
        }
    }

    fun findPeerProfile(peerId: Long): PeerProfile? = peerProfiles[peerId]

    fun peerProfiles(): List<PeerProfile> = peerProfiles.values.toList()

    /**
     * One user or group: its display name and avatar url.
     */
    data class Profile(val peerId: Int, val name: String, val photo: String)

    fun add(profile: Profile) {
        profiles[profile.peerId] = profile
    }

    fun findProfile(peerId: Int): Profile? = profiles[peerId]

    fun remove(peerId: Int): Profile? = profiles.remove(peerId)

    fun findProfile(peer: Peer): Profile? = profiles[peer.id.toInt()]

    fun getName(peerId: Int): String? = profiles[peerId]?.name

    fun isEmpty(): Boolean = profiles.isEmpty()

    val size: Int get() = profiles.size

    fun all(): List<Profile> = profiles.values.toList()

    override fun toString(): String = "ProfilesSimpleInfo(${profiles.keys})"
}
