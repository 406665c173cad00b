package ru.ok.video.upload

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.net.ServerSocket
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.util.Collections

/**
 * A loopback stand-in for the video upload server, speaking the resumable chunk protocol: the
 * status GET is answered with the ranges it holds (a Range header, none for a new file) or with
 * [statusOverride]; each POST is stored by its Content-Range and answered 201 while bytes are
 * missing, 200 once the file is whole.
 */
class LoopbackUploadServer(size: Int) : Closeable {
    private val server = ServerSocket(0)
    val stored = ByteArray(size)
    private val have = BooleanArray(size)
    val ranges: MutableList<String> = Collections.synchronizedList(ArrayList())
    @Volatile var statusOverride: Int = 0
    @Volatile private var storedRange: String? = null

    val port: Int get() = server.localPort

    /** The server already holds data[from, to] (inclusive), as after an interrupted upload. */
    fun hold(data: ByteArray, from: Int, to: Int) {
        System.arraycopy(data, from, stored, from, to - from + 1)
        have.fill(true, from, to + 1)
        storedRange = "$from-$to/${stored.size}"
    }

    fun start(): LoopbackUploadServer {
        Thread {
            try {
                server.accept().use { socket ->
                    val input = socket.getInputStream()
                    val output = socket.getOutputStream()
                    while (true) {
                        val head = readHead(input) ?: break
                        output.write(answer(head, input).toByteArray())
                        output.flush()
                    }
                }
            } catch (e: IOException) {
                // closed by the test
            }
        }.apply { isDaemon = true }.start()
        return this
    }

    private fun answer(head: String, input: InputStream): String {
        val lines = head.split("\n").map { it.trimEnd('\r') }
        val headers = lines.drop(1).filter { it.contains(": ") }
            .associate { it.substringBefore(": ") to it.substringAfter(": ") }
        if (lines[0].startsWith("GET")) {
            return when {
                statusOverride != 0 -> "HTTP/1.1 $statusOverride Error\nContent-Length: 0\n\n"
                storedRange != null -> "HTTP/1.1 200 OK\nRange: $storedRange\nContent-Length: 0\n\n"
                else -> "HTTP/1.1 200 OK\nContent-Length: 0\n\n"
            }
        }
        val range = headers.getValue("Content-Range")
        ranges.add(range)
        val from = range.removePrefix("bytes ").substringBefore("-").toInt()
        val length = headers.getValue("Content-Length").toInt()
        var read = 0
        while (read < length) {
            val n = input.read(stored, from + read, length - read)
            if (n < 0) break
            read += n
        }
        have.fill(true, from, from + read)
        return if (have.all { it }) "HTTP/1.1 200 OK\nContent-Length: 0\n\n" else "HTTP/1.1 201 Created\nContent-Length: 0\n\n"
    }

    /** Reads up to and including the blank line that ends the request head. */
    private fun readHead(input: InputStream): String? {
        val out = ByteArrayOutputStream()
        var newlines = 0
        while (true) {
            val b = input.read()
            if (b < 0) return null
            out.write(b)
            if (b == '\n'.code) {
                newlines++
                if (newlines == 2) return out.toString()
            } else if (b != '\r'.code) {
                newlines = 0
            }
        }
    }

    /**
     * The selector loop an uploader runs against this server: each ready key goes to [handle]
     * until [done] (20 s at most); the selector is closed after.
     */
    fun drive(selector: Selector, done: () -> Boolean, handle: (SelectionKey) -> Unit) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            selector.select(200)
            val keys = selector.selectedKeys().iterator()
            while (keys.hasNext()) {
                val key = keys.next()
                keys.remove()
                if (!key.isValid) continue
                handle(key)
            }
        }
        selector.close()
    }

    override fun close() {
        server.close()
    }
}
