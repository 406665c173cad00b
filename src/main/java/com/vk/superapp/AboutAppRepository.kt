/*
 * Wraps one apps.get request for an app id and turns the first item of its response into the
 * details the about screen shows.
 */
package com.vk.superapp

import com.vk.api.base.ApiRequest
import io.reactivex.Observable
import org.json.JSONObject
import xsna.AboutAppDetails

/** Loads what the mini app's about screen shows of an app (apps.get). */
class AboutAppRepository {

    fun load(appId: Int): Observable<AboutAppDetails> = AppsGetRequest(appId).toObservable()

    private class AppsGetRequest(appId: Int) : ApiRequest<AboutAppDetails>("apps.get") {
        init {
            param("app_id", appId)
        }

        override fun parse(r: JSONObject): AboutAppDetails {
            // A response with no items fails the request with NoSuchElementException naming the
            // app id.
            val app = r.getJSONObject("response").getJSONArray("items").optJSONObject(0)
                ?: throw NoSuchElementException("No app ${getParams()["app_id"]}")
            val screenshots = app.optJSONArray("screenshots")
            // The 278 icon wins over the 139 one, and with neither the icon is null.
            // author_owner_id is made positive, so -42 gives 42. Screenshots with no sizes or an
            // empty address are left out, so positions follow the kept ones only.
            return AboutAppDetails(
                id = app.getInt("id"),
                title = app.optString("title"),
                description = app.optString("description"),
                iconUrl = app.optString("icon_278").ifEmpty { app.optString("icon_139") }.ifEmpty { null },
                groupId = app.optLong("author_owner_id").let { if (it < 0) -it else it },
                membersCount = app.optInt("members_count"),
                // The largest size of each screenshot.
                screenshots = (0 until (screenshots?.length() ?: 0)).mapNotNull { i ->
                    val sizes = screenshots!!.optJSONObject(i)?.optJSONArray("sizes")
                    (0 until (sizes?.length() ?: 0)).mapNotNull { sizes!!.optJSONObject(it) }
                        .maxByOrNull { it.optInt("width") }?.optString("url")?.ifEmpty { null }
                }
            )
        }
    }
}
