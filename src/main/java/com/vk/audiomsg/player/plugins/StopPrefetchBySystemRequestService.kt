/*
 * Lets listeners learn when a started, unbound Android service is destroyed. startPrefetchService
 * starts it and returns false instead of throwing if the start fails. When the system destroys the
 * service, onDestroy calls every listener in the shared companion list. The copy-on-write list
 * lets listeners be added while notification is running.
 */
package com.vk.audiomsg.player.plugins

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import java.util.concurrent.CopyOnWriteArrayList

class StopPrefetchBySystemRequestService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        // Binding is refused, so the service runs only through startService.
        return null
    }

    override fun onDestroy() {
        notifyListeners()
    }

    interface Listener {
        fun onStop()
    }

    companion object {
        fun startPrefetchService(context: Context): Boolean {
            try {
                context.startService(Intent(context, StopPrefetchBySystemRequestService::class.java))
                return true
            } catch (e: Throwable) {
                return false
            }
        }

        /**
         * The list is shared by all instances and allows duplicates, so a listener added twice is
         * called twice.
         */
        private val listeners = CopyOnWriteArrayList<Listener>()

        fun addListener(listener: Listener) {
            listeners.add(listener)
        }

        private fun notifyListeners() {
            for (listener in listeners) {
                listener.onStop()
            }
        }
    }
}
