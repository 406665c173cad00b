package repository

import android.os.Bundle
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import profileapi.ProfileGetRequest
import java.util.concurrent.ConcurrentHashMap

/** Where a load may take its data from. */
enum class CachePolicy {
    NETWORK,
    CACHE_THEN_NETWORK
}

/** A loaded [result], and whether it is the kept copy rather than the server's answer. */
data class Resource<T>(val result: T, val isCached: Boolean)

/** The app's data stores. */
object Repository {
    @JvmStatic
    val extendedProfiles = ExtendedProfilesRepository()
}

/**
 * Loads users' full profiles ("users.get" with the page's fields) and keeps the last answer for
 * each user, which a first open shows while the server answers.
 */
class ExtendedProfilesRepository {
    private val kept = ConcurrentHashMap<Long, ExtendedUserProfile>()

    fun loadProfile(
        uid: UserId,
        withClips: Boolean,
        withFriendsBlock: Boolean,
        withRecommendations: Boolean,
        trackCode: String?,
        isFirstLoad: Boolean,
        redesign: Boolean,
        extendedMode: Boolean,
        fields: String,
        extras: Bundle?,
        cachePolicy: CachePolicy,
        referrer: String?,
        referrerSource: String?,
        ref: String
    ): Observable<Resource<ExtendedUserProfile>> {
        val request = ProfileGetRequest(uid, fields)
            .setRef(ref)
            .setTrackCode(trackCode)
            .setRecommendationsRequired(withRecommendations)
        request.param("with_clips", withClips).param("with_friends_block", withFriendsBlock)
            .param("first_load", isFirstLoad).param("redesign", redesign).param("extended_mode", extendedMode)
        referrer?.let { request.param("referrer", it) }
        referrerSource?.let { request.param("referrer_source", it) }
        extras?.keySet()?.forEach { key -> request.param(key, extras.get(key)?.toString()) }
        val fromServer = request.toObservable().map { profile ->
            kept[uid.value] = profile
            Resource(profile, false)
        }
        val cached = kept[uid.value]
        return if (cachePolicy == CachePolicy.CACHE_THEN_NETWORK && cached != null) {
            Observable.concat(Observable.just(Resource(cached, true)), fromServer)
        } else {
            fromServer
        }
    }
}
