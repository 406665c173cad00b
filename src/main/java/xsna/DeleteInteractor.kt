package xsna

import com.vk.api.base.ApiRequest
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Takes back a friend request sent from the add-friends page.
 */
class DeleteInteractor {

    /** friends.delete of the user; the API's answer. */
    fun delete(profile: ImportedContact, screen: EventScreen): Observable<JSONObject> =
        Observable.fromCallable {
            ApiRequest<JSONObject>("friends.delete")
                .param("user_id", profile.userId.value)
                .param("ref", screen.name.lowercase())
                .executeSync()
        }
}
