package com.vk.im.ui

import android.content.Context
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause

/**
 * Starts the engine for a test as the signed-in [userId], with its storage in memory.
 */
object ImUiTestEngine {
    @JvmStatic
    fun start(context: Context, userId: Int): ImEngine {
        val engine = ImEngine.getInstance()
        engine.init(ImConfig(context, currentUserId = userId, dbName = null))
        engine.start(StartCause.LOGIN)
        return engine
    }
}
