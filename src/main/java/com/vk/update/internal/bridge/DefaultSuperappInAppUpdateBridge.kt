/*
 * Connects in-app updates to activities. Each registered activity gets its own UpdateController,
 * fed by UI and primary engines from the Config providers plus one engine shared by the whole
 * bridge. A lifecycle observer passes start, resume and stop to that controller and unregisters
 * itself when the activity is destroyed.
 */
package com.vk.update.internal.bridge

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.vk.update.core.UpdateController
import okhttp3.OkHttpClient
import xsna.InAppUpdateUi
import androidx.lifecycle.LifecycleOwner
import xsna.Logger
import xsna.StatListener
import xsna.SuperappInAppUpdateBridge
import xsna.UpdateEngine
import xsna.UpdateEngineBuilder

class DefaultSuperappInAppUpdateBridge(
    private val config: Config
) : SuperappInAppUpdateBridge {

    /**
     * Built once, on first registration, and reused by every controller; it gets the application
     * context, so it holds no registered activity.
     */
    private val updateEngine: UpdateEngine by lazy {
        UpdateEngineBuilder()
            .build(
                UpdateEngineBuilder.Params(
                    config.internalUpdateEnabled,
                    config.context.applicationContext,
                    config.baseUrl,
                    config.okHttpClientProvider,
                    config.logger
                )
            )
    }

    override fun register(activity: ComponentActivity) {
        activity.lifecycle.addObserver(
            LifecycleObserverImpl(
                activity,
                buildUpdateController(activity)
            )
        )
    }

    private fun buildUpdateController(activity: ComponentActivity): UpdateController {
        return UpdateController(
            config.versionCode,
            activity,
            config.inAppUpdateUiProvider(activity),
            ArrayList<UpdateEngine>().apply {
                // List order is the activity's primary engines first, then the shared engine last.
                addAll(config.primaryUpdateEnginesProvider(activity))
                add(updateEngine)
            },
            config.updateTimeIntervalMs,
            config.logger,
            config.statListener
        )
    }

    class LifecycleObserverImpl(
        private val activity: ComponentActivity,
        private val controller: UpdateController
    ) : LifecycleEventObserver {

        override fun onStateChanged(
            source: LifecycleOwner,
            event: Lifecycle.Event,
        ) {
            // Create and pause events reach the controller no call; destroy only detaches this
            // observer.
            when(event) {
                Lifecycle.Event.ON_START -> controller.onStart()
                Lifecycle.Event.ON_RESUME -> controller.onResume()
                Lifecycle.Event.ON_STOP -> controller.onStop()
                Lifecycle.Event.ON_DESTROY -> activity.lifecycle.removeObserver(this)
                else -> {} // do nothing
            }
        }
    }

    /**
     * The function-typed providers are invoked for each register call, except
     * okHttpClientProvider, which goes to the shared engine's builder.
     */
    data class Config(
        val versionCode: Int,
        val context: Context,
        val baseUrl: String,
        val inAppUpdateUiProvider: (ComponentActivity) -> InAppUpdateUi,
        val internalUpdateEnabled: Boolean,
        val okHttpClientProvider: () -> OkHttpClient,
        val primaryUpdateEnginesProvider: (ComponentActivity) -> List<UpdateEngine>,
        val updateTimeIntervalMs: Long,
        val logger: Logger,
        val statListener: StatListener,
    )
}
