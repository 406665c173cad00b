/*
 * Fills the main photos view from three requests run together, then pages the profile photos album
 * alone. reload zips the albums, the tagged photos and the first album page; only when all three
 * succeed does it clear the view's photos, hand over albums and tagged photos, add the first page
 * and pick empty or content. loadMore then asks for the next page from the count already loaded
 * until the server's total is reached. The loading flag keeps reload and loadMore from
 * overlapping, and disposables holds every subscription.
 */
package profilephotos

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.api.photos.PhotosGetAlbums
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import com.vk.photos.ui.phototags.PhotoTagRequest
import com.vk.photos.ui.phototags.ProfilePhotoTagsFragment
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import taggedphotos.TaggedPhotosLoader

/**
 * Loads the owner's albums (photos.getAlbums), the photos the owner is tagged in
 * (photos.getUserPhotos) and the profile photos album (photos.get, album -6, newest first) page by
 * page, and answers tags (photos.confirmTag, photos.removeTag).
 */
class ProfileMainPhotosPresenterImpl(private val view: ProfileMainPhotosView) : ProfileMainPhotosPresenter {
    /**
     * DEFAULT until onCreate reads the arguments, so onCreate has to run before reload.
     */
    private var ownerId: UserId = UserId.DEFAULT
    private val album = PhotoAlbum().apply { id = PROFILE_ALBUM_ID }
    private var selectMode = false
    private var allowRefresh = true
    private var loaded = 0
    /**
     * -1 means no page has arrived yet, and loadMore refuses to run until then.
     */
    private var total = -1
    private var loading = false
    private val disposables = CompositeDisposable()

    class Page(val count: Int, val photos: List<Photo>)

    override fun onCreate(args: Bundle) {
        ownerId = args.getParcelable(NavigatorKeys.USER_ID) ?: UserId.DEFAULT
        album.ownerId = ownerId
        album.title = AppContextHolder.context.getString(R.string.photos_title)
        // Either argument turns select mode on.
        selectMode = args.getBoolean(NavigatorKeys.SELECT_PHOTO, false) || args.getBoolean(NavigatorKeys.SELECT_MODE, false)
        allowRefresh = args.getBoolean(NavigatorKeys.ALLOW_REFRESH, true)
    }

    override fun getOwnerId(): UserId = ownerId

    private fun page(offset: Int): Observable<Page> {
        val request = object : ApiRequest<Page>("photos.get") {
            override fun parse(r: JSONObject): Page {
                val response = r.getJSONObject("response")
                val items = response.optJSONArray("items")
                // A missing items array gives an empty page.
                val photos = (0 until (items?.length() ?: 0)).map { Photo(items!!.getJSONObject(it)) }
                // Without a count the page's own size stands in as the total.
                return Page(response.optInt("count", photos.size), photos)
            }
        }
        request.param("owner_id", ownerId.value)
            .param("album_id", PROFILE_ALBUM_ID)
            .param("offset", offset)
            .param("count", PAGE_SIZE)
            .param("rev", true)
        return request.toUiObservable()
    }

    override fun reload() {
        // A call while any request is running, a loadMore included, is dropped.
        if (loading) return
        loading = true
        val albums = PhotosGetAlbums(ownerId).toUiObservable()
        val tagged = TaggedPhotosLoader(ownerId).load()
        // zip emits only once all three have emitted; an error in any of them goes to the error
        // branch and the view keeps its old content.
        disposables.add(Observable.zip(albums, tagged, page(0)) { a, t, p -> Triple(a, t, p) }
            .subscribe({ (albums, tagged, first) ->
                loading = false
                // Removes from the last index down so that the indices still to remove stay valid.
                for (i in view.getDataSet().size() - 1 downTo 0) view.onPhotoRemoved(i)
                loaded = 0
                view.onAlbumsLoaded(albums)
                view.onPhotosLoaded(tagged)
                onPage(first)
                view.showAlbum(album)
                // Empty only if all three are empty: no album photos and no tagged photos but 2
                // albums still shows content.
                if (loaded == 0 && albums.albums.isEmpty() && tagged.photos.isEmpty()) view.showEmpty() else view.getListView().showContent()
            }, { error ->
                loading = false
                view.showError(error)
            }))
    }

    private fun onPage(page: Page) {
        // Every page overwrites the total with its own count.
        total = page.count
        album.size = page.count
        view.onTotalCountLoaded(page.count)
        page.photos.forEach { view.onPhotoAdded(it) }
        loaded += page.photos.size
    }

    override fun loadMore() {
        // With total 120 and pages of 50, offsets 0, 50 and 100 are asked; then loaded is 120 and
        // loading stops. An empty page before the total leaves loaded unchanged, so the next call
        // asks the same offset.
        if (loading || total < 0 || loaded >= total) return
        loading = true
        disposables.add(page(loaded).subscribe({
            loading = false
            onPage(it)
        }, { error ->
            loading = false
            view.showError(error)
        }))
    }

    override fun refresh() = reload()

    override fun getAlbum(): PhotoAlbum? = album

    override fun isSwipeRefreshEnabled(): Boolean = allowRefresh

    override fun isSelectMode(): Boolean = selectMode

    override fun onTagsClick() {
        ProfilePhotoTagsFragment.Builder().open(AppContextHolder.context)
    }

    override fun onConfirmTag(tag: ProfilePhotoTag) = answer("photos.confirmTag", tag)

    override fun onDeclineTag(tag: ProfilePhotoTag) = answer("photos.removeTag", tag)

    private fun answer(method: String, tag: ProfilePhotoTag) {
        disposables.add(PhotoTagRequest(method, tag).toUiObservable().subscribe({
            // Removes a copy of the tag with the eleventh argument set to true and every other
            // field unchanged.
            view.removeTag(tag.copy(tag.photo, tag.author, tag.isRecognition, tag.title, tag.subtitle, tag.primaryBtnTitle, tag.secondaryBtnTitle, tag.isFullWidth, tag.date, tag.tagId, true, tag.trackCode))
        }, { view.showError(it) }))
    }

    companion object {
        /**
         * The number of photos each album page asks for, and the step between offsets.
         */
        const val PAGE_SIZE = 50

        /** The system album of the owner's profile photos. */
        const val PROFILE_ALBUM_ID = -6
    }
}
