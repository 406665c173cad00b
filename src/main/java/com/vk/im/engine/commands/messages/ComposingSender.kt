package com.vk.im.engine.commands.messages

import android.os.SystemClock
import com.vk.api.internal.ApiMethodCall
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.dialogs.OkParser
import com.vk.im.engine.models.typing.ComposingType
import xsna.ImEnvironment

/**
 * Tells the other members of a dialog that the user is composing ("messages.setActivity"). The
 * input calls it on each change, so a dialog hears of one type at most once per [INTERVAL_MS].
 */
object ComposingSender {

    const val INTERVAL_MS = 5_000L

    private val lastSent = HashMap<Pair<Int, ComposingType>, Long>()

    @JvmStatic
    fun send(engine: ImEngine, dialogId: Int, type: ComposingType) {
        val now = SystemClock.elapsedRealtime()
        synchronized(lastSent) {
            val last = lastSent[dialogId to type]
            if (last != null && now - last < INTERVAL_MS) {
                return
            }
            lastSent[dialogId to type] = now
        }
        engine.submit(SetActivityCmd(dialogId, type))
    }

    private class SetActivityCmd(private val dialogId: Int, private val type: ComposingType) : BaseImEngineCmd<Boolean>() {
        override fun onExecute(env: ImEnvironment): Boolean {
            val call = ApiMethodCall.Builder()
                .method("messages.setActivity")
                .param("peer_id", dialogId)
                .param("type", type.apiType)
                .build()
            return env.apiManager().execute(call, OkParser)
        }
    }
}
