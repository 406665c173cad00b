package com.vk.bridges

import android.app.Activity
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.R
import org.json.JSONObject

/**
 * The video section's actions that other screens start: adding a video by its link or from a
 * file to the owner [targetId] (a group when negative, else the user's own videos).
 */
interface VideoBridge {

    fun addVideoByLink(activity: Activity, targetId: Int)

    fun uploadVideo(activity: Activity, video: Uri, targetId: Int)
}

/** The bridge the app runs with; a host may put its own in its place. */
var videoBridgeImpl: VideoBridge = ApiVideoBridge()

fun videoBridge(): VideoBridge = videoBridgeImpl

/** Saves videos through the API's video.save. */
class ApiVideoBridge : VideoBridge {

    /** Asks for the link, then saves it as a video of the target. */
    override fun addVideoByLink(activity: Activity, targetId: Int) {
        val input = EditText(activity)
        input.setHint(R.string.video_catalog_link_hint)
        AlertDialog.Builder(activity)
            .setTitle(R.string.video_catalog_add_link)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val link = input.text.toString().trim()
                if (link.isNotEmpty()) {
                    save(targetId).param("link", link).toUiObservable().subscribe({ }, { })
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Creates the target's video entry for the chosen file, named after it. */
    override fun uploadVideo(activity: Activity, video: Uri, targetId: Int) {
        save(targetId).param("name", video.lastPathSegment).toUiObservable().subscribe({ }, { })
    }

    private fun save(targetId: Int): ApiRequest<JSONObject> {
        val request = ApiRequest<JSONObject>("video.save")
        if (targetId < 0) {
            request.param("group_id", -targetId)
        }
        return request
    }
}
