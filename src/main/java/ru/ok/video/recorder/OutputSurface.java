/*
 * Gives the decoder a Surface over an external GL texture and draws each decoded frame into
 * whatever EGL surface is current. The decoder thread's onFrameAvailable and the GL thread's
 * awaitNewImage meet through frameLock and frameAvailable; awaitNewImage latches the frame, then
 * drawImage draws it. The constructor creates GL objects, so it needs a current GL context, as do
 * awaitNewImage and drawImage.
 */
package ru.ok.video.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.FloatBuffer;

import one.video.gl.GLESUtils;

/**
 * The decoder's output: a surface over a GL texture. Each decoded frame is awaited and then drawn
 * full-frame into the current EGL surface (the encoder's input).
 */
class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Waits for a frame give up after 2.5 seconds in total.
     */
    private static final long FRAME_TIMEOUT_MS = 2500;

    /**
     * The vertex shader applies the SurfaceTexture transform to the texture coordinates, so the
     * frame is shown the right way up and cropped as the decoder set it.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private final Object frameLock = new Object();
    private boolean frameAvailable;
    private final float[] stMatrix = new float[16];
    private final FloatBuffer vertices;
    private int program;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    OutputSurface() {
        vertices = GLESUtils.INSTANCE.fullFrameQuad();
        program = GLESUtils.INSTANCE.createProgram(VERTEX_SHADER, GLESUtils.EXTERNAL_FRAGMENT_SHADER);
        textureId = GLESUtils.INSTANCE.createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    Surface getSurface() {
        return surface;
    }

    /** Waits for the decoder's next frame and latches it into the texture. */
    void awaitNewImage() {
        synchronized (frameLock) {
            // The deadline is fixed before the loop, so wakeups that find no frame do not restart
            // the 2.5 seconds.
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("No frame from the decoder");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again before throwing, so callers up the stack can
                    // still see it.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            // The flag is cleared before latching, so a frame that arrives during updateTexImage
            // is waited for on the next call rather than lost.
            frameAvailable = false;
        }
        // updateTexImage runs outside the lock and needs the GL context that owns the texture to
        // be current on this thread.
        surfaceTexture.updateTexImage();
    }

    /** Draws the latched frame over the whole current surface. */
    void drawImage() {
        // The matrix belongs to the frame latched last and is read again for every draw.
        surfaceTexture.getTransformMatrix(stMatrix);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLESUtils.INSTANCE.drawQuad(program, textureId, vertices, stMatrix, null);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (frameLock) {
            frameAvailable = true;
            // This callback comes on another thread than the one waiting, so the flag is set and
            // waiters are woken under the lock.
            frameLock.notifyAll();
        }
    }

    void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // program is reset to 0, so a second release does not delete it again.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
