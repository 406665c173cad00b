package com.vk.im.auth

import com.vk.auth.api.models.AuthResult

/**
 * The listeners of the messenger's sign-in; each is told of every sign-in that ends.
 */
object ImAuthListeners {
    private val listeners = LinkedHashSet<ImAuthListener>()

    fun addListener(listener: ImAuthListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ImAuthListener) {
        listeners.remove(listener)
    }

    fun notifySucceeded(authResult: AuthResult) {
        listeners.toList().forEach { it.onAuthSucceeded(authResult) }
    }

    fun notifyCancelled() {
        listeners.toList().forEach { it.onAuthCancelled() }
    }
}
