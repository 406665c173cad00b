package com.vk.bridges

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.api.base.ApiRequest
import com.vk.api.base.apiRequestExecutor
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import org.json.JSONObject

/** What the video screens ask of the rest of the app: the owner's videos and following the owner. */
interface VideoActionsProvider {

    /** Opens the owner's videos (the app's link to them). */
    fun open(context: Context, ownerId: UserId, referrer: String? = null)

    /**
     * Follows the owner, or stops following when [unsubscribe]: a community (negative id) is
     * joined or left (groups.join / groups.leave), a user is added or removed as a friend
     * (friends.add / friends.delete). True when the API answers with success.
     */
    fun setSubscribed(ownerId: UserId, unsubscribe: Boolean, accessKey: String?): Observable<Boolean>

    companion object {
        @JvmStatic
        var impl: VideoActionsProvider = object : VideoActionsProvider {
            override fun open(context: Context, ownerId: UserId, referrer: String?) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://video.example/videos$ownerId"))
                    .setPackage(context.packageName)
                    .putExtra("ref", referrer)
                if (context !is android.app.Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }

            override fun setSubscribed(ownerId: UserId, unsubscribe: Boolean, accessKey: String?): Observable<Boolean> {
                val group = ownerId.value < 0
                val method = when {
                    group && unsubscribe -> "groups.leave"
                    group -> "groups.join"
                    unsubscribe -> "friends.delete"
                    else -> "friends.add"
                }
                val request = object : ApiRequest<Boolean>(method) {
                    // groups.* answer 1; friends.add answers a status code, friends.delete an object.
                    override fun parseResponse(r: JSONObject): Boolean = when (val answer = r.opt("response")) {
                        is Number -> answer.toInt() != 0
                        is JSONObject -> answer.optInt("success", 1) == 1
                        else -> false
                    }
                }
                if (group) request.param("group_id", -ownerId.value) else request.param("user_id", ownerId.value)
                request.param("access_key", accessKey)
                return request.apiRequestExecutor()
            }
        }

        @JvmStatic
        fun instance(): VideoActionsProvider = impl
    }
}
