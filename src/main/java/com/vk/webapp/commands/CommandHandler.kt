package com.vk.webapp.commands

import android.app.AlertDialog
import android.content.Intent
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.webapp.WebAppBridge
import com.vk.webapp.consts.JsApiMethod
import com.vk.webapp.helpers.Analytics
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Runs one command of a built-in web screen's page on the screen's side and answers the page with
 * the command's Result or Failed event.
 */
abstract class CommandHandler(val method: JsApiMethod) {
    protected lateinit var fragment: BaseFragment
    protected lateinit var disposables: CompositeDisposable
    protected lateinit var bridge: WebAppBridge.Bridge
    protected lateinit var permissions: VkUiPermissionsHandler
    private var analytics: Analytics? = null

    fun attach(fragment: BaseFragment, disposables: CompositeDisposable, bridge: WebAppBridge.Bridge, permissions: VkUiPermissionsHandler) {
        this.fragment = fragment
        this.disposables = disposables
        this.bridge = bridge
        this.permissions = permissions
    }

    fun onAnalytics(analytics: Analytics) {
        this.analytics = analytics
    }

    /** Runs the command with the data the page sent (a JSON object, or empty). */
    abstract fun handle(data: JSONObject)

    /** The answer of a screen this command opened for a result. */
    open fun onActivityResult(resultCode: Int, data: Intent?) {}

    protected fun reply(data: JSONObject) {
        bridge.sendEvent(method.fullName + "Result", data)
        analytics?.onCommand(method.fullName, true)
    }

    protected fun fail(reason: String) {
        bridge.sendError(method.fullName + "Failed", reason)
        analytics?.onCommand(method.fullName, false)
    }

    /** Sends [request] and hands its answer to [onResult] on the main thread; a failure fails the command. */
    protected fun <T> send(request: ApiRequest<T>, onResult: (T) -> Unit) {
        disposables.add(request.toUiObservable().subscribe({ onResult(it) }, { fail(it.message ?: "api_error") }))
    }
}

/**
 * A command that hands the page the user's data: it runs once the app holds the permission, or once
 * the user allows it (which the app then keeps), and fails when the user denies it.
 */
abstract class PermissionCommandHandler(method: JsApiMethod, private val permission: VkUiPermissionsHandler.Permissions, private val request: Int) :
    CommandHandler(method) {

    abstract fun answer(data: JSONObject)

    override fun handle(data: JSONObject) {
        if (permissions.hasPermission(permission)) {
            answer(data)
            return
        }
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(request)
            .setPositiveButton(R.string.vk_apps_permission_allow) { _, _ ->
                permissions.requestPermission(permission)
                answer(data)
            }
            .setNegativeButton(R.string.vk_apps_permission_deny) { _, _ -> fail("user_denied") }
            .setOnCancelListener { fail("user_denied") }
            .show()
    }
}
