package com.vk.voip

import java.io.File
import java.nio.charset.StandardCharsets

object VoipUtils {
    private const val LOG_TAG = "VoipUtils"

    /** The engine's signalling buffers are UTF-8 JSON text; no buffer is an empty text. */
    fun bytesToString(buf: ByteArray?): String = if (buf == null) "" else String(buf, StandardCharsets.UTF_8)

    /**
     * Crash dumps that the engine left from an earlier run are reported once and then deleted, so
     * the next start does not report them again.
     */
    fun handleCrashDumps(files: Array<String>?) {
        if (files == null) return
        for (path in files) {
            val file = File(path)
            VoipLog.w(LOG_TAG, "voip crash dump found: $path (${file.length()} bytes)")
            if (file.exists() && !file.delete()) {
                VoipLog.w(LOG_TAG, "failed to delete crash dump $path")
            }
        }
    }
}
