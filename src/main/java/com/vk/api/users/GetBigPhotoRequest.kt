package com.vk.api.users

import android.graphics.RectF
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.photo.Photo
import org.json.JSONObject

/**
 * users.get with crop_photo: the user's profile photo in full and the square crop of it that the
 * avatar shows (as fractions of the photo's width and height).
 */
class GetBigPhotoRequest(userId: Int) : ApiRequest<GetBigPhotoRequest.Result>("users.get") {
    class Result(val photo: Photo, val cropRect: RectF)

    init {
        param("user_ids", userId)
        param("fields", "crop_photo")
    }

    override fun parseResponse(r: JSONObject): Result {
        val users = r.getJSONArray("response")
        val crop = if (users.length() > 0) users.getJSONObject(0).optJSONObject("crop_photo") else null
        if (crop == null || crop.optJSONObject("photo") == null) {
            throw VKApiExecutionException(113, method, "No profile photo")
        }
        val rect = crop.optJSONObject("crop")
        val cropRect = if (rect == null) RectF(0f, 0f, 1f, 1f) else RectF(
            rect.optDouble("x", 0.0).toFloat() / 100f, rect.optDouble("y", 0.0).toFloat() / 100f,
            rect.optDouble("x2", 100.0).toFloat() / 100f, rect.optDouble("y2", 100.0).toFloat() / 100f
        )
        return Result(Photo(crop.getJSONObject("photo")), cropRect)
    }
}
