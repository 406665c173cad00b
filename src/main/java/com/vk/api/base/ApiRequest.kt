package com.vk.api.base

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.exceptions.VKNetworkIOException
import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.vk.httpexecutor.api.HttpRequest
import com.vk.httpexecutor.core.HttpRequestExecutorProvider
import okhttp3.FormBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * A call of the social network's HTTP API: the method name and its parameters are sent as an HTTP
 * POST form to <host>/method/<name>, through the app's executor (HttpRequestExecutorProvider); the
 * JSON answer is handed to [parse], an error answer is raised as [VKApiExecutionException] with the
 * API's code and message.
 */
open class ApiRequest<T>(val method: String) {

    private val params = LinkedHashMap<String, String>()
    private var needAuth = true
    private var callback: ApiCallback<T>? = null
    var allowAnonymous = false

    fun param(name: String, value: String?): ApiRequest<T> {
        // A null value is sent as no parameter at all.
        if (value == null) {
            params.remove(name)
        } else {
            params[name] = value
        }
        return this
    }

    fun param(name: String, value: Int): ApiRequest<T> = param(name, value.toString())

    fun param(name: String, value: Long): ApiRequest<T> = param(name, value.toString())

    fun param(name: String, value: Boolean): ApiRequest<T> = param(name, if (value) "1" else "0")

    fun addParam(name: String, value: String?): ApiRequest<T> = param(name, value)

    fun addIntParam(name: String, value: Int): ApiRequest<T> = param(name, value)

    fun putIntParam(name: String, value: Int): ApiRequest<T> = param(name, value)

    fun putUserIdParam(name: String, value: com.vk.dto.common.id.UserId): ApiRequest<T> = param(name, value.value)

    fun getParams(): Map<String, String> = params

    /** The track code of the item the request acts on, for the API's statistics. */
    fun withTrackCode(trackCode: String?): ApiRequest<T> = param("track_code", trackCode)

    fun trackCode(trackCode: String?): ApiRequest<T> = withTrackCode(trackCode)

    /**
     * The request is sent without the access token.
     */
    fun withoutAuth(): ApiRequest<T> {
        needAuth = false
        return this
    }

    /**
     * Called with the whole JSON answer; by default it goes to [parseResponse].
     */
    @Throws(Exception::class)
    open fun parse(r: JSONObject): T = parseResponse(r)

    /**
     * A request that parses nothing gives the whole JSON answer.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(Exception::class)
    open fun parseResponse(r: JSONObject): T = r as T

    /**
     * Sends the request on the calling thread and returns the parsed answer.
     */
    @Throws(Exception::class)
    fun executeSync(): T {
        val form = FormBody.Builder()
        for ((name, value) in params) {
            form.add(name, value)
        }
        if (!params.containsKey("v")) {
            form.add("v", API_VERSION)
        }
        val token = accessToken
        if (needAuth && token != null) {
            form.add("access_token", token)
        }
        val formBody = form.build()
        val request = HttpRequest(
            "POST", "${baseUrl()}/method/$method",
            body = Buffer().also { formBody.writeTo(it) }.readByteArray(),
            contentType = formBody.contentType().toString(),
        )
        val body = try {
            HttpRequestExecutorProvider.getExecutor().execute(request).bodyString()
        } catch (e: IOException) {
            throw VKNetworkIOException(e)
        }
        val json = try {
            JSONObject(body)
        } catch (e: JSONException) {
            throw VKNetworkIOException("Bad answer for $method", e)
        }
        val error = json.optJSONObject("error")
        if (error != null) {
            val executeErrors = json.optJSONArray("execute_errors")?.let { list ->
                (0 until list.length()).map { i ->
                    list.getJSONObject(i).let { VKApiExecutionException(it.optInt("error_code"), it.optString("method", method), it.optString("error_msg")) }
                }
            }
            throw VKApiExecutionException(error.optInt("error_code"), method, error.optString("error_msg"), error.optInt("error_subcode"), executeErrors)
        }
        return parse(json)
    }

    private var progressContext: android.content.Context? = null

    /**
     * While the request runs, a progress dialog is shown over the given screen (none for null).
     */
    fun withProgress(context: android.content.Context?): ApiRequest<T> {
        progressContext = context
        return this
    }

    /** As [withProgress]. */
    fun wrapProgress(context: android.content.Context?): ApiRequest<T> = withProgress(context)

    /** As [withProgress]. */
    fun showProgress(context: android.content.Context?): ApiRequest<T> = withProgress(context)

    private var progressDelayMs = 0L

    /** As [withProgress], but the dialog shows only once the request has run for [delayMs]. */
    fun showProgressDelayed(context: android.content.Context?, delayMs: Long): ApiRequest<T> {
        progressDelayMs = delayMs
        return withProgress(context)
    }

    fun setCallback(callback: ApiCallback<T>?): ApiRequest<T> {
        this.callback = callback
        return this
    }

    fun withCallback(callback: ApiCallback<T>?): ApiRequest<T> = setCallback(callback)

    /**
     * Runs the request in the background and hands the outcome to the callback on the main
     * thread. A failure that is no API error (e.g. no network) comes as an error with code -1.
     */
    fun execute() {
        exec()
    }

    /**
     * As [execute]; disposing the result drops the outcome, so a closed screen gets no callback.
     */
    fun exec(): io.reactivex.disposables.Disposable {
        val cb = callback
        val cancelled = io.reactivex.disposables.Disposables.empty()
        @Suppress("DEPRECATION")
        val progress = progressContext?.let { context ->
            android.app.ProgressDialog(context).apply {
                isIndeterminate = true
                setCancelable(false)
            }
        }
        val showProgress = Runnable { progress?.show() }
        if (progress != null) {
            if (progressDelayMs > 0) mainHandler.postDelayed(showProgress, progressDelayMs) else progress.show()
        }
        val task = Schedulers.io().scheduleDirect {
            val outcome: Any? = try {
                Result.success(executeSync())
            } catch (e: VKApiExecutionException) {
                e
            } catch (e: Exception) {
                VKApiExecutionException(-1, method, e.toString())
            }
            mainHandler.post {
                mainHandler.removeCallbacks(showProgress)
                progress?.dismiss()
                if (cancelled.isDisposed) {
                    return@post
                }
                if (outcome is VKApiExecutionException) {
                    cb?.onError(outcome)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    cb?.onSuccess((outcome as Result<T>).getOrThrow())
                }
            }
        }
        return io.reactivex.disposables.Disposables.fromAction {
            cancelled.dispose()
            task.dispose()
        }
    }

    fun toSingle(): Single<T> = Single.fromCallable { executeSync() }.subscribeOn(Schedulers.io())

    /**
     * Runs the request on the IO scheduler.
     */
    fun toObservable(): Observable<T> =
        Observable.fromCallable { executeSync() }.subscribeOn(Schedulers.io())

    /**
     * Runs the request on the IO scheduler and hands the result to the main thread.
     */
    fun toUiObservable(): Observable<T> = toObservable().observeOn(AndroidSchedulers.mainThread())

    override fun toString(): String = "ApiRequest($method, $params)"

    companion object {
        /** The API version that calls are sent with. */
        const val API_VERSION = "5.199"

        /**
         * The API host: a host name (sent over https) or a full base address such as
         * http://127.0.0.1:8080. A run sets it with the system property vk.api.host or here.
         */
        @JvmStatic
        var host: String = System.getProperty("vk.api.host") ?: "api.vk.com"

        /**
         * The signed-in user's token, sent with every request that needs auth.
         */
        @JvmStatic
        var accessToken: String? = null

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        private fun baseUrl(): String {
            val h = host.trimEnd('/')
            return if (h.startsWith("http://") || h.startsWith("https://")) h else "https://$h"
        }
    }
}
