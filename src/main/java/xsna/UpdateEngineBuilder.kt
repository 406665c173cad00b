/*
 * Chooses between an engine that never reports an update and one that polls a version file over
 * HTTP. checkAvailability must run first and stores the download address, which startUpdate then
 * opens in a viewing activity. downloadState stays not loaded in both.
 */
package xsna

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.update.core.AvailabilityState
import com.vk.update.core.DownloadState
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Builds the app's own update engine: it asks the update server at the base address for the
 * latest version ({"version_code": N, "url": "..."} at <baseUrl>/version.json) and opens its
 * download address. Disabled, it never finds an update.
 */
class UpdateEngineBuilder {

    class Params(
        val enabled: Boolean,
        val context: Context,
        val baseUrl: String,
        val okHttpClientProvider: () -> OkHttpClient,
        val logger: Logger
    )

    fun build(params: Params): UpdateEngine = if (params.enabled) ServerUpdateEngine(params) else DisabledUpdateEngine

    private object DisabledUpdateEngine : UpdateEngine {
        override fun checkAvailability(versionCode: Int) = AvailabilityState.UPDATE_NOT_AVAILABLE

        override fun downloadState() = DownloadState.NOT_LOADED

        override fun startUpdate(activity: Activity) {}
    }

    private class ServerUpdateEngine(private val params: Params) : UpdateEngine {
        @Volatile
        private var downloadUrl: String? = null

        override fun checkAvailability(versionCode: Int): AvailabilityState {
            // trimEnd keeps a trailing slash from doubling, so "base/" and "base" both give
            // "base/version.json".
            val request = Request.Builder().url(params.baseUrl.trimEnd('/') + "/version.json").build()
            // execute blocks, and use closes the response on both the early return and the body
            // read.
            val body = params.okHttpClientProvider().newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    params.logger.log("update check failed: HTTP ${response.code}")
                    return AvailabilityState.UPDATE_NOT_AVAILABLE
                }
                response.body?.string().orEmpty()
            }
            // JSONObject throws on a body that is not a JSON object.
            val latest = JSONObject(body)
            // optInt gives 0 for a missing code, so a file without one offers no update to a
            // positive version code. For example, 120 against 118 with a url is available.
            return if (latest.optInt("version_code") > versionCode && latest.optString("url").isNotEmpty()) {
                downloadUrl = latest.getString("url")
                AvailabilityState.UPDATE_AVAILABLE
            } else {
                downloadUrl = null
                AvailabilityState.UPDATE_NOT_AVAILABLE
            }
        }

        override fun downloadState() = DownloadState.NOT_LOADED

        override fun startUpdate(activity: Activity) {
            val url = downloadUrl ?: return
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
