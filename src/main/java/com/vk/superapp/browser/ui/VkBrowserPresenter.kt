package com.vk.superapp.browser.ui

import android.widget.Toast
import com.vk.api.base.ApiRequest
import com.vk.im.R
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.webapp.VkUiFragment
import io.reactivex.disposables.CompositeDisposable
import browser.BrowserContract
import jsbridge.JsBridge
import org.json.JSONObject
import routing.Router
import routing.RouterData

/**
 * Loads a mini app (apps.get) and then its page: the page the screen was opened on, else the
 * app's own. An app that can't be loaded is left.
 */
open class VkBrowserPresenter(
    protected val fragment: VkUiFragment,
    protected val data: RouterData,
    private val router: Router
) {
    private var app: WebApiApplication? = null
    private var redirect = true
    protected val disposables = CompositeDisposable()

    open fun appOrNull(): WebApiApplication? = app

    fun requireApp(): WebApiApplication = checkNotNull(app) { "App ${data.appId} is not loaded" }

    /** Whether the page is still on its way to its first load, through the redirects of its address. */
    fun isRedirect(): Boolean = redirect

    fun onPageLoaded() {
        redirect = false
    }

    /** The bridge the page calls. */
    open fun createBridge(callback: BrowserContract.Callback): JsBridge = JsBridge(callback)

    fun load() {
        val request = object : ApiRequest<WebApiApplication>("apps.get") {
            override fun parse(r: JSONObject): WebApiApplication =
                r.getJSONObject("response").getJSONArray("items").optJSONObject(0)?.let { WebApiApplication(it) }
                    ?: throw NoSuchElementException("No app ${data.appId}")
        }.param("app_id", data.appId)
        disposables.add(request.toUiObservable().subscribe({ loaded ->
            app = loaded
            val url = data.url.ifEmpty { loaded.webViewUrl.orEmpty() }
            if (url.isEmpty()) fail() else fragment.onAppLoaded(url)
        }, { fail() }))
    }

    private fun fail() {
        fragment.context?.let { Toast.makeText(it, R.string.about_app_error, Toast.LENGTH_SHORT).show() }
        router.close()
    }

    open fun dispose() = disposables.clear()
}
