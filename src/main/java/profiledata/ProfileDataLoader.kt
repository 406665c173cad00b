package profiledata

import com.syvitix.android.api.ExtendedUserProfile
import com.vk.newsfeed.impl.requests.WallGet
import io.reactivex.Observable

/**
 * Completes a freshly loaded profile: [prepare] marks it as loading its blocks, [load] asks for
 * the owner's wall count ("wall.get", no posts) when the page shows a wall, then hands it on.
 */
class ProfileDataLoader {

    fun prepare(profile: ExtendedUserProfile) {
        profile.counters.remove("posts")
    }

    fun <T : ExtendedUserProfile> load(profile: T): Observable<T> {
        if (profile.isClosed || profile.isBlocked()) {
            return Observable.just(profile)
        }
        return WallGet(profile.user.uid, 0, 0).toObservable().map { page ->
            profile.counters["posts"] = page.total
            profile
        }
    }
}
