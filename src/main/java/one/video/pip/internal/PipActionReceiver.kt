/*
 * Receives the broadcasts sent by the picture-in-picture window's buttons. The pip_action extra
 * decides whether playerStateHolder plays or pauses. Any other value, or a missing extra, does
 * nothing.
 */
package one.video.pip.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import shared.PlayerStateHolder

/**
 * Takes the picture-in-picture window's play and pause buttons to the player.
 */
class PipActionReceiver(private val playerStateHolder: PlayerStateHolder) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.getStringExtra(EXTRA_ACTION)) {
            ACTION_PLAY -> playerStateHolder.play()
            ACTION_PAUSE -> playerStateHolder.pause()
        }
    }

    companion object {
        const val EXTRA_ACTION = "pip_action"
        const val ACTION_PLAY = "play"
        const val ACTION_PAUSE = "pause"

        /**
         * The intent action this receiver must be registered for. The button intents are built
         * with it and limited to the app's package.
         */
        @JvmStatic
        fun filterAction(): String = "one.video.pip.ACTION"
    }
}
