package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.PhotosLikeGetResponse
import com.vk.im.R
import org.json.JSONObject
import photolist.PhotoPagesPresenter

/**
 * Pages the photos the user liked through fave.getPhotos (offset, count) and shows them as one
 * album.
 */
class FeedLikesPhotoPresenterImpl(view: FeedLikesPhotoView) :
    PhotoPagesPresenter<FeedLikesPhotoPresenterImpl.Page>(view, ALBUM_ID, R.string.feed_likes_title), FeedLikesPhotoPresenter {
    class Page(val count: Int, val photos: PhotosLikeGetResponse?)

    private class FaveGetPhotos(offset: Int) : ApiRequest<Page>("fave.getPhotos") {
        init {
            param("offset", offset)
            param("count", PAGE_SIZE)
            param("photo_sizes", 1)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            return Page(response.optInt("count"), PhotosLikeGetResponse.fromJson(response))
        }
    }

    override fun request(offset: Int) = FaveGetPhotos(offset).toUiObservable()

    override fun count(page: Page) = page.count

    override fun photos(page: Page) = page.photos?.photos.orEmpty()

    companion object {
        const val PAGE_SIZE = 50

        /** The system album of the photos the user liked. */
        const val ALBUM_ID = -9002
    }
}
