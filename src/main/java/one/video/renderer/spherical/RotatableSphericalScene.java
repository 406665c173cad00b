/*
 * Wraps a SphericalScene and ties a rotation sensor to the lifecycle of a LifecycleOwner. The
 * constructor creates one OrientationTracker and passes that same instance to the SphereRenderer,
 * the SensorListener and the SphericalScene. Size, draw, listener, frame-metadata and
 * camera-motion calls are all forwarded to the SphericalScene unchanged. The sensor listener is
 * registered on ON_RESUME and unregistered on ON_PAUSE. The constructor adds the lifecycle
 * observer, and release removes it along with the listener.
 */
package one.video.renderer.spherical;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.video.spherical.CameraMotionListener;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import xsna.NullChecks;
import xsna.PlatformInfo;
import xsna.RenderScene;
import xsna.SceneListener;
import xsna.SphericalScene;

public class RotatableSphericalScene implements RenderScene, CameraMotionListener, VideoFrameMetadataListener {

    public final SensorManager sensorManager;
    public final Sensor sensor;
    public final LifecycleOwner lifecycleOwner;
    public final SphereRenderer sphereRenderer;
    public final SensorListener sensorListener;
    public final SphericalScene sceneRenderer;

    /**
     * Lets release run unregisterSensors on the main looper, whatever thread release is called
     * from.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
            // The device has neither rotation sensor, so there is nothing to register and
            // lifecycle events are ignored.
            if (sensor == null) {
                return;
            }

            if (event == Lifecycle.Event.ON_RESUME) {
                // SENSOR_DELAY_FASTEST asks for updates as fast as the hardware delivers them.
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            else if (event == Lifecycle.Event.ON_PAUSE) {
                sensorManager.unregisterListener(sensorListener);
            }
        }
    };

    public RotatableSphericalScene(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner) {
        // getSystemService may return null, so the result goes through NullChecks.checkNotNull
        // before it is used.
        this.sensorManager = NullChecks.checkNotNull((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        this.sensor = findRotationSensor(sensorManager);
        // This single tracker is shared by the renderer, the sensor listener and the scene built
        // below.
        final OrientationTracker orientationTracker = new OrientationTracker();
        this.sphereRenderer = new SphereRenderer(context, orientationTracker, 25f);
        this.sensorListener = createSensorListener(context, sphereRenderer, orientationTracker);
        this.lifecycleOwner = lifecycleOwner;
        this.sceneRenderer = new SphericalScene(orientationTracker);

        // Adding an observer makes the lifecycle replay events up to its current state, so if the
        // owner is already resumed, the listener registers at once.
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
    }

    public static @NonNull SensorListener createSensorListener(
            @NonNull Context context,
            @NonNull SphereRenderer sphereRenderer,
            @NonNull OrientationTracker orientationTracker
    ) {
        // The default display is handed to SensorListener together with the shared renderer and
        // tracker.
        final WindowManager wm = NullChecks.checkNotNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        final Display defaultDisplay = wm.getDefaultDisplay();

        return new SensorListener(defaultDisplay, sphereRenderer, orientationTracker);
    }

    public static @Nullable Sensor findRotationSensor(@NonNull SensorManager sensorManager) {
        // TYPE_GAME_ROTATION_VECTOR exists from API 18. Below that level, or when the device lacks
        // it, TYPE_ROTATION_VECTOR is tried instead, and the method returns null if neither
        // exists.
        Sensor sensor = PlatformInfo.SDK_INT >= 18 ? sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) : null;
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        return sensor;
    }

    private void unregisterSensors() {
        // The observer is removed first so that a later ON_RESUME cannot register the listener
        // again.
        this.lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        this.sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onSurfaceSizeChanged(@NonNull Size sz) {
        sceneRenderer.onSurfaceSizeChanged(sz);
    }

    @Override
    public void onVideoFrameAboutToBeRendered(long p0, long p1, @NonNull Format format, @Nullable MediaFormat mediaFormat) {
        // Forwards the frame timing and format to the scene's onFrameAboutToBeRendered.
        sceneRenderer.onFrameAboutToBeRendered(p0, p1, format, mediaFormat);
    }

    @Override
    public void draw() {
        sceneRenderer.draw();
    }

    @Override
    public void setListener(@Nullable SceneListener listener) {
        sceneRenderer.setListener(listener);
    }

    @Override
    public void onCameraMotion(long p0, @Nullable float[] p1) {
        sceneRenderer.onCameraMotion(p0, p1);
    }

    @Override
    public void onCameraMotionReset() {
        sceneRenderer.onCameraMotionReset();
    }

    // Sensor listeners are detached on the main thread.
    public void release() {
        // The scene is released right away on the caller's thread, before the posted sensor
        // cleanup runs.
        sceneRenderer.release();
        mainHandler.post(this::unregisterSensors);
    }
}
