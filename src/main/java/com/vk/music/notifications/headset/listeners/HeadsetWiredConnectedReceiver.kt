/*
 * Listens for wired headset plug broadcasts, logs each one, and tells the HeadsetListener whether
 * a headset is now plugged in.
 */
package com.vk.music.notifications.headset.listeners

import android.content.Context
import android.content.Intent
import com.vk.music.common.HeadsetListener
import com.vk.music.logger.MusicLogger

class HeadsetWiredConnectedReceiver(private val listener: HeadsetListener) : HeadsetBaseReceiver() {



    companion object {
    }

    override fun getAction(): String {
        return "android.intent.action.HEADSET_PLUG"
    }

    override fun handleIntent(context: Context, intent: Intent) {
        MusicLogger.log("HSNMan")
        // 0 -> headset disconnected
        // 1 -> headset connected (микрофон под вопросом)
        val isPlugged = intent.getIntExtra("state", 0)
        // A missing "state" extra defaults to 0 and is reported as unplugged, while any nonzero
        // value counts as connected.
        listener.onHeadsetStateChanged(isPlugged != 0)
    }

}
