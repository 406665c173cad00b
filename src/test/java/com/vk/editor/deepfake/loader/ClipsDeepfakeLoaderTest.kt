/*
 * Drives ClipsDeepfakeLoader against the rule's server, which is seeded with one effect model, and
 * records each Listener callback as a string so the order of upload, generation and download can
 * be checked as one list. The loader starts on a 4096-byte clip written to the app's cache
 * directory. Each test then blocks in waitFor until the listener has set either the downloaded
 * file or the error. A model name the server doesn't hold ends in an upload error before any
 * callback is recorded.
 */
package com.vk.editor.deepfake.loader

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.clips.DeepfakeLoadingState
import com.vk.editor.deepfake.loader.ClipsDeepfakeLoader.DeepfakeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The deepfake effect of a clip, loaded as the stories clip editor starts it: upload, the server's rendering, the download. */
@RunWith(RobolectricTestRunner::class)
class ClipsDeepfakeLoaderTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private val events = ArrayList<String>()
    private var downloaded: File? = null
    private var error: DeepfakeException? = null

    /**
     * onError and onProgress add nothing to events, so events holds only the successful steps, in
     * the order they arrived.
     */
    private val listener = object : ClipsDeepfakeLoader.Listener {
        override fun onUploaded(itemId: String, state: DeepfakeLoadingState) {
            events += "$itemId uploaded ${state.status} original ${state.originalVideoId}"
        }

        override fun onGenerated(itemId: String, generatedVideoId: Long) {
            events += "$itemId generated $generatedVideoId"
        }

        override fun onDownloaded(itemId: String, file: File) {
            events += "$itemId downloaded"
            downloaded = file
        }

        override fun onError(itemId: String, e: DeepfakeException) {
            error = e
        }

        override fun onProgress(itemId: String) = Unit
    }

    /**
     * Each call rewrites the same cache file with the bytes 0 to 255 repeated, since toByte wraps
     * past 127, so every test uploads identical content.
     */
    private fun clip() = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }

    @Test
    fun uploadsTheClipWaitsForTheServerAndDownloadsItsVideo() {
        val loader = ClipsDeepfakeLoader("clip1", DeepfakeLoadingState("einstein"), listener, clip(), 0, 0)
        loader.start()
        // Waiting on either field lets a failed load end the wait as well as a finished one; the
        // asserts below then tell which one was set.
        waitFor { downloaded != null || error != null }

        assertNull(error)
        assertEquals(listOf("clip1 uploaded UPLOADED original 1", "clip1 generated 1", "clip1 downloaded"), events)
        // The downloaded file must be as long as the size the server stored for original 1, the id
        // the upload event reported.
        val original = rule.server.store().byId("server_effects_originals", 1)
        assertEquals(original.getLong("size"), downloaded!!.length())
        assertEquals(100, loader.totalProgress())
    }

    @Test
    fun aModelTheServerHasNotFailsTheUpload() {
        ClipsDeepfakeLoader("clip1", DeepfakeLoadingState("unknown"), listener, clip(), 0, 0).start()
        waitFor { error != null }

        assertTrue(error is DeepfakeException.DeepfakeUploadException)
        assertTrue(error!!.message!!.startsWith("code 104"))
        assertTrue(events.isEmpty())
    }

    private companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "server_effects_models": [{"id": 1, "name": "einstein", "render_ms": 1200}]
        }"""
    }
}
