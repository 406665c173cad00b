/*
 * Forwards picture-in-picture control broadcasts to whichever AutoPlayController was last attached
 * through setAutoPlay. After clearAutoPlay or reset, or before any attach, each action is dropped.
 */
package com.vk.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import autoplay.AutoPlayController
import com.vk.libvideo.pip.VideoPipAction
import utils.exhaustive

class VideoPipActionReceiver : BroadcastReceiver() {
    companion object {
        private val TAG = VideoPipActionReceiver::class.java.simpleName
        val ACTION_KEY = "${TAG}:intent_action"
        val EXTRA_ACTION_KEY = "${TAG}:intent_extra_action"

        @JvmStatic
        fun getAction(): String = ACTION_KEY
    }

    private var autoPlay: AutoPlayController? = null

    fun setAutoPlay(autoPlay: AutoPlayController) {
        this.autoPlay = autoPlay
    }

    fun clearAutoPlay() {
        this.autoPlay = null
    }

    fun reset() = clearAutoPlay()

    override fun onReceive(context: Context, intent: Intent) {
        // Senders must use the action string from getAction() and put a VideoPipAction under
        // EXTRA_ACTION_KEY; any other intent action is ignored.
        if (intent.action != ACTION_KEY) return
        val extra =
            intent.extras?.getSerializable(EXTRA_ACTION_KEY) as? VideoPipAction
        when (extra) {
            null -> Unit
            VideoPipAction.PLAY -> autoPlay?.setPaused(false)
            VideoPipAction.PAUSE -> autoPlay?.pause()
            VideoPipAction.REPLAY -> autoPlay?.setReplay(false)
            VideoPipAction.SEEK_FORWARD -> autoPlay?.seek(true)
            VideoPipAction.SEEK_BACKWARD -> autoPlay?.seek(false)
            // Seek actions marked disabled are accepted and deliberately do nothing.
            VideoPipAction.SEEK_FORWARD_DISABLED,
            VideoPipAction.SEEK_BACKWARD_DISABLED,
            -> Unit
        }.exhaustive
    }
}
