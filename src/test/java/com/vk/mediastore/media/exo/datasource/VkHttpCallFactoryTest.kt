/*
 * Tests VkHttpCallFactory against a local API server: each factory reports the responses of its
 * own requests with an id that counts from 1 per factory, music requests carry the music tag, and
 * only the newest 20 pending urls are reported. Listeners run on the direct executor, so callbacks
 * happen before execute returns. tearDown resets the static throttling type, which is shared by
 * all factories.
 */
package com.vk.mediastore.media.exo.datasource

import java.util.concurrent.Executor
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer
import xsna.RequestBuilders

/**
 * The player's call factory against the API stand-in: each factory hears the responses of its own
 * requests with their per-factory ids; only the newest 20 pending urls are routed.
 */
@RunWith(RobolectricTestRunner::class)
class VkHttpCallFactoryTest {
    private lateinit var server: ApiServer
    /**
     * Runs each callback on the calling thread, so results are recorded before the assertions run.
     */
    private val direct = Executor { it.run() }

    private class Heard : VkHttpCallFactory.Callback {
        val got = mutableListOf<Pair<Response, Int>>()
        override fun notifyCallback(response: Response, id: Int) {
            got += response to id
        }
    }

    @Before
    fun setUp() {
        // Every request is answered with "{}"; only urls, ids and tags are checked.
        server = ApiServer.start("{}")
    }

    @After
    fun tearDown() {
        // throttlingType is static, so a test that changes it would otherwise throttle later
        // tests.
        VkHttpCallFactory.throttlingType = VkHttpCallFactory.ThrottlingType.NONE
        server.close()
    }

    private fun url(name: String) = "${server.url()}/method/$name"

    private fun fetch(factory: VkHttpCallFactory, url: String) =
        factory.newCall(Request.Builder().url(url).build()).execute().use { it.code }

    @Test
    fun routesResponsesToTheirFactoryWithIds_andTagsMusic() {
        val video = VkHttpCallFactory()
        val music = VkHttpCallFactory(VkHttpCallFactory.MediaType.MUSIC)
        val heardVideo = Heard()
        val heardMusic = Heard()
        video.addListener(heardVideo, direct)
        music.addListener(heardMusic, direct)

        fetch(video, url("a"))
        VkHttpCallFactory.throttlingType = VkHttpCallFactory.ThrottlingType.KBPS_32
        fetch(video, url("b"))
        video.resetRequestCounter()
        fetch(video, url("c"))
        fetch(music, url("d"))

        // Throttling leaves ids alone; resetRequestCounter restarts the count, so "c" gets 1
        // again.
        assertEquals(listOf(url("a") to 1, url("b") to 2, url("c") to 1),
            heardVideo.got.map { it.first.request.url.toString() to it.second })
        // The music factory counts its own ids, starting at 1.
        assertEquals(listOf(1), heardMusic.got.map { it.second })
        assertEquals(RequestBuilders.MUSIC_TAG, heardMusic.got.single().first.request.tag(String::class.java))

        // A removed callback hears nothing more.
        video.removeListener(heardVideo)
        fetch(video, url("e"))
        assertEquals(3, heardVideo.got.size)
    }

    @Test
    fun evictsTheOldestPendingUrl_andRoutesEachRequestOnce() {
        val factory = VkHttpCallFactory()
        val heard = Heard()
        factory.addListener(heard, direct)
        // Creates 21 calls before executing any: m0 to m20 take ids 1 to 21 as they are created,
        // and m0 is then the oldest of 21 pending urls.
        val calls = (0..20).map { factory.newCall(Request.Builder().url(url("m$it")).build()) }

        calls[0].execute().close() // evicted by the 21st url
        calls[1].execute().close()
        calls[20].execute().close()
        // "x" is created after the 21 calls, so it takes id 22.
        fetch(factory, url("x")) // the next id of this factory
        // A clone of m1's call has the same url, whose response was already reported, so it is not
        // reported a second time.
        calls[1].clone().execute().close() // answered once already: not routed again

        assertEquals(listOf(url("m1") to 2, url("m20") to 21, url("x") to 22),
            heard.got.map { it.first.request.url.toString() to it.second })
    }
}
