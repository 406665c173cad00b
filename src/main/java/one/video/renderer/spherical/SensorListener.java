package one.video.renderer.spherical;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

import androidx.annotation.NonNull;

/**
 * Reads the rotation vector sensor and hands the device's orientation (as the display is turned)
 * and its roll to the drag handler and to the orientation tracker.
 */
public final class SensorListener implements SensorEventListener {

    private final float[] deviceOrientationMatrix4x4 = new float[16];
    private final float[] tempMatrix4x4 = new float[16];
    private final float[] recenterMatrix4x4 = new float[16];
    private final float[] angles = new float[3];
    private final Display display;
    private final SphereRenderer sphereRenderer;
    private final OrientationTracker orientationTracker;
    private boolean recenterMatrixComputed;

    public SensorListener(@NonNull Display display, @NonNull SphereRenderer sphereRenderer, @NonNull OrientationTracker orientationTracker) {
        this.display = display;
        this.sphereRenderer = sphereRenderer;
        this.orientationTracker = orientationTracker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(deviceOrientationMatrix4x4, event.values);
        rotateAroundZ(deviceOrientationMatrix4x4, display.getRotation());
        float roll = extractRoll(deviceOrientationMatrix4x4);
        // The sensor's frame has Z up; the scene's camera looks along -Z with Y up.
        Matrix.rotateM(deviceOrientationMatrix4x4, 0, 90, 1, 0, 0);
        recenter(deviceOrientationMatrix4x4);
        sphereRenderer.onOrientationChange(deviceOrientationMatrix4x4, roll);
        orientationTracker.onOrientationChange(deviceOrientationMatrix4x4, roll);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // The first reading sets which way is ahead: the view starts at the video's centre, whatever
    // way the device points, and only the turn from there moves it.
    private void recenter(float[] matrix) {
        if (!recenterMatrixComputed) {
            computeRecenterMatrix(recenterMatrix4x4, matrix);
            recenterMatrixComputed = true;
        }
        System.arraycopy(matrix, 0, tempMatrix4x4, 0, tempMatrix4x4.length);
        Matrix.multiplyMM(matrix, 0, tempMatrix4x4, 0, recenterMatrix4x4, 0);
    }

    // The heading (the turn around the vertical axis) of the first reading, undone.
    private static void computeRecenterMatrix(float[] recenterMatrix, float[] rotationMatrix) {
        Matrix.setIdentityM(recenterMatrix, 0);
        float normRow = (float) Math.sqrt(rotationMatrix[10] * rotationMatrix[10] + rotationMatrix[8] * rotationMatrix[8]);
        if (normRow == 0f) {
            return;
        }
        recenterMatrix[0] = rotationMatrix[10] / normRow;
        recenterMatrix[2] = rotationMatrix[8] / normRow;
        recenterMatrix[8] = -rotationMatrix[8] / normRow;
        recenterMatrix[10] = rotationMatrix[10] / normRow;
    }

    private float extractRoll(float[] matrix) {
        SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, tempMatrix4x4);
        SensorManager.getOrientation(tempMatrix4x4, angles);
        return angles[2];
    }

    private void rotateAroundZ(float[] matrix, int rotation) {
        int xAxis;
        int yAxis;
        switch (rotation) {
            case Surface.ROTATION_90:
                xAxis = SensorManager.AXIS_Y;
                yAxis = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                xAxis = SensorManager.AXIS_MINUS_X;
                yAxis = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                xAxis = SensorManager.AXIS_MINUS_Y;
                yAxis = SensorManager.AXIS_X;
                break;
            default:
                return;
        }
        System.arraycopy(matrix, 0, tempMatrix4x4, 0, tempMatrix4x4.length);
        SensorManager.remapCoordinateSystem(tempMatrix4x4, xAxis, yAxis, matrix);
    }
}
