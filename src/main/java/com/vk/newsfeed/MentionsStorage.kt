/*
 * Keeps recently seen mention profiles in a serializer cache under the "mentionProfiles" key, and
 * falls back to a users API request when a profile is not cached. saveProfile reads the cached
 * list and copies it into a mutable list; ProfileCacheSaver then replaces the entry with the same
 * user id or appends one, and writes the whole list back. loadProfile reads the same list, and
 * ProfileLookup emits the cached match or fetches the user from the API. Each fetched result is
 * passed to saveProfile, so a later load for that id can be served from the cache.
 */
package com.vk.newsfeed

import com.vk.api.base.ApiCaller
import com.vk.api.users.UsersGet
import common.SerializerCache
import com.vk.core.serialize.Serializer
import com.vk.core.util.RxUtil
import com.vk.mentions.MentionProfile
import com.vk.log.L
import io.reactivex.Observable

object MentionsStorage {

    fun saveProfile(mentionProfile: MentionProfile){
        // The cached list is copied into a mutable list so the saver can replace or append an
        // entry in place before writing the list back.
        SerializerCache.get<SerializableMentionProfile>("mentionProfiles")
                .map { it.toMutableList() }
                .subscribe(ProfileCacheSaver(mentionProfile), RxUtil.errorHandler())
    }
    @Throws(IllegalArgumentException::class)
    fun loadProfile(id: Int): Observable<MentionProfile> {
        return SerializerCache.get<SerializableMentionProfile>("mentionProfiles")
                .flatMap(ProfileLookup(id)::findProfile)
    }

    private class SerializableMentionProfile(private val userId: Int, private val fullName: String, private val avatarUri: String, private val domain: String) : Serializer.StreamParcelableAdapter() {

        fun getUserId(): Int = userId
        fun getFullName(): String = fullName
        fun getAvatarUri(): String = avatarUri
        fun getDomain(): String = domain

        constructor(mentionProfile: MentionProfile) : this(mentionProfile.id, mentionProfile.fullName, mentionProfile.avatarUri, mentionProfile.domain)

        /**
         * The write order here must match the read order in createFromSerializer, or entries
         * already in the cache will be read back into the wrong fields.
         */
        override fun serializeTo(s: Serializer) {
            s.writeInt(userId)
            s.writeString(fullName)
            s.writeString(avatarUri)
            s.writeString(domain)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<SerializableMentionProfile> {
                override fun createFromSerializer(s: Serializer): SerializableMentionProfile {
                    // Null strings read back become empty strings, so the getters never return
                    // null.
                    return SerializableMentionProfile(s.readInt(), s.readString() ?: "", s.readString() ?: "", s.readString() ?: "")
                }

                override fun newArray(size: Int): Array<SerializableMentionProfile?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    private class ProfileCacheSaver(private val mentionProfile: MentionProfile) : io.reactivex.functions.Consumer<MutableList<SerializableMentionProfile>> {
        override fun accept(t: MutableList<SerializableMentionProfile>) {
            val serializable = SerializableMentionProfile(mentionProfile)
            // Entries are matched by user id. Saving id 7 a second time overwrites the first entry
            // rather than adding a duplicate.
            val prevPosition = t.indexOfFirst { it.getUserId() == mentionProfile.id }
            if (prevPosition > -1) {
                t[prevPosition] = serializable
            } else {
                t.add(serializable)
            }

            // A failed write is logged and not rethrown, so the error handler passed in
            // saveProfile never receives it.
            try {
                SerializerCache.put("mentionProfiles", t)
            } catch (e: Exception) {
                L.e(e)
            }
        }
    }

    private class ProfileLookup(private val id: Int) {

        fun findProfile(mentionsList: List<SerializableMentionProfile>): Observable<MentionProfile> {
            val profile = mentionsList.firstOrNull { it.getUserId() == id }
            // On a cache hit, the profile is emitted at once and no request is made.
            return profile?.let {
                Observable.just(MentionProfile(it.getUserId(), it.getFullName(), "", it.getAvatarUri(), it.getDomain()))
            }
                    ?: ApiCaller.toObservable(UsersGet(id))
                            .map { MentionProfile(it.uid.value.toInt(), it.fullName, "", it.photo, it.domain ?: "") }
                            .doOnNext(io.reactivex.functions.Consumer<MentionProfile> { MentionsStorage.saveProfile(it) })
        }
    }


}
