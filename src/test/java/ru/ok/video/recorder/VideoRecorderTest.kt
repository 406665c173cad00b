/*
 * Builds VideoRecorder with a source path, an output file in a temporary folder, 640 and 1000000
 * as further arguments, and a listener that ignores every callback. The tests check that init
 * returns false both for a source that doesn't exist and for one that holds only an audio track.
 */
package ru.ok.video.recorder

import android.media.MediaFormat
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** The transcoder's set-up: a source it can't read, or one without a video track, is refused. */
@RunWith(RobolectricTestRunner::class)
class VideoRecorderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val listener = object : VideoRecorder.Listener {
        override fun onSuccess() {}
        override fun onFailure(error: Throwable) {}
        override fun onProgress(progress: Float) {}
    }

    @Test
    fun aSourceThatCannotBeReadIsRefused() {
        val out = folder.newFile("out.mp4").path
        // The source file is never created, so init can't open it.
        assertFalse(VideoRecorder(folder.root.path + "/missing.mp4", out, 640, 1_000_000, listener).init())
    }

    @Test
    fun aSourceWithoutVideoIsRefused() {
        // The file exists but is empty. ShadowMediaExtractor is told this path holds a single AAC
        // stereo track at 44100 Hz with 16 bytes of sample data.
        val source = folder.newFile("audio.m4a").path
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), audio, ByteArray(16))
        val out = folder.newFile("out.mp4").path
        assertFalse(VideoRecorder(source, out, 640, 1_000_000, listener).init())
    }
}
