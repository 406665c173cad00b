/*
 * Uploads photos into albums one file at a time, in list order: each file gets an upload address
 * from photos.getUploadServer, is posted there as a multipart form, and the server's answer goes
 * to photos.save, whose first photo is posted as PhotoLoadedEvent. An exception in any step ends
 * run, leaving the later files unsent.
 */
package uploads

import com.vk.api.base.ApiRequest
import com.vk.core.serialize.Serializer
import com.vk.dto.photo.Photo
import events.PhotoLoadedEvent
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import xsna.EventBus
import com.syvitix.android.upload.UploadTask as BackgroundUpload

/**
 * Uploads photos into an album: for each file, asks photos.getUploadServer for the album's upload
 * address, posts the file there and saves the answer with photos.save, telling the open album
 * screens and lists of the saved photo on the event bus.
 */
class UploadTask(val files: List<UploadFile>, val title: String) : BackgroundUpload() {
    var extraParams: Serializer.StreamParcelable? = null
        private set
    private val http = OkHttpClient()

    fun setExtraParams(params: Serializer.StreamParcelable) {
        extraParams = params
    }

    override fun run() {
        for (file in files) {
            // Cancellation is checked before each file and again before saving, so a cancelled run
            // can leave a file posted to the server but never saved.
            if (isCancelled) return
            val server = ApiRequest<JSONObject>("photos.getUploadServer")
                .param("album_id", file.albumId)
                .apply { if (file.ownerId.value < 0) param("group_id", -file.ownerId.value) }
                .executeSync()
            val uploadUrl = server.getJSONObject("response").getString("upload_url")
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file1", File(file.path).name, File(file.path).asRequestBody("image/*".toMediaTypeOrNull()))
                .build()
            val answer = http.newCall(Request.Builder().url(uploadUrl).post(body).build()).execute().use {
                // An empty body parses as {}, so photos.save then gets empty server, photos_list
                // and hash values.
                JSONObject(it.body?.string() ?: "{}")
            }
            if (isCancelled) return
            val saved = ApiRequest<JSONObject>("photos.save")
                .param("album_id", file.albumId)
                .apply { if (file.ownerId.value < 0) param("group_id", -file.ownerId.value) }
                .param("server", answer.optString("server"))
                .param("photos_list", answer.optString("photos_list"))
                .param("hash", answer.optString("hash"))
                .param("caption", file.caption)
                .executeSync()
            EventBus.getInstance().post(PhotoLoadedEvent(file.albumId, Photo(saved.getJSONArray("response").getJSONObject(0))))
        }
    }
}
