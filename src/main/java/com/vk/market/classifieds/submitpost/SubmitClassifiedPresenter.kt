/*
 * Holds the classified's fields and a list of photo uploads keyed by uri, and pushes the whole
 * state to the view after every change. Each upload starts as a pending entry, runs its server
 * calls on the io scheduler, and replaces its own entry on the main thread with a done or failed
 * one. Its subscription is kept by uri until then, so it can be cancelled. Submit checks the
 * fields and that every upload is done before it sends one request.
 */
package com.vk.market.classifieds.submitpost

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.api.generated.classifieds.dto.ClassifiedsSimpleCreateProductPostingSourceDto
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.dto.photo.Photo
import com.syvitix.android.attachments.PhotoAttachment
import com.vk.im.R
import com.vk.dto.common.id.UserId
import com.vk.pending.PendingPhotoAttachment
import com.vk.upload.impl.UploadNotification
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import shared.ClassifiedUpload
import shared.SubmitClassifiedState
import shared.SubmitClassifiedView
import uploads.postImage
import xsna.CacheEvent

interface SubmitClassifiedPresenter : BaseMvpPresenter {
    fun setText(text: String)
    fun setTitle(title: String)
    fun setPrice(price: String)
    fun addFiles(vararg uris: String)
    fun retryUpload(upload: ClassifiedUpload)
    fun cancelUpload(upload: ClassifiedUpload)
    fun submit(uploads: List<ClassifiedUpload>)
}

/**
 * Forwards a cache event to the fragment's registerCacheEvent.
 */
fun BaseMvpFragment<*>.handleCacheEvent(event: CacheEvent) = registerCacheEvent(event)

/**
 * The classified being written: its title, price (digits) and description, and its photos, each
 * uploaded to the owner's market; submit sends them, with the saved photos' ids, with
 * classifieds.simpleCreateProduct and closes the screen.
 */
class SubmitClassifiedPresenterImpl(
    private val isForm: Boolean,
    private val ownerId: UserId,
    private val view: SubmitClassifiedView,
    private val source: ClassifiedsSimpleCreateProductPostingSourceDto,
    private val screenName: String,
    private val isSuggest: Boolean
) : SubmitClassifiedPresenter {
    private var title = ""
    private var price = ""
    private var text = ""
    // Replaced, never changed in place; put keeps at most one entry per uri.
    private var uploads = listOf<ClassifiedUpload>()
    // Rises on every start, so a retry also gets a new id; the first upload gets 0.
    private var nextUploadId = 0
    // Uploads in flight by uri; an entry leaves when its upload ends or is cancelled.
    private val running = HashMap<String, Disposable>()

    override fun setText(text: String) {
        this.text = text
        render()
    }

    override fun setTitle(title: String) {
        this.title = title
        render()
    }

    override fun setPrice(price: String) {
        this.price = price
        render()
    }

    override fun addFiles(vararg uris: String) {
        // Skips uris that already have an entry, whatever its state; a failed one is restarted
        // through retryUpload instead.
        uris.filter { uri -> uploads.none { it.getUri() == uri } }.forEach { start(it) }
    }

    // put replaces the failed entry in place, so the photo keeps its position.
    override fun retryUpload(upload: ClassifiedUpload) = start(upload.getUri())

    override fun cancelUpload(upload: ClassifiedUpload) {
        // Disposing also drops the pending callbacks, so a cancelled upload cannot add its entry
        // back later.
        running.remove(upload.getUri())?.dispose()
        uploads = uploads.filter { it.getUri() != upload.getUri() }
        render()
    }

    private fun start(uri: String) {
        val id = nextUploadId++
        val attachment = PendingPhotoAttachment(uri, id)
        // Shown at once as in progress, 0 of 1, until the server answers.
        put(ClassifiedUpload(uri, attachment, UploadNotification(id, UploadNotification.State.PROGRESS, 0, 1)))
        val read = Single.fromCallable { upload(uri) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photo ->
                running.remove(uri)
                // The pending attachment is swapped for the saved photo, whose id submit sends.
                put(ClassifiedUpload(uri, PhotoAttachment(photo), UploadNotification(id, UploadNotification.State.DONE, 1, 1)))
            }, {
                running.remove(uri)
                // A failure keeps the pending attachment and marks the entry failed, which blocks
                // submit until it is retried or cancelled.
                put(ClassifiedUpload(uri, attachment, UploadNotification(id, UploadNotification.State.FAILED)))
            })
        // Stored by uri so cancelUpload can find it.
        running[uri] = read
        view.onCacheEvent(CacheEvent(read))
    }

    /** Uploads the photo for the owner's market (photos.getMarketUploadServer, the upload, photos.saveMarketPhoto). */
    private fun upload(uri: String): Photo {
        // A negative owner id is a community, and its positive id goes as group_id: -42 gives
        // "42"; a user owner sends null.
        val group = if (ownerId.value < 0) (-ownerId.value).toString() else null
        val server = ApiRequest<JSONObject>("photos.getMarketUploadServer").param("group_id", group).executeSync()
        val answer = postImage(AppContextHolder.context, server.getJSONObject("response").getString("upload_url"), uri, "file")
        val saved = ApiRequest<JSONObject>("photos.saveMarketPhoto").param("group_id", group)
            .param("photo", answer.optString("photo")).param("server", answer.optString("server")).param("hash", answer.optString("hash"))
            .executeSync()
        // The saved photo is the first element of the response array.
        return Photo(saved.getJSONArray("response").getJSONObject(0))
    }

    private fun put(upload: ClassifiedUpload) {
        val index = uploads.indexOfFirst { it.getUri() == upload.getUri() }
        // Replaces the entry with the same uri in place so the order stays, otherwise appends.
        uploads = if (index < 0) uploads + upload else uploads.toMutableList().also { it[index] = upload }
        render()
    }

    private fun canSubmit(): Boolean {
        // The form needs a non-blank title and a non-empty price; the plain post needs only a
        // non-blank text.
        val filled = if (isForm) title.isNotBlank() && price.isNotEmpty() else text.isNotBlank()
        // all is true on an empty list, so photos are optional.
        return filled && uploads.all { it.getStatus().getState() == UploadNotification.State.DONE }
    }

    private fun render() {
        view.render(SubmitClassifiedState(uploads, text, canSubmit()))
    }

    override fun submit(uploads: List<ClassifiedUpload>) {
        when {
            // The checks run in order and only the first failing one shows a toast; in form mode
            // an empty title shows the title message even while uploads run.
            isForm && title.isBlank() -> return view.showToast(R.string.classified_submit_no_title)
            isForm && price.isEmpty() -> return view.showToast(R.string.classified_submit_no_price)
            !isForm && text.isBlank() -> return view.showToast(R.string.classified_submit_no_description)
            !canSubmit() -> return view.showToast(R.string.classified_submit_uploading)
        }
        val request = ApiRequest<JSONObject>("classifieds.simpleCreateProduct")
            .putUserIdParam("owner_id", ownerId)
            .param("title", title.takeIf { isForm })
            .param("price", price.takeIf { isForm })
            .param("description", text)
            .param("photos", uploads.mapNotNull { (it.getAttachment() as? PhotoAttachment)?.photo?.id }.joinToString(","))
            .param("posting_source", source.value)
            .param("is_suggest", isSuggest)
            .param("ref", screenName)
        view.onCacheEvent(CacheEvent(request.toUiObservable().subscribe({ answer ->
            view.showMessage(R.string.classified_submit_done)
            // A response without a url just closes the screen; with one, the link is opened and
            // the screen closes.
            val url = answer.optJSONObject("response")?.optString("url").orEmpty()
            if (url.isEmpty()) view.close() else view.openLinkAndClose(url)
        }, { view.showError(it) })))
    }
}

/** The tablet dialog's options for the form: narrower in portrait. */
object SubmitClassifiedDialogSize {
    fun create(truncated: Boolean): Bundle = Bundle().apply {
        // A truncated dialog gets 560 dp as max_width, otherwise 720 dp.
        putInt("max_width", Screen.dp(if (truncated) 560 else 720))
    }
}
