/*
 * Holds the audio service's player, client list and notification helper in one process-wide
 * Services object. Each part is built by the current factory on its first get and cached until the
 * next setFactory. A getter called before any setFactory throws IllegalStateException. Every
 * accessor is synchronized on that one instance, so threads racing for a part get the same object.
 */
package com.vk.audioipc.communication.di

import com.vk.audioipc.communication.ClientListSink
import com.vk.audioipc.core.Player
import com.vk.music.notification.NotificationHelper

/** Makes the audio service's parts. */
interface ServiceFactory {
    fun createPlayer(): Player
    fun createClientListSink(): ClientListSink
    fun createNotificationHelper(): NotificationHelper
}

/** The audio service's parts, made once by the factory set last; a new factory makes them anew. */
class Services {
    private var factory: ServiceFactory? = null
    private var player: Player? = null
    private var clientListSink: ClientListSink? = null
    private var notificationHelper: NotificationHelper? = null

    @Synchronized
    fun setFactory(factory: ServiceFactory) {
        this.factory = factory
        // Callers that got parts earlier keep their own references, while later gets ask the new
        // factory for fresh ones.
        player = null
        clientListSink = null
        notificationHelper = null
    }

    @Synchronized
    fun getPlayer(): Player = player ?: factory().createPlayer().also { player = it }

    @Synchronized
    fun getClientListSink(): ClientListSink = clientListSink ?: factory().createClientListSink().also { clientListSink = it }

    @Synchronized
    fun getNotificationHelper(): NotificationHelper =
        notificationHelper ?: factory().createNotificationHelper().also { notificationHelper = it }

    private fun factory(): ServiceFactory = checkNotNull(factory) { "no service factory set" }
}

object ServiceLocator {
    @JvmStatic
    val services = Services()
}
