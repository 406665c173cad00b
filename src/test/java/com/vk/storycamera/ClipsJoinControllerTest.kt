/*
 * Checks ClipsJoinController. clip writes a text sample to a file and registers with
 * ShadowMediaExtractor a video track whose only sample is those same bytes. A joined file's text
 * is therefore the samples in the order they were written. join enqueues the clips and blocks on a
 * latch for up to 10 s until the callback returns the result. The tests cover the join order,
 * reuse of a finished join, replacement by a join of other clips, and music written after each
 * clip.
 */
package com.vk.storycamera

import android.media.MediaFormat
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.clips.ClipVideoItem
import com.vk.dto.music.StoryMusicInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The clips join: the recorded clips are joined into one file in the background, a finished join
 * of the same clips is handed back again, and a join of other clips drops the old file. Robolectric's
 * muxer writes the samples it is given straight to the file.
 */
@RunWith(RobolectricTestRunner::class)
class ClipsJoinControllerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.context = context
    }

    /**
     * The file's contents and the track's single sample are the same string, so the join output
     * can be read back as text.
     */
    private fun clip(name: String, sample: String): ClipVideoItem {
        val file = File(context.filesDir, name).apply { writeText(sample) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), MediaFormat.createVideoFormat("video/avc", 320, 240), sample.toByteArray())
        return ClipVideoItem(file.path)
    }

    /**
     * The callback can run on another thread. The latch makes the test wait for it, and the value
     * it stored can be read once await returns.
     */
    private fun join(controller: ClipsJoinController, items: List<ClipVideoItem>, addMusic: Boolean = false): Any? {
        val latch = CountDownLatch(1)
        var result: Any? = null
        // The second argument is false in every call here.
        controller.enqueue(items, false, addMusic) {
            result = it
            latch.countDown()
        }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun twoClipsAreJoinedIntoOneFile() {
        val first = clip("a.mp4", "first clip;")
        val second = clip("b.mp4", "second clip;")
        val controller = ClipsJoinController()

        // first then second yields "first clip;second clip;", written into a clips_video
        // directory.
        val joined = join(controller, listOf(first, second)) as File
        assertEquals("first clip;second clip;", joined.readText())
        assertEquals("clips_video", joined.parentFile!!.name)

        // The task is recorded before the same clips are joined again. The second join returns the
        // identical File and leaves the task unchanged, so no new join runs.
        val task = controller.currentTask
        assertSame(joined, join(controller, listOf(first, second)))
        assertSame(task, controller.currentTask)

        // The same clips in reverse order count as other clips. The earlier file is deleted and
        // the new one holds the reversed samples.
        val other = join(controller, listOf(second, first)) as File
        assertFalse(joined.exists())
        assertEquals("second clip;first clip;", other.readText())
    }

    @Test
    fun theClipsAreJoinedUnderTheirMusic() {
        val music = File(context.filesDir, "song.m4a").apply { writeText("music;") }
        // The music file gets an audio track whose only sample is "music;".
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 2), "music;".toByteArray())
        val info = StoryMusicInfo("Song", "Band", music.path)
        val first = clip("a.mp4", "first clip;").copy(musicInfo = info)
        val second = clip("b.mp4", "second clip;").copy(musicInfo = info)

        val joined = join(ClipsJoinController(), listOf(first, second), addMusic = true) as File
        // With addMusic, each clip's sample is followed by the music sample, and the output goes
        // to a stories directory instead.
        assertEquals("first clip;music;second clip;music;", joined.readText())
        assertEquals("stories", joined.parentFile!!.name)
    }
}
