package tagsmvp

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import com.vk.dto.photo.Photo
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Pages the photos with the user's new tags (photos.getNewTags, offset and count) into the view,
 * the preloaded tags first when the screen was given some. A confirmed (photos.confirmTag) or
 * declined (photos.removeTag) tag stays in its row as deleted; the screen closes once no tag is
 * left to answer.
 */
class PhotoTagsPresenterImpl(private val view: PhotoTagsView) : PhotoTagsPresenter {
    private val disposables = CompositeDisposable()
    private var loading: Disposable? = null
    private var preloaded: List<ProfilePhotoTag>? = null
    private var started = false
    private val tags = ArrayList<ProfilePhotoTag>()
    private var total = 0

    override fun onCreate(args: Bundle?) {
        preloaded = args?.getParcelableArrayList("preloadedTags")
    }

    override fun onResume() {
        if (started) return
        started = true
        val given = preloaded
        if (!given.isNullOrEmpty()) {
            tags.addAll(given)
            total = given.size
            view.setTags(given)
        } else {
            view.setLoadingVisible(true)
            load(0)
        }
    }

    override fun refresh() {
        view.setLoadingVisible(true)
        load(0)
    }

    override fun onFooterClick() {
        view.setLoadMoreVisible(true)
        load(tags.size)
    }

    private fun load(offset: Int) {
        loading?.dispose()
        loading = PhotosGetNewTags(offset).toUiObservable().subscribe(
            { page ->
                view.setLoadingVisible(false)
                view.setLoadMoreVisible(false)
                view.setErrorVisible(false)
                total = page.count
                if (offset == 0) {
                    tags.clear()
                    tags.addAll(page.tags)
                    view.setTags(page.tags)
                } else {
                    tags.addAll(page.tags)
                    view.appendTags(page.tags)
                }
                view.setFooterVisible(page.tags.isNotEmpty() && tags.size < total)
            },
            {
                view.setLoadingVisible(false)
                view.setLoadMoreVisible(false)
                view.setErrorVisible(tags.isEmpty())
                view.setFooterVisible(true)
            }
        ).also { disposables.add(it) }
    }

    override fun onConfirmTag(tag: ProfilePhotoTag) {
        answer("photos.confirmTag", tag)
    }

    override fun onDeclineTag(tag: ProfilePhotoTag) {
        answer("photos.removeTag", tag)
    }

    private fun answer(method: String, tag: ProfilePhotoTag) {
        disposables.add(
            TagRequest(method, tag).toUiObservable().subscribe(
                {
                    val answered = tag.copy(
                        tag.photo, tag.author, tag.isRecognition, tag.title, tag.subtitle, tag.primaryBtnTitle,
                        tag.secondaryBtnTitle, tag.isFullWidth, tag.date, tag.tagId, true, tag.trackCode
                    )
                    val index = tags.indexOfFirst { it.photo.id == tag.photo.id }
                    if (index >= 0) tags[index] = answered
                    view.removeTag(answered)
                    if (tags.all { it.isDeleted } && tags.size >= total) {
                        view.close()
                    }
                },
                { }
            )
        )
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    private class TagRequest(method: String, tag: ProfilePhotoTag) : ApiRequest<Int>(method) {
        init {
            putUserIdParam("owner_id", tag.photo.ownerId)
            param("photo_id", tag.photo.id)
            param("tag_id", tag.tagId)
        }

        override fun parse(r: JSONObject): Int = r.getInt("response")
    }

    private class Page(val count: Int, val tags: List<ProfilePhotoTag>)

    private class PhotosGetNewTags(offset: Int) : ApiRequest<Page>("photos.getNewTags") {
        init {
            param("offset", offset)
            param("count", PAGE_SIZE)
            param("extended", true)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val profiles = HashMap<Long, Owner>()
            response.optJSONArray("profiles")?.let { array ->
                for (i in 0 until array.length()) {
                    val owner = Owner.from(array.getJSONObject(i))
                    profiles[owner.uid.value] = owner
                }
            }
            val items = response.getJSONArray("items")
            val tags = (0 until items.length()).map {
                val item = items.getJSONObject(it)
                val placer = profiles[item.optLong("placer_id")] ?: Owner(UserId(item.optLong("placer_id")))
                ProfilePhotoTag(
                    Photo(item), placer, false, placer.name, null, null, null, false,
                    item.optLong("tag_created"), item.optInt("tag_id"), false, null
                )
            }
            return Page(response.optInt("count", tags.size), tags)
        }
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
