package newtags

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.dto.photo.TaggedPhoto
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Pages the photos with the user's new tags through photos.getNewTags (offset, count, extended),
 * keeps the profiles the answer names, and shows them as one album of the tagged photos.
 */
class NewTagsPresenterImpl(private val view: NewTagsView) : NewTagsPresenter {
    private val album = PhotoAlbum().apply { id = ALBUM_ID }
    private val profiles = HashMap<UserId, UserProfile>()
    private var selectMode = false
    private var allowRefresh = true
    private var loaded = 0
    private var total = -1
    private var loading = false
    private val disposables = CompositeDisposable()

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
            val photos = (0 until (items?.length() ?: 0)).map { TaggedPhoto(items!!.getJSONObject(it)) }
            val users = response.optJSONArray("profiles")
            val profiles = (0 until (users?.length() ?: 0)).map { UserProfile(users!!.getJSONObject(it)) }
            return Page(response.optInt("count", photos.size), photos, profiles)
        }
    }

    override fun onCreate(args: Bundle) {
        album.ownerId = args.getParcelable(NavigatorKeys.USER_ID) ?: UserId.DEFAULT
        album.title = AppContextHolder.context.getString(R.string.new_tags_title)
        selectMode = args.getBoolean(NavigatorKeys.SELECT_MODE, false)
        allowRefresh = args.getBoolean(NavigatorKeys.ALLOW_REFRESH, true)
        load(0)
    }

    private fun load(offset: Int) {
        if (loading) return
        loading = true
        disposables.add(PhotosGetNewTags(offset).toUiObservable().subscribe({ page ->
            loading = false
            onPage(offset, page)
        }, { error ->
            loading = false
            view.showError(error)
        }))
    }

    private fun onPage(offset: Int, page: Page) {
        if (offset == 0) {
            // A reload replaces what the list held
            for (i in view.getDataSet().size() - 1 downTo 0) view.onPhotoRemoved(i)
            profiles.clear()
            loaded = 0
        }
        page.profiles.forEach { profiles[it.uid] = it }
        total = page.count
        album.size = page.count
        view.onTotalCountLoaded(page.count)
        page.photos.forEach { view.onPhotoAdded(it) }
        loaded += page.photos.size
        view.showAlbum(album)
        if (loaded == 0) view.showEmpty() else view.getListView().showContent()
    }

    override fun getProfile(id: UserId): UserProfile? = profiles[id]

    override fun loadMore() {
        if (total < 0 || loaded < total) load(loaded)
    }

    override fun refresh() = reload()

    override fun reload() {
        load(0)
    }

    override fun getAlbum(): PhotoAlbum? = album

    override fun isSwipeRefreshEnabled(): Boolean = allowRefresh

    override fun isSelectMode(): Boolean = selectMode

    companion object {
        const val PAGE_SIZE = 50

        /** The system album of the photos the user is tagged in. */
        const val ALBUM_ID = -9000
    }
}
