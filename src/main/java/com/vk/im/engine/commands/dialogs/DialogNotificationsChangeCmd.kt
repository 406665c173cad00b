package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.events.OnDialogsChangedEvent
import xsna.ImEnvironment

/**
 * Mutes or unmutes the notifications of a dialog ("account.setSilenceMode"). A muted dialog stays
 * muted for the duration given, in seconds, -1 being for ever; [useSound] is whether its
 * notifications that do come make a sound. Gives true when the server took it.
 */
class DialogNotificationsChangeCmd private constructor(builder: Builder) : BaseImEngineCmd<Boolean>() {

    private val dialogId = builder.dialogId
    private val muted = builder.muted
    private val mutedDuration = builder.mutedDuration
    private val useSound = builder.useSound

    init {
        require(dialogId != 0) { "dialogId must not be 0" }
        require(!muted || mutedDuration == -1L || mutedDuration > 0) { "A mute lasts -1 (for ever) or a positive time: $mutedDuration" }
    }

    override fun onExecute(env: ImEnvironment): Boolean {
        val call = ApiMethodCall.Builder()
            .method("account.setSilenceMode")
            .param("peer_id", dialogId)
            .param("time", if (muted) mutedDuration else 0L)
            .param("sound", if (useSound) 1 else 0)
            .build()
        val took = env.apiManager().execute(call, OkParser)
        // The screens of the dialog reload it, so they show the new mute.
        if (took) env.sendEvent(this, OnDialogsChangedEvent(this, dialogId.toLong()))
        return took
    }

    class Builder {
        internal var dialogId = 0
        internal var muted = false
        internal var mutedDuration = 0L
        internal var useSound = true

        fun setDialogId(dialogId: Int) = apply { this.dialogId = dialogId }

        fun setMuted(muted: Boolean, duration: Long) = apply {
            this.muted = muted
            this.mutedDuration = duration
        }

        fun setUseSound(useSound: Boolean) = apply { this.useSound = useSound }

        fun build() = DialogNotificationsChangeCmd(this)
    }
}
