package one.video.renderer.spherical;

import android.graphics.PointF;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

/**
 * Where the viewer looks inside the sphere: the device's orientation from the rotation sensor,
 * then the pitch and yaw that drags added. The sensor thread and the UI thread write it, the GL
 * thread reads the view matrix, so every access is synchronized.
 */
public final class OrientationTracker {

    private final float[] deviceOrientationMatrix = new float[16];
    private final float[] touchPitchMatrix = new float[16];
    private final float[] touchYawMatrix = new float[16];
    private final float[] tempMatrix = new float[16];
    private float touchPitch;
    private float deviceRoll;

    public OrientationTracker() {
        Matrix.setIdentityM(deviceOrientationMatrix, 0);
        Matrix.setIdentityM(touchPitchMatrix, 0);
        Matrix.setIdentityM(touchYawMatrix, 0);
    }

    /** The device turned: [matrix] is its orientation, [roll] its roll in radians. */
    public synchronized void onOrientationChange(@NonNull float[] matrix, float roll) {
        System.arraycopy(matrix, 0, deviceOrientationMatrix, 0, deviceOrientationMatrix.length);
        deviceRoll = -roll;
        updatePitchMatrix();
    }

    /** Drags moved the view by [offsetDegrees]: x turns around the vertical axis, y tilts. */
    public synchronized void onScrollChange(@NonNull PointF offsetDegrees) {
        touchPitch = offsetDegrees.y;
        updatePitchMatrix();
        Matrix.setRotateM(touchYawMatrix, 0, -offsetDegrees.x, 0, 1, 0);
    }

    /** Writes the view matrix (yaw, then pitch, then the device orientation) into [out]. */
    public synchronized void getViewMatrix(@NonNull float[] out) {
        Matrix.multiplyMM(tempMatrix, 0, touchPitchMatrix, 0, deviceOrientationMatrix, 0);
        Matrix.multiplyMM(out, 0, touchYawMatrix, 0, tempMatrix, 0);
    }

    // The pitch turns around the axis that the device's roll leaves horizontal.
    private void updatePitchMatrix() {
        Matrix.setRotateM(touchPitchMatrix, 0, -touchPitch, (float) Math.cos(deviceRoll), (float) Math.sin(deviceRoll), 0);
    }
}
