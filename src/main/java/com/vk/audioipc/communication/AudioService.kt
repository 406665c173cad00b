/*
 * Hosts the music player as an Android service and relays player commands and events between the
 * player and IPC clients that bind to it. Property initializers build the objects in order: three
 * command handlers feed a CommandRouter, IpcBridge dispatches into that router, and IpcBinderHost
 * exposes the bridge through the binder that onBind returns. The service also acts as the client
 * registry, keeping connected clients in a set guarded by its own monitor. A response goes
 * directly to the client whose id matches the player handler's id, while notifications fan out to
 * the other clients. onCreate starts the router and listeners, and onDestroy stops and releases
 * them.
 */
package com.vk.audioipc.communication

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.vk.audioipc.communication.commands.outgoing.NotifyClientCommand
import com.vk.audioipc.communication.commands.outgoing.SendResponseCommand
import com.vk.audioipc.communication.communication.IpcBinderHost
import com.vk.audioipc.communication.di.ServiceLocator
import com.vk.audioipc.communication.factory.DefaultServiceFactory
import com.vk.audioipc.communication.handlers.impl.PlayerCommandHandler
import com.vk.audioipc.communication.handlers.impl.QueueCommandHandler
import com.vk.audioipc.communication.handlers.impl.SettingsCommandHandler
import com.vk.audioipc.communication.listeners.PlayerErrorListenerBase
import com.vk.audioipc.communication.listeners.PlayerListenerHub
import com.vk.audioipc.communication.router.CommandRouterBuilder
import com.vk.audioipc.core.Player
import com.vk.audioipc.core.network.NetworkLoader
import com.vk.music.common.MusicServiceLocator
import com.vk.music.events.EventsStorage
import com.vk.music.logging.Logger
import com.vk.music.notification.NotificationHelper
import com.vk.music.prefs.Preferences
import com.vk.music.restriction.checker.RestrictionChecker
import java.util.concurrent.Executors

class AudioService : Service(), ClientRegistry, ForegroundController {
    // Must run before the properties below read from the service locator.
    init {
        Logger.log("AudioService was started: ")
        val services = ServiceLocator.services
        services.setFactory(DefaultServiceFactory())
        // This installs a process-wide default handler, so uncaught exceptions from any thread
        // without its own handler go to this logger.
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionLogger(services.getClientListSink()))
    }

    private val trackStorage: EventsStorage = MusicServiceLocator.tracking.trackStorage()
    private val preferences: Preferences = MusicServiceLocator.settings.preferences()
    /**
     * A single-thread executor runs network loads one at a time in submission order; onDestroy
     * shuts it down.
     */
    private val networkLoader = NetworkLoader(Executors.newSingleThreadExecutor(), trackStorage)
    private val notificationHelper: NotificationHelper =
        ServiceLocator.services.getNotificationHelper()
    private val restrictionChecker: RestrictionChecker =
        MusicServiceLocator.Restrictions.module.restrictionChecker()
    private val player: Player = ServiceLocator.services.getPlayer()
    private val clientListSink = ServiceLocator.services.getClientListSink()
    /**
     * The service is passed twice because it serves as both the ClientRegistry and the
     * ForegroundController.
     */
    private val playerListeners = PlayerListenerHub(this, player, this, restrictionChecker)
    private val playerCommands =
        PlayerCommandHandler(
            player,
            networkLoader,
            this,
            preferences,
            PlayerErrorListener(),
            PlayerAdapter(player),
            clientListSink
        )
    private val queueCommands = QueueCommandHandler(this, clientListSink)
    private val settingsCommands = SettingsCommandHandler(this, clientListSink)
    private val commandRouter: CommandRouter =
        CommandRouterBuilder(clientListSink)
            .withPlayerCommands(playerCommands)
            .withQueueCommands(queueCommands)
            .withSettingsCommands(settingsCommands)
            .build()
    /**
     * This is a lambda rather than a value, so IpcBridge reads the handler's response at call time
     * instead of a snapshot taken during construction.
     */
    private val getLastCmdRequest: () -> PlayerResponse = { playerCommands.getCurrentResponse() }
    private var ipcBridge =
        IpcBridge(this, commandRouter, networkLoader, getLastCmdRequest, trackStorage)
    private val ipcTransport = IpcBinderHost(ipcBridge)

    private val clients = mutableSetOf<IpcClient>()

    companion object {}

    override fun onBind(intent: Intent): IBinder {
        Logger.log()
        // Every bind gets the same binder, so all clients share one bridge and one router.
        return ipcTransport.binder
    }

    override fun onCreate() {
        Logger.log()
        // The router is started before the error callback and listeners are registered, so player
        // events that arrive can be routed.
        commandRouter.start()
        player.addErrorCallback(ipcBridge)
        playerListeners.start()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log()
        // After a sticky restart the intent can be null, and then nothing is handled; if the
        // "actionIpc" extra is absent, getBundleExtra yields null.
        intent?.let { ipcTransport.handle(it.getBundleExtra("actionIpc")) }
        return START_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.log()
        // Returning false means onRebind is not called when clients bind again.
        return false
    }

    override fun onDestroy() {
        Logger.log()
        // Command intake and network work stop first, so no new work reaches the player once it is
        // released.
        commandRouter.stop()
        networkLoader.shutdown()

        playerListeners.stop()

        player.release()
        player.removeErrorCallback(ipcBridge)
        super.onDestroy()
    }

    @Synchronized
    private fun removeDisconnectedClients() {
        // Clients whose communicator reports disconnected are dropped, and the sink then receives
        // the surviving set.
        clients.removeAll { !it.getCommunicator().isConnected() }
        clientListSink.update(clients)
    }

    @Synchronized
    override fun addClient(client: IpcClient) {
        // Adding a client that is already present leaves the set unchanged, but the sink is still
        // updated.
        clients.add(client)
        clientListSink.update(clients)
    }

    @Synchronized
    override fun sendResponse(cmd: PlayerResponse, notifyOtherClients: Boolean) {
        Logger.log("sendResponse: ", cmd)
        removeDisconnectedClients()
        // Only the client whose id equals playerCommands.getId() gets the direct response; if none
        // matches, no response is sent. For example, with clients 1 and 2, getId() = 1 and
        // notifyOtherClients true, client 1 gets SendResponseCommand and client 2 gets
        // NotifyClientCommand.
        clients
            .firstOrNull { it.id == playerCommands.getId() }
            ?.getCommunicator()
            ?.send(SendResponseCommand(cmd))
        if (notifyOtherClients) {
            clients
                .filter { it.id != playerCommands.getId() }
                .forEach { it.getCommunicator().send(NotifyClientCommand(cmd)) }
        }
    }

    @Synchronized
    override fun notifyAllClients(cmd: PlayerResponse) {
        Logger.log("notifyAllClients, cmd = ", cmd)
        removeDisconnectedClients()
        for (client in clients) {
            client.getCommunicator().send(NotifyClientCommand(cmd))
        }
    }

    override fun startForegroundNotification(notification: Notification) {
        Logger.log("startForeground")
        startForeground(notificationHelper.getNotificationId(), notification)
    }

    override fun stopForegroundNotification(
        removeNotification: Boolean,
        notification: Notification?
    ) {
        Logger.log("stopForeground, removeNotification = ", removeNotification)
        // Passing true removes the notification. With false, a supplied notification is re-posted
        // under the same id so it replaces the shown one.
        stopForeground(removeNotification)
        if (!removeNotification && notification != null) {
            showNotification(notification)
        }
    }

    private fun showNotification(notification: Notification) {
        notificationHelper.getManager(this)
            .notify(notificationHelper.getNotificationId(), notification)
    }

    private inner class PlayerErrorListener : PlayerErrorListenerBase() {
        override fun onPlayerError(player: Player, exception: Throwable) {
            // Player errors from the command handler reach clients through the same bridge that is
            // registered as the player's error callback.
            ipcBridge.onPlayerError(player, exception)
        }
    }
}
