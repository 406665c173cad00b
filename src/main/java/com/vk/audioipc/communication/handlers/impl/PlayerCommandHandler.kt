package com.vk.audioipc.communication.handlers.impl

import com.vk.audioipc.communication.ClientListSink
import com.vk.audioipc.communication.ClientRegistry
import com.vk.audioipc.communication.IpcCommand
import com.vk.audioipc.communication.PlayerAdapter
import com.vk.audioipc.communication.PlayerResponse
import com.vk.audioipc.communication.handlers.CommandHandler
import com.vk.audioipc.communication.listeners.PlayerErrorListenerBase
import com.vk.audioipc.core.Player
import com.vk.audioipc.core.network.NetworkLoader
import com.vk.music.events.PlaybackEvent
import com.vk.music.prefs.Preferences

/**
 * The player's commands: each goes to the player through [adapter] and is answered with the new
 * state, and kept as a playback event. A command that fails goes to [errorListener] instead. The
 * volume is saved in the preferences and set again when the service starts anew. [getId] is the
 * client whose command is being carried out.
 */
class PlayerCommandHandler(
    private val player: Player,
    private val networkLoader: NetworkLoader,
    clientRegistry: ClientRegistry,
    private val preferences: Preferences,
    private val errorListener: PlayerErrorListenerBase,
    private val adapter: PlayerAdapter,
    clientListSink: ClientListSink,
) : CommandHandler(clientRegistry, clientListSink) {

    override val commands: Set<String> = PlayerAdapter.COMMANDS

    @Volatile
    private var id: String? = null

    @Volatile
    private var current: PlayerResponse

    init {
        player.state.volume = preferences.volume
        current = PlayerResponse.of("", player.state)
    }

    fun getId(): String? = id

    fun setId(id: String?) {
        this.id = id
    }

    fun getCurrentResponse(): PlayerResponse = current

    override fun handle(cmd: IpcCommand) {
        try {
            adapter.apply(cmd)
        } catch (e: Exception) {
            current = PlayerResponse.of(cmd.name, player.state, e)
            errorListener.onPlayerError(player, e)
            return
        }
        val state = player.state
        if (cmd.name == PlayerAdapter.SET_VOLUME) {
            preferences.volume = state.volume
        }
        val track = state.currentTrack
        val duration = (track?.duration ?: 0) * 1000L
        networkLoader.track(PlaybackEvent(cmd.name, track?.let { "${it.ownerId.value}_${it.id}" }, (state.playingPosition * duration).toLong()))
        current = PlayerResponse.of(cmd.name, state)
        respond(current)
    }
}
