package com.vk.httpexecutor.core

import java.io.File

/**
 * The network log: the latest lines in memory and, once a folder is given, appended to
 * events.log there. Detailed lines are marked "D", the others "I".
 */
object EventsStorage {
    private const val MAX_LINES = 500
    private val lines = ArrayDeque<String>()
    private var file: File? = null

    @Synchronized
    fun open(dir: File) {
        dir.mkdirs()
        file = File(dir, "events.log")
    }

    @Synchronized
    fun log(detailed: Boolean, message: String) {
        val line = (if (detailed) "D " else "I ") + message
        lines.addLast(line)
        while (lines.size > MAX_LINES) {
            lines.removeFirst()
        }
        try {
            file?.appendText(line + "\n")
        } catch (e: java.io.IOException) {
            // The in-memory lines are kept even when the file can't be written.
        }
    }

    @Synchronized
    fun lines(): List<String> = lines.toList()
}
