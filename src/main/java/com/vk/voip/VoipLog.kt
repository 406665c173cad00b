package com.vk.voip

import com.vk.log.L

/**
 * The call code's log: it goes to the binding's log handlers once one is attached, to L before.
 */
object VoipLog {
    private var binding: VoipAppBinding? = null

    fun attach(binding: VoipAppBinding) {
        this.binding = binding
    }

    fun d(tag: String, message: String, t: Throwable? = null) {
        val b = binding
        if (b == null) L.d(tag, message, t) else b.debugLogHandler(tag, if (t == null) message else "$message: $t")
    }

    fun i(tag: String, message: String) {
        val b = binding
        if (b == null) L.i(tag, message) else b.infoLogHandler(tag, message)
    }

    fun w(tag: String, message: String) {
        val b = binding
        if (b == null) L.w(tag, message) else b.infoLogHandler(tag, message)
    }

    fun e(tag: String, message: String, t: Throwable? = null) {
        val b = binding
        if (b == null || t == null) L.e(tag, message, t) else b.logHandler(tag, message, t)
    }
}
