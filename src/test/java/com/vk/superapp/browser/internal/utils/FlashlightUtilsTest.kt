/*
 * Checks FlashlightUtils: switching the torch on and off, reading its state, and the camera
 * permission and flash feature checks. The torch state is read without any activity, so it
 * outlives a test, and tearDown switches it off. The Rx io and main-thread schedulers are replaced
 * with trampoline so that blockingGet runs everything on the test thread; both plugins are reset
 * after each test.
 */
package com.vk.superapp.browser.internal.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mini-app browser's flashlight: the torch through Robolectric's camera, behind the camera
 * permission.
 */
@RunWith(RobolectricTestRunner::class)
class FlashlightUtilsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // With trampoline, work scheduled on the io or main scheduler runs inline, so blockingGet
        // does not wait on a looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Leaves the torch off and the camera released for the next test.
        if (FlashlightUtils.isTorchOn()) {
            FlashlightUtils.enableFlashlightIfGranted(activity, true).blockingGet()
        }
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun theTorchGoesOnAndOffWhenTheCameraIsAllowed() {
        // Grants CAMERA on the application shadow so that the permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        assertEquals(FlashlightUtils.EnableFlashlightResult.SUCCESS, FlashlightUtils.enableFlashlight(activity).blockingGet())
        // After switching on, the observed torch state is true.
        assertTrue(FlashlightUtils.observeTorchOn().blockingGet())

        // Passing false switches the torch off.
        assertEquals(FlashlightUtils.EnableFlashlightResult.SUCCESS, FlashlightUtils.enableFlashlightIfGranted(activity, false).blockingGet())
        assertFalse(FlashlightUtils.isTorchOn())
    }

    @Test
    fun switchingOffATorchThatIsOffAsksForNothing() {
        // No camera permission: switching off an unlit torch still succeeds, switching on does not.
        assertEquals(FlashlightUtils.EnableFlashlightResult.SUCCESS, FlashlightUtils.enableFlashlightIfGranted(activity, false).blockingGet())
        assertFalse(FlashlightUtils.isTorchOn())
    }

    @Test
    fun aFinishingScreenGetsNoPermission() {
        // A finishing activity gets NO_PERMISSIONS, and the torch stays off.
        activity.finish()
        assertEquals(FlashlightUtils.EnableFlashlightResult.NO_PERMISSIONS, FlashlightUtils.enableFlashlight(activity).blockingGet())
        assertFalse(FlashlightUtils.isTorchOn())
    }

    @Test
    fun hasFlashFollowsTheDevice() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // hasFlash follows FEATURE_CAMERA_FLASH each time it is called, since flipping the feature
        // flips the result.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        assertTrue(FlashlightUtils.hasFlash())
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false)
        assertFalse(FlashlightUtils.hasFlash())
    }
}
