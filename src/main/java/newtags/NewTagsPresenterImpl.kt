/*
 * Loads, page by page, the photos where the user has new tags, using photos.getNewTags with
 * offset, a count of 50 and extended profiles. Every page handed to photos(page) merges its
 * profiles into a map keyed by uid and adds its photo count to a running total. onReload empties
 * both the map and the total. As a result, getProfile answers for users named on any page since
 * the last reload.
 */
package newtags

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.TaggedPhoto
import com.vk.dto.user.UserProfile
import com.vk.im.R
import org.json.JSONObject
import photolist.PhotoPagesPresenter

/**
 * Pages the photos with the user's new tags through photos.getNewTags (offset, count, extended),
 * keeps the profiles the answer names, and shows them as one album of the tagged photos.
 */
class NewTagsPresenterImpl(view: NewTagsView) :
    PhotoPagesPresenter<NewTagsPresenterImpl.Page>(view, ALBUM_ID, R.string.new_tags_title), NewTagsPresenter {
    /**
     * Filled from each page's profiles. A uid that appears again is overwritten by the later page.
     */
    private val profiles = HashMap<UserId, UserProfile>()
    /**
     * The number of photos handed out since the last reload. It is reported through loaded().
     */
    private var loaded = 0

    class Page(val count: Int, val photos: List<TaggedPhoto>, val profiles: List<UserProfile>)

    private class PhotosGetNewTags(offset: Int) : ApiRequest<Page>("photos.getNewTags") {
        init {
            param("offset", offset)
            param("count", PAGE_SIZE)
            param("extended", true)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val items = response.optJSONArray("items")
            // When items is absent the range is empty, so the !! never runs on null.
            val photos = (0 until (items?.length() ?: 0)).map { TaggedPhoto(items!!.getJSONObject(it)) }
            val users = response.optJSONArray("profiles")
            val profiles = (0 until (users?.length() ?: 0)).map { UserProfile(users!!.getJSONObject(it)) }
            // When count is missing, the page's own size is used. For example, 12 items with no
            // count gives 12.
            return Page(response.optInt("count", photos.size), photos, profiles)
        }
    }

    override fun request(offset: Int) = PhotosGetNewTags(offset).toUiObservable()

    override fun count(page: Page) = page.count

    override fun photos(page: Page): List<Photo> {
        page.profiles.forEach { profiles[it.uid] = it }
        loaded += page.photos.size
        return page.photos
    }

    override fun onReload() {
        profiles.clear()
        // Resetting to zero with the map cleared makes the next pages start from a fresh state.
        loaded = 0
    }

    override fun loaded() = loaded

    override fun getProfile(id: UserId): UserProfile? = profiles[id]

    companion object {
        const val PAGE_SIZE = 50

        /** The system album of the photos the user is tagged in. */
        const val ALBUM_ID = -9000
    }
}
