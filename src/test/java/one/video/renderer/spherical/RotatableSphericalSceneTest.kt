/*
 * Tests the 360-degree scene's input. RotatableSphericalScene picks the game rotation vector
 * sensor and registers its listener only while the lifecycle owner is resumed. release removes
 * both the listener and the lifecycle observer. SphereRenderer turns touch drags into yaw and
 * pitch on an OrientationTracker. The listener from createSensorListener turns rotation readings
 * into the tracker's view matrix, taking the first reading as straight ahead. Expected matrices
 * are built with android.opengl.Matrix and compared within 1e-4.
 */
package one.video.renderer.spherical

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.opengl.Matrix
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import kotlin.math.cos
import kotlin.math.sin

/** The 360-degree scene: the rotation sensor runs only while its owner is resumed; drags and the sensor turn the view. */
@RunWith(RobolectricTestRunner::class)
class RotatableSphericalSceneTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * The test sets the registry's state by hand, and LifecycleRegistry delivers each change to
     * the scene's observer at once.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun sensorFollowsTheOwnerAndStopsOnRelease() {
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR)
        shadowOf(sensorManager).addSensor(sensor)
        // Starting at STARTED shows that construction alone registers no sensor listener.
        val owner = Owner().apply { registry.currentState = Lifecycle.State.STARTED }
        val scene = RotatableSphericalScene(context, owner)
        assertEquals(sensor, scene.sensor)
        assertFalse(shadowOf(sensorManager).hasListener(scene.sensorListener))

        owner.registry.currentState = Lifecycle.State.RESUMED
        assertTrue(shadowOf(sensorManager).hasListener(scene.sensorListener, sensor))
        owner.registry.currentState = Lifecycle.State.STARTED
        assertFalse(shadowOf(sensorManager).hasListener(scene.sensorListener))
        owner.registry.currentState = Lifecycle.State.RESUMED

        scene.release()
        // Runs pending main-looper tasks so the checks see the state after release has fully taken
        // effect.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(sensorManager).hasListener(scene.sensorListener))
        assertEquals(0, owner.registry.observerCount)
    }

    @Test
    fun withoutRotationSensorNothingRegisters() {
        // The owner starts at INITIALIZED, and no rotation sensor was added to the shadow sensor
        // manager. So sensor stays null and resuming registers nothing.
        val owner = Owner()
        val scene = RotatableSphericalScene(context, owner)
        owner.registry.currentState = Lifecycle.State.RESUMED
        assertNull(scene.sensor)
        assertFalse(shadowOf(sensorManager).hasListener(scene.sensorListener))
    }

    @Test
    fun dragTurnsByPixelsPerDegreeAndPitchStopsAt45() {
        val tracker = OrientationTracker()
        // The drag below expects 25 pixels per degree, matching the 25f given here: 250 pixels is
        // 10 degrees.
        val renderer = SphereRenderer(context, tracker, 25f)
        val view = View(context)
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) =
            renderer.onTouch(view, MotionEvent.obtain(t, t + 10, action, x, y, 0))

        touch(MotionEvent.ACTION_DOWN, 500f, 500f)
        touch(MotionEvent.ACTION_MOVE, 750f, 500f)   // 250 px right: 10 degrees of yaw
        touch(MotionEvent.ACTION_MOVE, 750f, 3000f)  // 100 degrees down: held at 45
        touch(MotionEvent.ACTION_UP, 750f, 3000f)

        val yaw = FloatArray(16).also { Matrix.setRotateM(it, 0, 10f, 0f, 1f, 0f) }
        val pitch = FloatArray(16).also { Matrix.setRotateM(it, 0, -45f, 1f, 0f, 0f) }
        // multiplyMM(yaw, pitch) gives yaw times pitch: the -45-degree pitch about x is applied
        // first, then the 10-degree yaw about y.
        val expected = FloatArray(16).also { Matrix.multiplyMM(it, 0, yaw, 0, pitch, 0) }
        assertArrayEquals(expected, FloatArray(16).also(tracker::getViewMatrix), 1e-4f)
    }

    @Test
    fun firstReadingIsAheadAndLaterTurnsMoveTheView() {
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR)
        // the device held upright (turned 90 degrees about east), facing [headingDegrees] around the vertical
        fun reading(headingDegrees: Double): android.hardware.SensorEvent {
            // Half the heading, because a unit quaternion holds the cosine and sine of half its
            // rotation angle.
            val h = Math.toRadians(headingDegrees) / 2
            // sin(pi/4) equals cos(pi/4), about 0.7071: the half-angle terms of the fixed
            // 90-degree tilt about the east (x) axis.
            val u = sin(Math.PI / 4).toFloat()
            // x, y, z, w of the heading turn about the vertical z axis composed after the tilt
            // about x. Multiplying (0, 0, sin h, cos h) by (u, 0, 0, u) gives (cos h·u, sin h·u,
            // sin h·u, cos h·u).
            val values = floatArrayOf(cos(h).toFloat() * u, sin(h).toFloat() * u, sin(h).toFloat() * u, cos(h).toFloat() * u)
            return SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(values).build()
        }
        // Each listener gets its own tracker and renderer, so the two readings below share no
        // state.
        fun listener(tracker: OrientationTracker) =
            RotatableSphericalScene.createSensorListener(context, SphereRenderer(context, tracker, 25f), tracker)

        val northTracker = OrientationTracker()
        val eastTracker = OrientationTracker()
        val north = listener(northTracker)
        val east = listener(eastTracker)
        north.onSensorChanged(reading(0.0))
        east.onSensorChanged(reading(60.0))
        val first = FloatArray(16).also(northTracker::getViewMatrix)
        // Headings 0 and 60 give the same matrix, because each tracker's first reading becomes
        // straight ahead.
        assertArrayEquals(first, FloatArray(16).also(eastTracker::getViewMatrix), 1e-4f)

        // From 60 to 150 degrees is a 90-degree turn about the vertical.
        east.onSensorChanged(reading(150.0))
        val turned = FloatArray(16).also(eastTracker::getViewMatrix)
        // For a rotation the transpose is the inverse, so turned times the transpose of first
        // leaves only the rotation since the first reading.
        val change = FloatArray(16).also { Matrix.multiplyMM(it, 0, turned, 0, FloatArray(16).also { t -> Matrix.transposeM(t, 0, first, 0) }, 0) }
        // cos 90 degrees gives 0 in element 0, while element 5, the y-y term, stays 1 because a
        // turn about y leaves y fixed.
        assertEquals(0f, change[0], 1e-4f)  // a quarter turn
        assertEquals(1f, change[5], 1e-4f)  // around the view's vertical
    }
}
