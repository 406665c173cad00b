/*
 * Loads one page of an album's photos for an AlbumQuery by calling photos.get with its owner,
 * album, offset and count. The answer is parsed into a VKList whose total is the answer's count.
 * Each load builds a new request.
 */
package photos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import datarepo.KeyedRepository
import io.reactivex.Observable
import org.json.JSONObject

/** The photos of an album, a page a query ("photos.get"). */
class AlbumRepository : KeyedRepository<AlbumQuery, VKList<Photo>> {
    override fun load(key: AlbumQuery): Observable<VKList<Photo>> {
        val request = object : ApiRequest<VKList<Photo>>("photos.get") {
            override fun parseResponse(json: JSONObject): VKList<Photo> {
                val response = json.getJSONObject("response")
                // items is required here: getJSONArray throws if it is absent, whereas count is
                // optional.
                val items = response.getJSONArray("items")
                val photos = VKList<Photo>()
                for (i in 0 until items.length()) {
                    photos.add(Photo(items.getJSONObject(i)))
                }
                // Without a count, total equals this page's size.
                photos.total = response.optInt("count", photos.size)
                return photos
            }
        }
        request.param("owner_id", key.ownerId.value).param("album_id", key.albumId)
            .param("offset", key.offset).param("count", key.count)
        return request.toUiObservable()
    }
}
