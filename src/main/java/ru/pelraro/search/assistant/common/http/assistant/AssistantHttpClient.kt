package ru.pelraro.search.assistant.common.http.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import java.io.IOException

/**
 * Sends requests to the assistant's server at [baseUrl], signed with the user's [Credentials].
 */
class AssistantHttpClient(
    baseUrl: String,
    private val client: OkHttpClient = OkHttpClient(),
) {
    private val base: HttpUrl = baseUrl.toHttpUrl()

    /** Sets up one request: its query parameters and its JSON body. */
    class RequestBuilder internal constructor(internal val url: HttpUrl.Builder) {
        internal var jsonBody: String = "{}"

        fun addQueryParameter(name: String, value: String) {
            url.addQueryParameter(name, value)
        }

        fun setJsonBody(json: String) {
            jsonBody = json
        }
    }

    /**
     * Posts to [path] under the base address and returns the answer's body; an answer that is no
     * success throws IOException.
     */
    suspend fun post(path: String, credentials: Credentials, configure: (RequestBuilder) -> Unit): String {
        val builder = RequestBuilder(base.newBuilder().addPathSegments(path))
        configure(builder)
        val request = Request.Builder()
            .url(builder.url.build())
            .header("Authorization", "Bearer ${credentials.token}")
            .post(builder.jsonBody.toRequestBody(JSON))
            .build()
        return withContext(Dispatchers.IO) {
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $body")
                body
            }
        }
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
