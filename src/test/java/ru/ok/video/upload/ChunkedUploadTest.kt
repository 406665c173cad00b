/*
 * Exercises the resumable chunked upload of a 3,000,000-byte random file against
 * LoopbackUploadServer on the loopback interface. Each test configures the server (a held range or
 * a forced status) before starting it. upload() then builds a Connection and runs the selector
 * loop through server.drive until the upload reports completion. The tests check the Content-Range
 * of every POST, that the server's copy matches the file, and how 403 and 503 answers to the
 * status request surface as exceptions.
 */
package ru.ok.video.upload

import android.net.Uri
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.Selector
import kotlin.random.Random

/**
 * Drives the resumable chunked upload against the loopback upload server.
 */
@RunWith(RobolectricTestRunner::class)
class ChunkedUploadTest {

    private val size = 3_000_000
    /**
     * A fixed seed makes the payload the same on every run, so a failed byte comparison is
     * reproducible.
     */
    private val data = Random(7).nextBytes(size)
    private val file: File = File.createTempFile("upload", ".mp4").apply { writeBytes(data) }
    /**
     * Sized to the file so the server can tell when every byte has arrived and answer 200 instead
     * of 201.
     */
    private val server = LoopbackUploadServer(size)

    @After
    fun tearDown() {
        server.close()
        file.delete()
    }

    @Test
    fun uploadsTheWholeFileInChunks() {
        server.start()
        val connection = upload()

        assertTrue(connection.isUploadCompleted)
        // Two chunks: 2,097,152 bytes cover 0-2097151, leaving 3,000,000 - 2,097,152 = 902,848
        // bytes for the second range 2097152-2999999.
        assertEquals(listOf("bytes 0-2097151/3000000", "bytes 2097152-2999999/3000000"), server.ranges)
        assertArrayEquals(data, server.stored)
    }

    @Test
    fun resumesAfterTheRangeTheServerHolds() {
        // Must come before start so the first status GET reports Range 0-2097151/3000000; the
        // uploader then sends only the remainder.
        server.hold(data, 0, 2097151)
        server.start()
        val connection = upload()

        assertTrue(connection.isUploadCompleted)
        assertEquals(listOf("bytes 2097152-2999999/3000000"), server.ranges)
        assertArrayEquals(data, server.stored)
    }

    @Test
    fun clientErrorMeansTheUploadUrlExpired() {
        server.statusOverride = 403
        server.start()
        try {
            upload()
            fail("expected UploadUrlExpiredException")
        } catch (e: UploadUrlExpiredException) {
            // The failure comes from the status request, so no POST and therefore no Content-Range
            // was recorded.
            assertTrue(server.ranges.isEmpty())
        }
    }

    @Test
    fun serverErrorIsAnIoError() {
        server.statusOverride = 503
        server.start()
        try {
            upload()
            fail("expected IOException")
        } catch (e: IOException) {
            // The status code has to appear in the exception message.
            assertTrue(e.message!!.contains("503"))
        }
    }

    /** The selector loop the uploader runs: connect, write, read until the server says done. */
    private fun upload(): Connection {
        val selector = Selector.open()
        val uri = Uri.parse("http://127.0.0.1:${server.port}/upload.php?id=42")
        val connection = Connection(selector, uri, RandomAccessFile(file, "r"), "video.mp4", 0)
        connection.connect()
        // drive stops once isUploadCompleted is true or after 20 seconds and then closes the
        // selector; a timeout returns normally, so only the assertions after upload() catch it.
        server.drive(selector, { connection.isUploadCompleted }) { key ->
            val c = key.attachment() as Connection
            when {
                key.isConnectable -> c.finishConnect()
                key.isWritable -> c.readyForWrite()
                key.isReadable -> c.readyForRead()
            }
        }
        return connection
    }
}
