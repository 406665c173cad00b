/*
 * tags mirrors the rows shown and total the server's count; together they decide when the footer
 * shows and when the screen closes. Every request goes into disposables, which onDestroy disposes.
 */
package tagsmvp

import android.os.Bundle
import com.vk.photos.ui.phototags.PhotoTagRequest
import com.vk.photos.ui.phototags.PhotosGetNewTags
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Pages the photos with the user's new tags (photos.getNewTags, offset and count) into the view,
 * the preloaded tags first when the screen was given some. A confirmed (photos.confirmTag) or
 * declined (photos.removeTag) tag stays in its row as deleted; the screen closes once no tag is
 * left to answer.
 */
class PhotoTagsPresenterImpl(private val view: PhotoTagsView) : PhotoTagsPresenter {
    private val disposables = CompositeDisposable()
    /**
     * Only the latest page request; a new load disposes it, so an older answer cannot land after a
     * newer one.
     */
    private var loading: Disposable? = null
    private var preloaded: List<ProfilePhotoTag>? = null
    private var started = false
    private val tags = ArrayList<ProfilePhotoTag>()
    private var total = 0

    override fun onCreate(args: Bundle?) {
        preloaded = args?.getParcelableArrayList("preloadedTags")
    }

    override fun onResume() {
        // Later resumes keep what is shown instead of loading again.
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
        // The next offset is the number of tags held, e.g. 50 after one full page.
        load(tags.size)
    }

    private fun load(offset: Int) {
        loading?.dispose()
        loading = PhotosGetNewTags(offset, PAGE_SIZE).toUiObservable().subscribe(
            { page ->
                view.setLoadingVisible(false)
                view.setLoadMoreVisible(false)
                view.setErrorVisible(false)
                total = page.count
                // Offset 0 replaces the list (first load or refresh); any other offset appends.
                if (offset == 0) {
                    tags.clear()
                    tags.addAll(page.tags)
                    view.setTags(page.tags)
                } else {
                    tags.addAll(page.tags)
                    view.appendTags(page.tags)
                }
                // The footer stays only while the last page brought tags and fewer than total are
                // held, e.g. 50 of 120.
                view.setFooterVisible(page.tags.isNotEmpty() && tags.size < total)
            },
            {
                view.setLoadingVisible(false)
                view.setLoadMoreVisible(false)
                // The error shows only when nothing is listed; the footer shows so the page can be
                // tried again.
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
            PhotoTagRequest(method, tag).toUiObservable().subscribe(
                {
                    // Rebuilds the tag with true after tagId, which marks it deleted while it
                    // keeps its row.
                    val answered = tag.copy(
                        tag.photo, tag.author, tag.isRecognition, tag.title, tag.subtitle, tag.primaryBtnTitle,
                        tag.secondaryBtnTitle, tag.isFullWidth, tag.date, tag.tagId, true, tag.trackCode
                    )
                    // Matched by photo id, so the first tag of that photo is replaced; a tag no
                    // longer held leaves the list unchanged.
                    val index = tags.indexOfFirst { it.photo.id == tag.photo.id }
                    if (index >= 0) tags[index] = answered
                    view.removeTag(answered)
                    // Closes only when every held tag is answered and nothing is left to load,
                    // e.g. 3 of 3 answered with total 3.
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

    private companion object {
        const val PAGE_SIZE = 50
    }
}
