package com.vk.market.album

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.api.base.ApiErrors
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import uploads.postImage

/**
 * The cover of a market album: shows the album's photo, and a picked image is uploaded as the
 * community's album photo (photos.getMarketAlbumUploadServer, the upload, then
 * photos.saveMarketAlbumPhoto), which becomes [photo].
 */
class MarketAlbumImagePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private var upload: Disposable? = null

    /** The cover the album gets: the default photo, or the uploaded picked one. */
    var photo: Photo? = null
        private set

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setDefaultPhoto(photo: Photo?) {
        this.photo = photo
    }

    fun setOnImageClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    /** Shows the picked image and uploads it for the album of the community ownerId; a null path does nothing. */
    fun setPickedImage(ownerId: UserId, path: String?) {
        path ?: return
        image.setImageURI(Uri.parse(path))
        upload?.dispose()
        upload = Observable.fromCallable { uploadCover(ownerId, path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photo = it }, { ApiErrors.show(context, it) })
    }

    private fun uploadCover(ownerId: UserId, path: String): Photo {
        val groupId = Math.abs(ownerId.value)
        val server = object : ApiRequest<String>("photos.getMarketAlbumUploadServer") {
            override fun parse(r: JSONObject): String = r.getJSONObject("response").getString("upload_url")
        }.param("group_id", groupId).executeSync()
        val answer = postImage(context, server, path, "file")
        return object : ApiRequest<Photo>("photos.saveMarketAlbumPhoto") {
            override fun parse(r: JSONObject): Photo = Photo(r.getJSONArray("response").getJSONObject(0))
        }.param("group_id", groupId)
            .param("photo", answer.optString("photo"))
            .param("server", answer.optString("server"))
            .param("hash", answer.optString("hash"))
            .executeSync()
    }

    override fun onDetachedFromWindow() {
        upload?.dispose()
        super.onDetachedFromWindow()
    }
}
