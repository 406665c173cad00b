package com.vk.photos.ui.phototags

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import com.vk.dto.photo.Photo
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.ProfilePhotoTagsView

/**
 * Loads the photos with the user's new tags (photos.getNewTags) into the view, shows the
 * preloaded tags first when the screen was given some, and confirms (photos.confirmTag) or
 * declines (photos.removeTag) a tag, taking it off the list once the API accepted it.
 */
class ProfilePhotoTagsPresenterImpl(private val view: ProfilePhotoTagsView) : ProfilePhotoTagsPresenter {
    private val disposables = CompositeDisposable()
    private var loading: Disposable? = null
    private var preloaded: List<ProfilePhotoTag>? = null
    private var started = false
    private var count = 0

    override fun onCreate(args: Bundle?) {
        preloaded = args?.getParcelableArrayList("preloadedTags")
    }

    override fun onResume() {
        if (started) return
        started = true
        val tags = preloaded
        if (!tags.isNullOrEmpty()) {
            show(tags)
        } else {
            view.setPlaceholderVisible(true)
            view.setPlaceholderProgressVisible(true)
            load()
        }
    }

    override fun onRefresh() {
        view.setLoadingVisible(true)
        load()
    }

    override fun onButtonClick() {
        view.setPlaceholderProgressVisible(true)
        load()
    }

    private fun load() {
        loading?.dispose()
        loading = PhotosGetNewTags(0, 100).toUiObservable().subscribe(
            { page -> show(page.tags) },
            {
                view.setLoadingVisible(false)
                // The placeholder's text offers to load again.
                view.setPlaceholderVisible(true)
                view.setPlaceholderProgressVisible(false)
            }
        ).also { disposables.add(it) }
    }

    private fun show(tags: List<ProfilePhotoTag>) {
        count = tags.size
        view.setLoadingVisible(false)
        view.setPlaceholderVisible(false)
        view.setTags(tags)
        view.setEmptyVisible(tags.isEmpty())
    }

    override fun onConfirmTag(tag: ProfilePhotoTag) {
        send(PhotoTagRequest("photos.confirmTag", tag), tag)
    }

    override fun onDeclineTag(tag: ProfilePhotoTag) {
        send(PhotoTagRequest("photos.removeTag", tag), tag)
    }

    private fun send(request: PhotoTagRequest, tag: ProfilePhotoTag) {
        disposables.add(
            request.toUiObservable().subscribe(
                {
                    view.removeTag(tag)
                    count--
                    view.setEmptyVisible(count <= 0)
                },
                { }
            )
        )
    }

    override fun onDestroy() {
        disposables.dispose()
    }
}

/** Confirms (photos.confirmTag) or declines (photos.removeTag) [tag]; the API answers 1. */
internal class PhotoTagRequest(method: String, tag: ProfilePhotoTag) : ApiRequest<Int>(method) {
    init {
        putUserIdParam("owner_id", tag.photo.ownerId)
        param("photo_id", tag.photo.id)
        param("tag_id", tag.tagId)
    }

    override fun parse(r: JSONObject): Int = r.getInt("response")
}

/** A page of the user's new tags and the count of them all. */
internal class NewTagsPage(val count: Int, val tags: List<ProfilePhotoTag>)

/** [count] of the photos with the user's new tags from [offset], each with who placed the tag. */
internal class PhotosGetNewTags(offset: Int, count: Int) : ApiRequest<NewTagsPage>("photos.getNewTags") {
    init {
        param("offset", offset)
        param("count", count)
        param("extended", true)
    }

    override fun parse(r: JSONObject): NewTagsPage {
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
            val placerId = item.optLong("placer_id")
            val placer = profiles[placerId] ?: Owner(UserId(placerId))
            ProfilePhotoTag(
                Photo(item), placer, false, placer.name, null, null, null, false,
                item.optLong("tag_created"), item.optInt("tag_id"), false, null
            )
        }
        return NewTagsPage(response.optInt("count", tags.size), tags)
    }
}
