/*
 * Checks the horizontal swipe on the messenger's root view, on a dialog list opened through
 * ClipsScreenRule with a signed-in user. drag feeds a synthetic touch stream to ImRootView and
 * then runs the main looper for a second so any animation finishes; camera finds a CameraUIView
 * among the root's direct children. The assertions read the translation of the camera and of the
 * fragment container to tell whether the camera screen took over. A Robolectric camera is
 * registered before each test.
 */
package com.vk.navigation

import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.vk.cameraui.CameraUIView
import com.vk.clips.ClipsScreenRule
import com.vk.im.R
import com.vk.im.ui.DialogsScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.time.Duration

/**
 * The swipe on the messenger's dialogs list: dragged to the right past a third of the screen it
 * brings the camera in, and back closes it; a shorter drag, or one to the left while no main app
 * stands beside the messenger, opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ImSwipeTest {
    /**
     * The rule supplies launch, settle and the current activity, and starts signed in as set by
     * signedIn = 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    @Before
    fun cameras() {
        // Registers camera 0 as back-facing with Robolectric's camera shadow before each test.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    private fun openDialogs(): ImRootView {
        val activity = rule.launch(null)
        rule.settle { activity.navigationDelegate.getCurrentFragment() is DialogsScreenFragment }
        // Drags are measured as fractions of the width, so a root with zero width would make every
        // drag zero-length; the assertion rules that out.
        return activity.findViewById<ImRootView>(R.id.fragment_wrapper).also { assertTrue(it.width > 0) }
    }

    /**
     * One down event, ten evenly spaced moves 10 ms apart, and an up event at 120 ms, all at
     * mid-height. From 0.1 to 0.8 of the width, each move advances 0.07 of the width.
     */
    private fun drag(root: View, fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        val y = root.height / 2f
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0))
        for (step in 1..10) {
            val x = fromX + (toX - fromX) * step / 10
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, y, 0))
        // Runs the main looper for one second of shadow time, so settle animations end before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Looks only at direct children, where the camera is expected to be added.
     */
    private fun camera(root: ImRootView): CameraUIView? =
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<CameraUIView>().firstOrNull()

    private val ImRootView.content: View get() = findViewById(R.id.fragment_container)

    @Test
    fun aDragToTheRightOpensTheCameraAndBackClosesIt() {
        val root = openDialogs()
        // A drag over 0.7 of the width goes past the one-third mark.
        drag(root, root.width * 0.1f, root.width * 0.8f)

        val camera = camera(root)!!
        assertEquals(0f, camera.translationX)
        // Once open, the camera sits at zero translation and the list content is pushed a full
        // width to the right.
        assertEquals(root.width.toFloat(), root.content.translationX)
        assertTrue(camera.isShown)

        rule.activity.onBackPressed()
        // Back removes the camera, and the content returns to zero translation under the
        // still-current dialog list.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(camera(root))
        assertEquals(0f, root.content.translationX)
        assertTrue(rule.activity.navigationDelegate.getCurrentFragment() is DialogsScreenFragment)
    }

    @Test
    fun aShortDragOrOneToTheLeftOpensNothing() {
        val root = openDialogs()
        // A drag over 0.2 of the width stays under one third, so no camera is added and the
        // content does not move.
        drag(root, root.width * 0.1f, root.width * 0.3f)
        assertNull(camera(root))
        assertEquals(0f, root.content.translationX)

        // A leftward drag from 0.9 to 0.1 of the width.
        drag(root, root.width * 0.9f, root.width * 0.1f)
        assertEquals(0f, root.content.translationX)
        // The root ends with three children and no activity was started, so the leftward drag
        // opened nothing, either in this activity or outside it.
        assertEquals(3, root.childCount)
        assertNull(shadowOf(rule.activity).nextStartedActivity)
    }
}
