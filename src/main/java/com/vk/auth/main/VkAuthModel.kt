/*
 * Implements AuthModel with a one-off ApiRequest for each call. Each anonymous request names its
 * auth.* method, parses the reply's "response" object and is marked withoutAuth. observe wraps the
 * blocking executeSync in Observable.fromCallable on the io scheduler. Nothing is sent until
 * subscription, and each new subscription sends the request again.
 */
package com.vk.auth.main

import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * The auth model on the social network's API: the auth.* methods, sent without the user's token.
 */
class VkAuthModel : AuthModel {

    /**
     * An exception from executeSync or from a parser reaches subscribers as onError.
     */
    private fun <T : Any> ApiRequest<T>.observe(): Observable<T> =
        Observable.fromCallable { executeSync() }.subscribeOn(Schedulers.io())

    override fun validatePhone(
        sid: String?,
        phone: String?,
        sidCall: Boolean,
        saveValidationSession: Boolean,
        newApi: Boolean,
        sendBlock: Boolean
    ): Observable<VkAuthValidatePhoneResult> {
        val request = object : ApiRequest<VkAuthValidatePhoneResult>("auth.validatePhone") {
            override fun parseResponse(r: JSONObject) = VkAuthValidatePhoneResult.parse(r.getJSONObject("response"))
        }
        request.param("sid", sid)
            .param("phone", phone)
            .param("voice", sidCall)
            .param("save_validation_session", saveValidationSession)
            .param("new_api", newApi)
            .param("send_block", sendBlock)
            .withoutAuth()
        return request.observe()
    }

    override fun validatePhoneConfirm(phone: String?, sid: String?, code: String?, forceBuild: Boolean): Observable<String> {
        val request = object : ApiRequest<String>("auth.validatePhoneConfirm") {
            // Only the new sid is read from the reply; a missing "response" or "sid" key makes the
            // call throw a JSONException.
            override fun parseResponse(r: JSONObject): String = r.getJSONObject("response").getString("sid")
        }
        request.param("phone", phone)
            .param("sid", sid)
            .param("code", code)
            .param("force_build", forceBuild)
            .withoutAuth()
        return request.observe()
    }

    override fun signIn(username: String?, password: String?, code: String?): Observable<AuthResult> {
        val request = object : ApiRequest<AuthResult>("auth.signIn") {
            override fun parseResponse(r: JSONObject): AuthResult {
                val response = r.getJSONObject("response")
                // Both fields are required: a reply without access_token or user_id fails rather
                // than giving a partial AuthResult.
                return AuthResult(response.getString("access_token"), response.getLong("user_id"))
            }
        }
        request.param("username", username)
            .param("password", password)
            .param("code", code)
            .withoutAuth()
        return request.observe()
    }
}
