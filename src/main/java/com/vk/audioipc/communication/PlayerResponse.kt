package com.vk.audioipc.communication

import android.os.Bundle
import com.vk.audioipc.core.PlayerState
import java.util.Collections

/**
 * What the service answers a command with, and tells its clients: the command's name, the
 * player's state after it, and the error it ended in (the exception's class name), if any.
 */
data class PlayerResponse(val command: String, val state: PlayerState, val error: String? = null) {

    fun toBundle(): Bundle = Bundle().apply {
        putString(KEY_COMMAND, command)
        putParcelable(KEY_STATE, state)
        putString(KEY_ERROR, error)
    }

    companion object {
        const val KEY_COMMAND = "command"
        const val KEY_STATE = "state"
        const val KEY_ERROR = "error"

        /** A response on a copy of [state], so later changes of the player don't change it. */
        fun of(command: String, state: PlayerState, error: Throwable? = null): PlayerResponse {
            val tracks = state.trackList.toMutableList()
            val snapshot = state.copy(trackList = tracks, trackListImmutable = Collections.unmodifiableList(tracks))
            return PlayerResponse(command, snapshot, error?.javaClass?.simpleName)
        }

        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): PlayerResponse {
            bundle.classLoader = PlayerState::class.java.classLoader
            return PlayerResponse(
                bundle.getString(KEY_COMMAND).orEmpty(),
                bundle.getParcelable(KEY_STATE) ?: PlayerState(),
                bundle.getString(KEY_ERROR),
            )
        }
    }
}
