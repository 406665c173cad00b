/*
 * Tests several MediaNative-side helpers: JpegImageEncoderGuide's choice between the TURBO and
 * SYSTEM encoders from measured ranks under a feature toggle, the stat event name, playback when
 * the native library is missing, and EncoderHandler's message delivery. setUp resets
 * FeatureManager and loads its version before each test, so toggles applied by one test do not
 * reach the next.
 */
package com.vk.medianative

import android.os.Looper
import com.vk.core.concurrent.AppExecutors
import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.StatEvent
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MediaNativeTest {

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    /**
     * Applies the encoder guide toggle under the given toggle version, with no other toggles.
     */
    private fun enableGuide(enabled: Boolean, version: Int) {
        val key = Features.Type.FEATURE_CORE_JPEG_IMAGE_ENCODER_GUIDE.key
        FeatureManager.applyToggles(version, hashMapOf(key to JSONObject().put("enabled", enabled)), hashMapOf())
    }

    private fun measure(type: JpegImageEncoderGuide.EncodeType, duration: Long) {
        // Each measurement is for a 12,000,000-pixel image at quality 90; only the duration
        // changes between calls.
        JpegImageEncoderGuide.trackMeasure(type, duration, 12_000_000, 90)
        // Waits up to five seconds for an empty task on the background executor, so that work
        // queued there before it has finished before the choice is read.
        AppExecutors.backgroundExecutor.submit {}.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun fasterEncoderIsChosenOnceBothAreMeasured() {
        enableGuide(true, 21)
        // With no measurements yet, TURBO is chosen.
        assertEquals(JpegImageEncoderGuide.EncodeType.TURBO, JpegImageEncoderGuide.getEncodeType())

        // the first measurement starts the 7-day period and clears the ranks
        measure(JpegImageEncoderGuide.EncodeType.TURBO, 300)
        // The first measurement only starts the period, so the ranks are still empty and TURBO
        // stays.
        assertEquals(JpegImageEncoderGuide.EncodeType.TURBO, JpegImageEncoderGuide.getEncodeType())

        measure(JpegImageEncoderGuide.EncodeType.TURBO, 300) // rank 360
        // Ranks in these comments grow as durations fall: 300 ms gives 360, 1200 ms gives 90 and
        // 100 ms gives 1080.
        assertEquals("the unmeasured encoder gets its turn", JpegImageEncoderGuide.EncodeType.SYSTEM, JpegImageEncoderGuide.getEncodeType())

        measure(JpegImageEncoderGuide.EncodeType.SYSTEM, 1200) // rank 90: slower
        assertEquals(JpegImageEncoderGuide.EncodeType.TURBO, JpegImageEncoderGuide.getEncodeType())

        measure(JpegImageEncoderGuide.EncodeType.SYSTEM, 100) // rank 1080: faster
        assertEquals(JpegImageEncoderGuide.EncodeType.SYSTEM, JpegImageEncoderGuide.getEncodeType())
        // The next encoder after SYSTEM is TURBO.
        assertEquals(JpegImageEncoderGuide.EncodeType.TURBO, JpegImageEncoderGuide.getNextEncodeType(JpegImageEncoderGuide.EncodeType.SYSTEM))
    }

    @Test
    fun withTheFeatureOffNothingIsMeasured() {
        enableGuide(false, 22)
        // Clears the stored ranks first, so the empty check below sees only what this test writes.
        Preference.clear("jpeg_image_encoder_ranks")
        measure(JpegImageEncoderGuide.EncodeType.SYSTEM, 100)
        // With the toggle off, the measurement writes no rank and TURBO stays the choice.
        assertTrue(Preference.getPrefs("jpeg_image_encoder_ranks").all.isEmpty())
        assertEquals(JpegImageEncoderGuide.EncodeType.TURBO, JpegImageEncoderGuide.getEncodeType())
    }

    @Test
    fun statEventIsNamedAfterItsItem() {
        // The event name is the item's class name in snake case.
        assertEquals("type_dev_null_item", StatEvent.eventName(SchemeStat.TypeDevNullItem(scanType = "x")))
    }

    @Test
    fun withoutTheNativeLibraryNothingPlays() {
        assertFalse(MediaMasks.isMediaSupported())
        assertFalse(MediaNative.isMediaSupported())

        // The player is built with the path, -1 and true; no native library is loaded in these
        // tests.
        val player = MediaAnimationPlayer("/sdcard/anim.mp4", -1, true)
        var completed = false
        player.setListener(object : MediaAnimationPlayer.Listener {
            override fun onPrepared() = Unit
            override fun onRedraw() = Unit
            override fun onDraw(delay: Long) = Unit
            override fun onComplete() {
                completed = true
            }
        })
        player.start()
        // run is called directly instead of on a thread, so the player reports completion before
        // returning.
        player.run()
        assertTrue(completed)
        assertFalse(player.isRunning())
        // Completion leaves the player neither running nor ready.
        assertFalse(player.isReady())
    }

    @Test
    fun encoderEventsReachTheCallbackOnTheHandlerThread() {
        val events = mutableListOf<String>()
        // Bound to the main looper, so the messages below wait until the looper is idled.
        val handler = MediaNative.EncoderHandler(Looper.getMainLooper())
        handler.setCallback(object : MediaNative.EncoderHandler.Callback {
            override fun onProgress(percent: Int) {
                events += "progress $percent"
            }

            override fun onComplete() {
                events += "complete"
            }

            override fun onError(code: Int) {
                events += "error $code"
            }
        })
        // Progress carries the percent in arg1, and errors carry their code the same way.
        handler.obtainMessage(MediaNative.EncoderHandler.MSG_PROGRESS, 40, 0).sendToTarget()
        handler.obtainMessage(MediaNative.EncoderHandler.MSG_COMPLETE).sendToTarget()
        handler.obtainMessage(MediaNative.EncoderHandler.MSG_ERROR, 7, 0).sendToTarget()
        shadowOf(Looper.getMainLooper()).idle()
        // All three messages reach the callback in the order they were sent.
        assertEquals(listOf("progress 40", "complete", "error 7"), events)
    }
}
