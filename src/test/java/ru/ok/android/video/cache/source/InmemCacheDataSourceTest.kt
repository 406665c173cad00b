/*
 * Reads through InmemCacheDataSource, using a DataPack held in memory and a network factory over
 * the same 300-byte resource. Because each byte's value follows its position, any mix-up of
 * offsets shows in the output. The factory records the start position of every network open, which
 * reveals where the pack's bytes stopped. The last test checks the values Utils.determineCacheSize
 * returns for given CacheSettings.
 */
package ru.ok.android.video.cache.source

import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.ok.android.video.cache.CacheSettings
import ru.ok.android.video.cache.DataPack
import ru.ok.android.video.cache.dash.Utils
import java.io.ByteArrayOutputStream

/**
 * The player's cache data source serves the bytes fetched ahead from memory and continues from
 * the network where they end; the cache size follows the format's bitrate.
 */
@RunWith(RobolectricTestRunner::class)
class InmemCacheDataSourceTest {

    private val uri = Uri.parse("https://video.test/v/1.mp4")
    /**
     * Byte i holds i as a byte, so values wrap back to 0 after 255.
     */
    private val resource = ByteArray(300) { it.toByte() }
    private val networkOpens = ArrayList<Long>()
    /**
     * Each source the factory creates delegates to a fresh ByteArrayDataSource and only records
     * the requested position before opening.
     */
    private val network = DataSource.Factory {
        val inner = ByteArrayDataSource(resource)
        object : DataSource by inner {
            override fun open(dataSpec: DataSpec): Long {
                networkOpens.add(dataSpec.position)
                return inner.open(dataSpec)
            }
        }
    }

    /**
     * Opens the source, reads 64-byte chunks until read returns -1 (end of input), then closes it.
     * The length returned by open is ignored.
     */
    private fun readAll(source: DataSource, spec: DataSpec): ByteArray {
        source.open(spec)
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(64)
        while (true) {
            val n = source.read(buffer, 0, buffer.size)
            if (n == -1) break
            out.write(buffer, 0, n)
        }
        source.close()
        return out.toByteArray()
    }

    @Test
    fun servesThePackThenTheNetworkFromWhereItEnds() {
        // The pack starts at offset 0, holds the first 100 bytes and is not flagged as ending the
        // resource. The remaining 200 bytes must come from a single network open at position 100.
        val pack = DataPack(uri, 0, resource.copyOfRange(0, 100), false)
        val bytes = readAll(InmemCacheDataSource(network, pack), DataSpec(uri))

        assertArrayEquals(resource, bytes)
        assertEquals(listOf(100L), networkOpens)
    }

    @Test
    fun packThatEndsTheResourceNeedsNoNetwork() {
        // The pack holds all 300 bytes and is flagged as the end, so no network open may happen.
        val pack = DataPack(uri, 0, resource, true)
        val bytes = readAll(InmemCacheDataSource(network, pack), DataSpec(uri))

        assertArrayEquals(resource, bytes)
        assertEquals(emptyList<Long>(), networkOpens)
    }

    @Test
    fun otherResourceAndBoundedLengthGoToTheNetwork() {
        // The pack belongs to another URI, and the spec asks for 50 bytes from position 20, which
        // are bytes 20 to 69. The whole request goes to the network at position 20.
        val pack = DataPack(Uri.parse("https://video.test/v/2.mp4"), 0, ByteArray(10), true)
        val spec = DataSpec.Builder().setUri(uri).setPosition(20).setLength(50).build()
        val bytes = readAll(InmemCacheDataSource(network, pack), spec)

        assertArrayEquals(resource.copyOfRange(20, 70), bytes)
        assertEquals(listOf(20L), networkOpens)
    }

    @Test
    fun cacheSizeFollowsBitrateUpToTheCap() {
        // Here 2 and 1 are ExoPlayer's video and audio track types. For video, a peak bitrate of
        // 800000 gives 1000000, which is below the 1500000 returned when the bitrate is unknown.
        // For audio, both formats give 100000.
        val settings = CacheSettings(10, 128_000, 100_000, 2_000_000, 1_500_000, 720)
        val video = Format.Builder().setPeakBitrate(800_000).build()
        val unknown = Format.Builder().build()

        assertEquals(1_000_000, Utils.determineCacheSize(settings, 2, video))
        assertEquals(1_500_000, Utils.determineCacheSize(settings, 2, unknown))
        assertEquals(100_000, Utils.determineCacheSize(settings, 1, video))
        assertEquals(100_000, Utils.determineCacheSize(settings, 1, unknown))
    }
}
