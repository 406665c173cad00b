package com.vk.media.camera

import android.hardware.Camera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCamera

/**
 * The process-wide camera holder on Robolectric's camera: one camera open at a time, and a
 * scheduled release keeps the device for a quick reopen.
 */
@RunWith(RobolectricTestRunner::class)
class CameraHolderTest {
    @Before
    fun setUp() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        // the holder is process-wide: a camera screen of another test class may have left its camera open
        CameraHolder.getInstance().run { scheduleRelease(0); release() }
    }

    @Test
    fun opensOneCameraAtATimeAndReusesItAfterADelayedRelease() {
        val holder = CameraHolder.getInstance()
        assertTrue(holder.hasCamera())
        assertTrue(holder.hasMultipleCameras())

        val proxy = holder.open(holder.backCameraId)
        assertEquals(0, proxy.cameraId)
        assertNotNull(holder.parameters)
        assertFalse(holder.isFrontCameraActive)
        try {
            holder.open(holder.backCameraId)
            fail("a second open must fail")
        } catch (e: RuntimeException) {
            assertEquals("Camera is already opened", e.message)
        }
        assertNull(holder.tryOpen(holder.frontCameraId))

        // a release within the scheduled window keeps the device, so the reopen gets the same one
        holder.scheduleRelease(60_000)
        holder.release()
        assertSame(proxy, holder.open(holder.backCameraId))

        // without a scheduled window the release closes at once; the next open is a new device
        holder.release()
        val front = holder.open(holder.frontCameraId)
        assertEquals(1, front.cameraId)
        assertTrue(holder.isFrontCameraActive)
        holder.release()
    }
}
