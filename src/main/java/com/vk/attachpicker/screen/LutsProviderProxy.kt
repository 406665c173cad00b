/*
 * Supplies LUTs to callers by handing each request to LutsProviderImpl once a state holder reaches
 * LOADED, and reports an error once it reaches ERROR. loadLuts first acts on the state read
 * through f3, then subscribes the caller to later state changes. After that it either pushes
 * LOADED at once, when dynamic modules are supported and the LUTS module is installed, or starts a
 * single pending load whose three lambdas push ERROR, LOADED or LOADING.
 */
package com.vk.attachpicker.screen

import android.app.Activity
import android.content.Context
import com.vk.core.apps.BuildInfo
import com.vk.core.dynamic_loader.DynamicLoader
import com.vk.core.dynamic_loader.DynamicTask
import com.vk.log.L
import com.vk.photo.editor.domain.LutsProvider
import xsna.LutsProviderImpl
import xsna.asb
import xsna.g
import xsna.lno
import xsna.v23

class LutsProviderProxy(private val activityProvider: () -> Activity) : LutsProvider {

    private val stateSubject = v23.e3(LutsState.NOT_LOADED)
    private var subscription: asb? = null

    override fun loadLuts(context: Context, callback: LutsProvider.Callback) {
        if (stateSubject.f3()?.isLoaded() ?: false) {
            loadFromLoader(context, callback)
            return
        }
        if (stateSubject.f3()?.isError() ?: false) {
            callback.onError()
            return
        }
        // Each call adds its own subscription that is not stored, so every caller waiting while
        // loading still gets a result when LOADED or ERROR arrives.
        stateSubject.subscribe { state ->
            if (state.isLoaded()) {
                loadFromLoader(context, callback)
            } else if (state.isError()) callback.onError()
        }
        // The subscription above is made first, so this LOADED reaches it and runs loadFromLoader
        // for this caller.
        if (BuildInfo.supportsDynamicModules() && DynamicLoader.isInstalled(DynamicTask.LUTS)) {
            stateSubject.onNext(LutsState.LOADED)
            return
        }
        // Only one pending load exists at a time; later calls rely on their own state
        // subscription.
        if (subscription == null) {
            subscription = lno.o1(LutsState.LOADED)
                .s0 {
                    // Clearing the field lets a later call start a new load.
                    subscription?.dispose()
                    subscription = null
                }
                .g(
                    { stateSubject.onNext(LutsState.ERROR) },
                    { stateSubject.onNext(LutsState.LOADED) },
                    { stateSubject.onNext(LutsState.LOADING) }
                )
        }
    }

    // The implementation class may be absent from the build.
    private fun loadFromLoader(context: Context, callback: LutsProvider.Callback) {
        try {
            // A new instance is made on each call, and only ClassNotFoundException is turned into
            // onError.
            val impl = LutsProviderImpl::class.java.newInstance()
            (impl as LutsProvider).loadLuts(context, callback)
        } catch (e: ClassNotFoundException) {
            L.l(e)
            callback.onError()
        }
    }

    private enum class LutsState {
        NOT_LOADED, LOADED, LOADING, ERROR;

        fun isError() = this == ERROR
        fun isLoaded() = this == LOADED
    }
}
