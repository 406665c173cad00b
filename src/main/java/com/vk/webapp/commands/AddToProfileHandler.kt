package com.vk.webapp.commands

import androidx.fragment.app.DialogFragment
import com.vk.api.base.ApiRequest
import com.vk.profile.impl.actions.thirdparty.RedesignAddToProfileDialog
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.webapp.VkUiFragment
import com.vk.webapp.consts.JsApiMethod
import org.json.JSONObject

/**
 * Puts the mini app's button on the user's profile for ttl seconds (0: for good): once the app is
 * loaded (apps.get), the add-to-profile dialog shows the button, asks who sees it and adds it (or
 * the one it replaces); the page gets the privacy chosen, or a failure when the dialog closes
 * without adding.
 */
class AddToProfileHandler : CommandHandler(JsApiMethod.ADD_TO_PROFILE) {
    override fun handle(data: JSONObject) {
        val appId = (fragment as? VkUiFragment)?.launchData?.appId ?: 0L
        if (appId == 0L) return fail("no_app")
        send(AppRequest(appId)) { app -> showDialog(app, data.optInt("ttl")) }
    }

    private fun showDialog(app: WebApiApplication, ttl: Int) {
        val manager = fragment.requireActivity().supportFragmentManager
        manager.setFragmentResultListener(REQUEST_KEY, fragment) { _, result ->
            manager.clearFragmentResultListener(REQUEST_KEY)
            val added = result.getParcelable<RedesignAddToProfileDialog.AddToProfileResult>(RESULT_EXTRA)
            if (added == null) fail("user_denied") else reply(JSONObject().put("visibility", added.privacy).put("ttl", added.ttl))
        }
        (RedesignAddToProfileDialog.ArgsBuilder(RedesignAddToProfileDialog.Data(app, ttl)).build() as DialogFragment).show(manager, null)
    }

    class AppRequest(appId: Long) : ApiRequest<WebApiApplication>("apps.get") {
        init {
            param("app_id", appId)
        }

        override fun parse(r: JSONObject): WebApiApplication =
            r.getJSONObject("response").getJSONArray("items").optJSONObject(0)?.let { WebApiApplication(it) }
                ?: throw NoSuchElementException("No app")
    }

    private companion object {
        const val REQUEST_KEY = "add_to_profile_request_key"
        const val RESULT_EXTRA = "add_to_profile_result"
    }
}
