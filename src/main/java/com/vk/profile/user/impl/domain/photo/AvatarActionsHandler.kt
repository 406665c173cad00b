package com.vk.profile.user.impl.domain.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.util.Consumer
import bridges.PhotoRouter
import com.vk.core.util.ContextUtils
import com.vk.dto.photo.Photo
import org.json.JSONArray
import org.json.JSONObject
import shared.AvatarActions
import shared.AvatarUploadConfig

/**
 * The avatar of a page ([config]'s owner): shows it in the photo viewer and hears how the avatar
 * picker (opened for [REQUEST_PICK]) ended.
 */
class AvatarActionsHandler(private val context: Context, private val config: AvatarUploadConfig) {

    /** Opens the avatar's image in the photo viewer of [context]'s activity. */
    fun openViewer(context: Context, params: AvatarActions.OpenParams, animate: Boolean) {
        val activity = ContextUtils.toActivity(context) ?: return
        val image = params.image ?: return
        val size = JSONObject().put("url", image).put("type", "x")
        val photo = Photo(JSONObject().put("owner_id", params.ownerId.value).put("sizes", JSONArray().put(size)))
        PhotoRouter.get().forPhoto(photo).open(activity)
    }

    /** The picker's answer for [REQUEST_PICK] reaches [onResult]; other requests are not the avatar's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, onResult: Consumer<AvatarActions.Result>) {
        if (requestCode != REQUEST_PICK) return
        onResult.accept(if (resultCode == Activity.RESULT_OK && data != null) AvatarActions.Result.Updated else AvatarActions.Result.Cancelled)
    }

    companion object {
        const val REQUEST_PICK = 3901
    }
}
