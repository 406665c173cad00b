/*
 * Describes two apps methods of the API as ApiMethodCall values, each with a method name, string
 * parameters and a parser of the response JSON. Extensions turn such a call into an ApiRequest
 * through ApiMethods, and subscribe a Maybe with errors handled.
 */
package xsna

import com.vk.api.base.ApiRequest
import com.vk.api.generated.apps.dto.AppsGetAddToProfileModalCardResponseDto
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.google.gson.Gson
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable

/** The apps methods of the API as calls. */
class AppsApi {
    /**
     * Parses the whole "response" object into the DTO with a new Gson on each call; a reply
     * without that object makes getJSONObject throw.
     */
    fun getAddToProfileModalCard(appId: Int): ApiMethodCall<AppsGetAddToProfileModalCardResponseDto> =
        ApiMethodCall("apps.getAddToProfileModalCard", mapOf("app_id" to appId.toString())) { r ->
            Gson().fromJson(r.getJSONObject("response").toString(), AppsGetAddToProfileModalCardResponseDto::class.java)
        }

    /** Puts the app's button on the user's profile, seen by [privacy], for [ttl] seconds (0: for good). */
    fun addToProfile(appId: Long, privacy: List<String>, ttl: Int): ApiMethodCall<BaseBoolIntDto> =
        ApiMethodCall("apps.addToProfile", mapOf("app_id" to appId.toString(), "privacy" to privacy.joinToString(","), "ttl" to ttl.toString())) { r ->
            if (r.getInt("response") == 1) BaseBoolIntDto.YES else BaseBoolIntDto.NO
        }

    companion object {
        @JvmStatic
        fun service(): AppsApi = AppsApi()
    }
}

fun <T> ApiMethodCall<T>.toRequest(): ApiRequest<T> = ApiMethods.toRequest(this)

/**
 * Another name for toRequest; both give the same request.
 */
fun <T> ApiMethodCall<T>.toApiCall(): ApiRequest<T> = toRequest()

/**
 * Drops the value; an error goes to L.l instead of reaching RxJava as an error nobody handled.
 */
fun <T> Maybe<T>.subscribeWithLog(): Disposable = subscribe({}, { com.vk.log.L.l(it) })
