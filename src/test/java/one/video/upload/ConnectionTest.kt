/*
 * Uploads a 2,500,000-byte temp file over NIO to LoopbackUploadServer through Connection. upload()
 * opens the connection on a selector. The server's drive loop then sends each ready key to
 * finishConnect, startUpload or handleResponse until the session is ready. One test has the server
 * already hold the first 1,000,000 bytes and expects one chunk for the rest. The other makes the
 * server answer 410 and expects UploadUrlExpiredException with no chunk sent.
 */
package one.video.upload

import android.net.Uri
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.ok.video.upload.LoopbackUploadServer
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.Selector
import kotlin.random.Random

/**
 * The newer upload connection speaks the same resumable chunk protocol to the loopback server.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {

    private val size = 2_500_000
    /**
     * A fixed seed gives the same bytes on each run, so a failure repeats.
     */
    private val data = Random(3).nextBytes(size)
    private val file: File = File.createTempFile("upload", ".mp4").apply { writeBytes(data) }
    private val server = LoopbackUploadServer(size)

    @After
    fun tearDown() {
        server.close()
        file.delete()
    }

    private fun upload(): Connection {
        val selector = Selector.open()
        val uri = Uri.parse("http://127.0.0.1:${server.port}/upload?vid=9")
        val connection = Connection(selector, uri, RandomAccessFile(file, "r"), "clip.mp4", 1)
        connection.connect()
        server.drive(selector, { connection.isSessionReady }) { key ->
            val c = key.attachment() as Connection
            // Only the first matching readiness branch runs for a key on each pass: connect, then
            // write, then read.
            when {
                key.isConnectable -> c.finishConnect()
                key.isWritable -> c.startUpload()
                key.isReadable -> c.handleResponse()
            }
        }
        return connection
    }

    @Test
    fun uploadsAndResumesByContentRange() {
        server.hold(data, 0, 999_999)
        server.start()
        val connection = upload()

        assertTrue(connection.isSessionReady)
        // Holding bytes 0 to 999,999 leaves a single range from 1,000,000 to the last byte,
        // 2,499,999, of 2,500,000.
        assertEquals(listOf("bytes 1000000-2499999/2500000"), server.ranges)
        assertArrayEquals(data, server.stored)
    }

    @Test
    fun expiredUrlIsReported() {
        server.statusOverride = 410
        server.start()
        try {
            upload()
            fail("expected UploadUrlExpiredException")
        } catch (e: UploadUrlExpiredException) {
            assertTrue(server.ranges.isEmpty())
        }
    }
}
