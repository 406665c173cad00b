/*
 * Tests that the camera preview renderer passes frames of the held back camera to a sink, captures
 * the latest frame as a bitmap, records, and loads effects through the native processor shadow.
 * Each test opens the camera and render through openRender, then drives frames by hand with
 * invokePreviewCallback. ShadowCamera's camera list and the static ShadowMediaNative.calls log are
 * shared state: setUp refills and clears them, and tearDown releases the CameraHolder singleton so
 * the next test can open the camera again.
 */
package com.vk.media.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import com.vk.core.util.AppContextHolder
import com.vk.media.recorder.RecorderBase
import com.vk.medianative.ShadowMediaNative
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import java.io.File

/**
 * The camera preview with its effect processor: frames of the held camera reach the sink while a
 * loop recording or an effect runs, a capture takes the latest one, and the camera records.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.vk.medianative"], shadows = [ShadowMediaNative::class])
class CameraRenderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Collects the width and height the sink reports for each frame, so tests can count frames and
     * check their size.
     */
    private val frames = ArrayList<Pair<Int, Int>>()
    /**
     * Does nothing; CameraRender only needs some listener to pass surface events on to.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    @Before
    fun setUp() {
        AppContextHolder.context = context
        // Registers camera 0 as back-facing and camera 1 as front-facing, so
        // CameraHolder.backCameraId has a camera to find.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        // The log is a static list, so entries from an earlier test would otherwise leak into the
        // last() and contains() checks.
        ShadowMediaNative.calls.clear()
    }

    @After
    fun tearDown() {
        // The holder is a singleton that keeps the opened camera, so it must let go of it after
        // every test.
        CameraHolder.getInstance().release()
    }

    /**
     * Opens the back camera and sizes the render to its preview size, then gives it a surface
     * before setCamera; the camera is attached only after a surface exists.
     */
    private fun openRender(): Pair<CameraManager.CameraProxy, CameraRender> {
        val holder = CameraHolder.getInstance()
        val proxy = holder.open(holder.backCameraId)
        val size = proxy.parameters.previewSize
        val render = CameraRender(context, surfaceListener, Point(size.width, size.height))
        render.onSurfaceTextureAvailable(SurfaceTexture(0), size.width, size.height)
        render.setCamera(proxy)
        return proxy to render
    }

    private fun greyFrame(proxy: CameraManager.CameraProxy): ByteArray {
        val size = proxy.parameters.previewSize
        val luma = size.width * size.height
        // Builds one YUV 4:2:0 frame: width × height luma bytes of 200, then half as many chroma
        // bytes of 128 (neutral), so it decodes to grey rgb(200, 200, 200); for 640×480 that is
        // 307,200 + 153,600 bytes.
        return ByteArray(luma * 3 / 2) { if (it < luma) 200.toByte() else 128.toByte() }
    }

    @Test
    fun aLoopRecordingRunsTheFramesThroughTheSinkAndRecords() {
        val (proxy, render) = openRender()
        render.recorder.recordingType = RecorderBase.RecordingType.LOOP
        // A LOOP recording type makes start create a processor and route frames to the sink even
        // though no effect is named.
        assertEquals(CameraRender.Status.STATUS_OK, render.start(proxy, null) { w, h -> frames.add(w to h) })
        val camera = shadowOf(proxy.camera)
        assertTrue(camera.isPreviewing)
        assertNotNull(render.processor)

        val size = proxy.parameters.previewSize
        camera.invokePreviewCallback(greyFrame(proxy))
        // A single preview callback gives exactly one sink call, with the preview's own
        // dimensions.
        assertEquals(listOf(size.width to size.height), frames)
        var captured: Bitmap? = null
        assertTrue(render.captureFrame { bitmap, _ -> captured = bitmap })
        assertEquals(size.width, captured!!.width)
        // The neutral chroma means the captured top-left pixel keeps the luma value in all three
        // channels.
        assertEquals(Color.rgb(200, 200, 200), captured!!.getPixel(0, 0))

        var recorded: File? = null
        render.onRecordingStart(object : RecorderBase.Callback {
            override fun onRecordingStarted(file: File) {
                recorded = file
            }

            override fun onRecordingFailed(error: Exception) = throw AssertionError(error)
        })
        assertTrue(render.recorder.isRecording)
        // The camera is unlocked while recording, which the platform's media recorder needs to use
        // it.
        assertFalse(camera.isLocked)
        assertEquals(recorded, render.onRecordingStop())

        render.stop(true)
        camera.invokePreviewCallback(greyFrame(proxy))
        // After stop, a new preview callback no longer reaches the sink, so the list keeps its
        // single entry.
        assertEquals(1, frames.size)
        assertFalse(render.captureFrame { _, _ -> throw AssertionError("no frame after stop") })
        assertFalse(camera.isPreviewing)
        // Stopping with true ends with the native processor being released.
        assertEquals("release", ShadowMediaNative.calls.last())
    }

    @Test
    fun aMissingEffectIsReportedAndAnExistingOneIsLoaded() {
        val (proxy, render) = openRender()
        // A named effect that has no file gives STATUS_EFFECT_NOT_EXIST, and no processor is
        // created.
        assertEquals(CameraRender.Status.STATUS_EFFECT_NOT_EXIST, render.start(proxy, "masks/none", null))
        assertNull(render.processor)
        assertFalse(render.captureFrame { _, _ -> throw AssertionError("no effect runs") })

        // Effects are looked up by name under filesDir/effects; writing this file makes the
        // shadow's nativeProcessorLoad return true.
        val effect = File(context.filesDir, "effects/masks/dog").apply { parentFile!!.mkdirs(); writeText("mask") }
        assertEquals(CameraRender.Status.STATUS_OK, render.start(proxy, "masks/dog", null))
        assertTrue(ShadowMediaNative.calls.contains("load " + effect.absolutePath))
        shadowOf(proxy.camera).invokePreviewCallback(greyFrame(proxy))
        assertTrue(render.captureFrame { bitmap, _ -> assertNotNull(bitmap) })
    }
}
