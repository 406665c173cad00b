package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Sends friend requests to the users found in the address book.
 */
class AddFriendsInteractor {

    /**
     * One request a user, in turn (friends.add); the result has an entry a user, whose id is null
     * where the request failed, so the caller can tell whom to offer again. Fails only when every
     * request failed.
     */
    fun add(profiles: List<ImportedContact>, screen: EventScreen): Observable<List<Result>> =
        Observable.fromCallable {
            var error: Throwable? = null
            val results = profiles.map { profile ->
                try {
                    ApiRequest<JSONObject>("friends.add")
                        .param("user_id", profile.userId.value)
                        .param("ref", screen.name.lowercase())
                        .param("track_code", profile.trackCode)
                        .executeSync()
                    Result(profile.userId)
                } catch (e: Exception) {
                    L.w("friends.add failed", profile.userId, e)
                    error = e
                    Result(null)
                }
            }
            val failure = error
            if (failure != null && results.all { it.id == null }) throw failure
            results
        }

    /** The user a request went to; null for a request that failed. */
    data class Result(val id: UserId?)
}
