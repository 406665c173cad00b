package com.syvitix.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.vk.api.base.ApiErrors
import com.vk.api.base.ApiRequest
import com.vk.im.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import uploads.postImage

/**
 * A new photo of the signed-in user's profile: with "option" 0 the photo is picked from the
 * gallery ([ImagePickerActivity]) and uploaded (photos.getOwnerPhotoUploadServer, the upload, then
 * photos.saveOwnerPhoto); the screen tells it is done and closes. Another option, a cancelled pick
 * or a failed upload closes it without a photo.
 */
class PostPhotoActivity : Activity() {

    private var upload: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            if (intent.getIntExtra(KEY_OPTION, -1) != OPTION_GALLERY) {
                finish()
                return
            }
            startActivityForResult(ImagePickerActivity.Builder().setMaxCount(1).intent(this), REQUEST_PICK)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringExtra("file")
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || path == null) {
            finish()
            return
        }
        val context = applicationContext
        upload = Observable.fromCallable { uploadPhoto(context, path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toast.makeText(context, R.string.profile_photo_uploaded, Toast.LENGTH_SHORT).show()
                setResult(RESULT_OK)
                finish()
            }, {
                ApiErrors.show(context, it)
                finish()
            })
    }

    override fun onDestroy() {
        upload?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val KEY_OPTION = "option"
        private const val OPTION_GALLERY = 0
        private const val REQUEST_PICK = 1

        /** Uploads the image at [path] as the profile's photo; answers the new photo's address. */
        fun uploadPhoto(context: Context, path: String): String {
            val server = object : ApiRequest<String>("photos.getOwnerPhotoUploadServer") {
                override fun parse(r: JSONObject): String = r.getJSONObject("response").getString("upload_url")
            }.executeSync()
            val answer = postImage(context, server, path, "photo")
            return object : ApiRequest<String>("photos.saveOwnerPhoto") {
                override fun parse(r: JSONObject): String = r.getJSONObject("response").getString("photo_src")
            }.param("server", answer.optString("server"))
                .param("hash", answer.optString("hash"))
                .param("photo", answer.optString("photo"))
                .executeSync()
        }
    }
}
