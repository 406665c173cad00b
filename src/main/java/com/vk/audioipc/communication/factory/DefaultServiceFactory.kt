package com.vk.audioipc.communication.factory

import com.vk.audioipc.communication.ClientListSink
import com.vk.audioipc.communication.di.ServiceFactory
import com.vk.audioipc.core.ModelPlayer
import com.vk.audioipc.core.Player
import com.vk.music.common.MusicServiceLocator
import com.vk.music.notification.NotificationHelper

/** The service's parts as the app runs them: the player over the app's one player model. */
class DefaultServiceFactory : ServiceFactory {
    override fun createPlayer(): Player = ModelPlayer(MusicServiceLocator.exoPlayerModel())

    override fun createClientListSink() = ClientListSink()

    override fun createNotificationHelper() = NotificationHelper()
}
