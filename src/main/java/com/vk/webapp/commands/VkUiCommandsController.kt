/*
 * Maps each Commands value to a handler in a SparseArray and attaches every handler to the
 * fragment, disposables, bridge and this controller, which acts as their permission handler.
 * Permissions are a local cache of granted keys for the current app id. setAppId reloads the
 * cache, requestPermission adds to it after a successful request, and hasPermission only reads it.
 * Every subscription goes into the shared CompositeDisposable.
 */
package com.vk.webapp.commands

import android.util.SparseArray
import com.vk.api.apps.GetPermissionsRequest
import com.vk.api.apps.SetPermissionRequest
import com.vk.core.fragments.BaseFragment
import com.vk.webapp.WebAppBridge
import com.vk.webapp.commands.VkUiPermissionsHandler.Permissions
import com.vk.webapp.helpers.Analytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class VkUiCommandsController(fragmentImpl: BaseFragment, private val disposables: CompositeDisposable, private val bridge: WebAppBridge.Bridge) :
        VkUiPermissionsHandler {
    private val fragment = fragmentImpl

    /**
     * Stays 0 until setAppId is called, so earlier permission requests are sent with app id 0.
     */
    private var appId = 0

    val handlers = SparseArray<CommandHandler>()

    /**
     * Each reload clears and refills this list. Duplicates added by repeated requestPermission
     * calls disappear on the next reload.
     */
    private val grantedPermissions = ArrayList<String>()

    init {
        handlers.apply {
            put(Commands.GEO.value, GeoHandler())
            put(Commands.PHONE.value, PhoneHandler())
            put(Commands.EMAIL.value, EmailHandler())
            put(Commands.ALLOW_MESSAGES_FROM_GROUP.value, AllowMessagesFromGroupHandler())
            put(Commands.JOIN_GROUP.value, JoinGroupHandler())
            put(Commands.OPEN_QR.value, OpenQrHandler())
            put(Commands.FRIENDS_SEARCH.value, FriendsSearchHandler())
            put(Commands.OPEN_CONTACTS.value, OpenContactsHandler())
            put(Commands.ADD_TO_PROFILE.value, AddToProfileHandler())
            put(Commands.FLASH_GET_INFO.value, FlashGetInfoHandler())
            put(Commands.FLASH_SET_LEVEL.value, FlashSetLevelHandler())
            put(Commands.ALERT.value, AlertHandler())
            for (i in 0 until size()) valueAt(i).attach(fragment, disposables, bridge, this@VkUiCommandsController)
        }
    }

    /**
     * Returns null when no handler is stored under cmd's value. init stores one handler for each
     * of the twelve Commands.
     */
    fun getHandler(cmd: Commands): CommandHandler? = handlers.get(cmd.value)

    /**
     * SparseArray iterates in ascending key order, so handlers receive the same Analytics object
     * in Commands value order.
     */
    fun dispatchAnalytics(analytics: Analytics) {
        for (i in 0 until handlers.size()) {
            handlers.valueAt(i).onAnalytics(analytics)
        }
    }

    fun setAppId(id: Int) {
        appId = id
        // The reload is asynchronous, so hasPermission keeps answering from the old list until the
        // response arrives.
        reloadGrantedPermissions()
    }

    /**
     * Makes no network call and returns false until a reload or a successful request has cached
     * the key.
     */
    override fun hasPermission(permission: Permissions): Boolean = grantedPermissions.contains(permission.key)

    override fun requestPermission(permission: Permissions) {
        disposables.add(SetPermissionRequest(
                appId,
                permission.key
        ).toObservable().subscribe({
            // The key is cached only on success. On error the stack trace is printed and the cache
            // stays unchanged.
            grantedPermissions.add(permission.key)
        }, StackTraceLogger))
    }

    private fun reloadGrantedPermissions() {
        disposables.add(GetPermissionsRequest(appId).toObservable().subscribe { list ->
            grantedPermissions.clear()
            grantedPermissions.addAll(list)
        })
    }

    private object StackTraceLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {}

    /**
     * The value is the SparseArray key, so values must stay unique or a later put replaces an
     * earlier handler.
     */
    enum class Commands(val value: Int) {
        GEO(0),
        PHONE(1),
        EMAIL(2),
        ALLOW_MESSAGES_FROM_GROUP(3),
        JOIN_GROUP(4),
        OPEN_QR(5),
        FRIENDS_SEARCH(6),
        OPEN_CONTACTS(7),
        ADD_TO_PROFILE(8),
        FLASH_GET_INFO(9),
        FLASH_SET_LEVEL(10),
        ALERT(11)
    }
}
