package common

import android.content.Intent
import androidx.fragment.app.Fragment
import com.syvitix.android.ImagePickerActivity
import com.vk.api.base.ApiErrors
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.navigation.NavKeys
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import uploads.postImage

/**
 * A community's cover: the editor picks an image, and its result is uploaded as the cover of the
 * community (photos.getOwnerCoverPhotoUploadServer, the upload, then photos.saveOwnerCoverPhoto).
 */
class CoverEditorBridge private constructor() {

    /**
     * Opens the cover picker for the community [groupId]; the picked image comes back to
     * [fragmentImpl] under [requestCode] with its address in [NavKeys.RESULT_URI]. A community with
     * live covers ([toLinkLive]) keeps them: the picked image becomes its static cover.
     */
    fun openCoverEditor(fragmentImpl: FragmentImpl, groupId: UserId, toLinkLive: Boolean, requestCode: Int) {
        ImagePickerActivity.Builder().setMaxCount(1).startForResult(fragmentImpl, requestCode)
    }

    /** Uploads the image that the cover picker gave back as the cover of the community [groupId]. */
    fun onCoverEditorResult(fragment: Fragment, groupId: UserId, data: Intent) {
        val path = data.getStringExtra(NavKeys.RESULT_URI) ?: return
        val context = fragment.requireContext().applicationContext
        Observable.fromCallable { uploadCover(context, groupId, path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { ApiErrors.show(context, it) })
    }

    private fun uploadCover(context: android.content.Context, groupId: UserId, path: String): JSONObject {
        val group = Math.abs(groupId.value)
        val server = object : ApiRequest<String>("photos.getOwnerCoverPhotoUploadServer") {
            override fun parse(r: JSONObject): String = r.getJSONObject("response").getString("upload_url")
        }.param("group_id", group).executeSync()
        val answer = postImage(context, server, path, "photo")
        return object : ApiRequest<JSONObject>("photos.saveOwnerCoverPhoto") {
            override fun parse(r: JSONObject): JSONObject = r.getJSONObject("response")
        }.param("hash", answer.optString("hash"))
            .param("photo", answer.optString("photo"))
            .executeSync()
    }

    companion object {
        private val INSTANCE = CoverEditorBridge()

        @JvmStatic
        fun get(): CoverEditorBridge = INSTANCE
    }
}
