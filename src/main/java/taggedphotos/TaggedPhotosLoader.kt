/*
 * load builds a one-off API request whose parse turns the response into a PhotoPage of tagged
 * photos plus a profile map keyed by user id. Only the first COUNT photos are asked for, with no
 * offset.
 */
package taggedphotos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.TaggedPhoto
import com.vk.dto.user.UserProfile
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Loads the photos a user is tagged in (photos.getUserPhotos, extended), with the profiles of
 * their owners.
 */
class TaggedPhotosLoader(private val userId: UserId) {

    /** The photos of one page and the number the whole list holds. */
    class PhotoPage(items: List<Photo>, private val count: Int) : ArrayList<Photo>(items) {
        fun total(): Int = count
    }

    class Result(val photos: PhotoPage, val profiles: Map<UserId, UserProfile>)

    fun load(): Observable<Result> {
        val request = object : ApiRequest<Result>("photos.getUserPhotos") {
            override fun parse(r: JSONObject): Result {
                val response = r.getJSONObject("response")
                val items = response.optJSONArray("items")
                // A missing items array gives an empty page; items!! runs only when the range is
                // not empty.
                val photos = (0 until (items?.length() ?: 0)).map { TaggedPhoto(items!!.getJSONObject(it)) }
                val users = response.optJSONArray("profiles")
                val profiles = (0 until (users?.length() ?: 0)).map { UserProfile(users!!.getJSONObject(it)) }
                // Without a count field, total falls back to the photos read, e.g. 9 photos give
                // total 9; profiles sharing a uid keep the last one.
                return Result(PhotoPage(photos, response.optInt("count", photos.size)), profiles.associateBy { it.uid })
            }
        }
        request.param("user_id", userId.value).param("extended", 1).param("count", COUNT)
        return request.toUiObservable()
    }

    companion object {
        const val COUNT = 9
    }
}
