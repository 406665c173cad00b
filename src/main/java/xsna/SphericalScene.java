/*
 * Three inputs feed one draw loop. The player's frame callbacks record release-to-presentation
 * times and the stereo layout. Camera-motion callbacks record timed rotations, and the orientation
 * tracker supplies the view. On each draw the newest decoded frame is latched from the
 * SurfaceTexture, and its timestamp is matched first to a presentation time and then to the latest
 * camera rotation at or before it. The sphere is then drawn with projection × view × rotation. GL
 * objects are created lazily on the first draw, so they come into being on the drawing thread, and
 * the maps and matrices shared with other threads are each guarded by their own monitor.
 */
package xsna;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import one.video.renderer.spherical.OrientationTracker;

/**
 * Draws a 360-degree video on the inside of a sphere around the camera, looking where the
 * orientation tracker says. The player renders into the surface the scene makes (handed to the
 * listener on the first draw); each frame is turned by the camera motion recorded for its time.
 * A stereo video shows its left (or top) eye. draw and onSurfaceSizeChanged run on the GL thread.
 */
public final class SphericalScene {

    private static final float Z_NEAR = 0.1f;
    private static final float Z_FAR = 100f;
    private static final float FIELD_OF_VIEW_DEGREES = 90f;
    /**
     * At radius 50 the sphere lies between Z_NEAR 0.1 and Z_FAR 100 in every direction, so no part
     * of it is clipped.
     */
    private static final float SPHERE_RADIUS = 50f;
    /**
     * π/36 and 2π/72 both give 5-degree quads, so each band and column spans 5 degrees.
     */
    private static final int LATITUDES = 36;
    private static final int LONGITUDES = 72;

    /**
     * The position goes through the combined matrix, and the texture coordinate is extended to (u,
     * v, 1) so the 3x3 texture matrix can scale and offset it in one product.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvpMatrix;\n"
                    + "uniform mat3 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoords;\n"
                    + "varying vec2 vTexCoords;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMvpMatrix * aPosition;\n"
                    + "  vTexCoords = (uTexMatrix * vec3(aTexCoords, 1)).xy;\n"
                    + "}\n";
    /**
     * A samplerExternalOES, enabled by the extension line, is what samples a texture fed by a
     * SurfaceTexture.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES uTexture;\n"
                    + "varying vec2 vTexCoords;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoords);\n"
                    + "}\n";

    // Texture coordinates flipped to the video's rows; a stereo video keeps the left or top half.
    private static final float[] TEX_MATRIX_MONO = {1, 0, 0, 0, -1, 0, 0, 1, 1};
    /**
     * Read column by column as GL takes a mat3, this maps v to 0.5 − 0.5v, so v from 0 to 1 lands
     * in 0.5 down to 0.
     */
    private static final float[] TEX_MATRIX_TOP = {1, 0, 0, 0, -0.5f, 0, 0, 0.5f, 1};
    /**
     * u becomes 0.5u, keeping u within 0 to 0.5, while v flips to 1 − v as in the mono case.
     */
    private static final float[] TEX_MATRIX_LEFT = {0.5f, 0, 0, 0, -1, 0, 0, 1, 1};

    private final OrientationTracker orientationTracker;
    /**
     * Set by the SurfaceTexture callback and cleared by draw with compareAndSet, so each signal
     * leads to at most one updateTexImage.
     */
    private final AtomicBoolean frameAvailable = new AtomicBoolean();
    /**
     * Identity until the first valid size arrives; locked on itself because onSurfaceSizeChanged
     * writes it and draw reads it.
     */
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];
    /**
     * Locked on itself; applyCameraMotion and onCameraMotionReset write it, and draw multiplies it
     * into mvpMatrix.
     */
    private final float[] cameraRotationMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    // release time of a frame (ns) -> its presentation time (us), and presentation time -> motion
    private final TreeMap<Long, Long> frameTimes = new TreeMap<>();
    private final TreeMap<Long, float[]> cameraMotions = new TreeMap<>();
    /**
     * Written by the player's callback and read once per draw; a format without a stereo mode
     * leaves the last value in place.
     */
    private volatile int stereoMode = C.STEREO_MODE_MONO;
    private volatile boolean released;
    @Nullable
    private volatile SceneListener listener;

    /**
     * Zero means init has not run yet, and draw checks it to build everything on its first call.
     */
    private int program;
    private int textureId;
    private int mvpHandle;
    private int texMatrixHandle;
    private int positionHandle;
    private int texCoordsHandle;
    private int textureHandle;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Holds the count buildSphere computes, which glDrawArrays uses as the strip length.
     */
    private int vertexCount;
    @Nullable
    private SurfaceTexture surfaceTexture;
    @Nullable
    private Surface surface;

    public SphericalScene(@NonNull OrientationTracker orientationTracker) {
        this.orientationTracker = orientationTracker;
        Matrix.setIdentityM(cameraRotationMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    /**
     * If init has already made the surface, a listener set later is told of it here, because init
     * only tells the listener present at that moment.
     */
    public void setListener(@Nullable SceneListener listener) {
        this.listener = listener;
        Surface current = surface;
        if (listener != null && current != null) {
            listener.onSurfaceCreated(current);
        }
    }

    /** Wider than high: a 90-degree view across; higher: 90 degrees up and down. */
    public void onSurfaceSizeChanged(@NonNull Size size) {
        // A zero side would make the aspect infinite or NaN, so such sizes leave the viewport and
        // projection as they were.
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            return;
        }
        GLES20.glViewport(0, 0, size.getWidth(), size.getHeight());
        float aspect = (float) size.getWidth() / size.getHeight();
        // For 1920x1080 the aspect is 1.78, tan(45°)/1.78 = 0.5625, and 2·atan(0.5625) ≈ 58.7°
        // vertically, which keeps the horizontal view at 90°.
        float fovY = aspect > 1
                ? (float) Math.toDegrees(2 * Math.atan(Math.tan(Math.toRadians(FIELD_OF_VIEW_DEGREES / 2)) / aspect))
                : FIELD_OF_VIEW_DEGREES;
        synchronized (projectionMatrix) {
            Matrix.perspectiveM(projectionMatrix, 0, fovY, aspect, Z_NEAR, Z_FAR);
        }
    }

    /** The player is about to show a frame: keeps its times, and the stereo layout of its format. */
    public void onFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, @NonNull Format format, @Nullable MediaFormat mediaFormat) {
        // draw later looks up the latched frame's SurfaceTexture timestamp against these release
        // times, taking the nearest key at or below it.
        synchronized (frameTimes) {
            frameTimes.put(releaseTimeNs, presentationTimeUs);
        }
        if (format.stereoMode != Format.NO_VALUE) {
            stereoMode = format.stereoMode;
        }
    }

    /** The camera's rotation (an angle-axis vector) at [timeUs] of the video. */
    public void onCameraMotion(long timeUs, @Nullable float[] rotation) {
        // Only the first three components are used, so shorter arrays are dropped.
        if (rotation == null || rotation.length < 3) {
            return;
        }
        synchronized (cameraMotions) {
            // The copy keeps later writes to the caller's array from changing a stored motion.
            cameraMotions.put(timeUs, rotation.clone());
        }
    }

    /**
     * After a reset, frames are drawn with no camera turn until a new motion is recorded.
     */
    public void onCameraMotionReset() {
        synchronized (cameraMotions) {
            cameraMotions.clear();
        }
        synchronized (cameraRotationMatrix) {
            Matrix.setIdentityM(cameraRotationMatrix, 0);
        }
    }

    public void draw() {
        // After release nothing is drawn, not even the clear.
        if (released) {
            return;
        }
        if (program == 0) {
            init();
        }
        SurfaceTexture texture = surfaceTexture;
        // When no new frame is signalled, the last latched image is drawn again under the current
        // view.
        if (texture != null && frameAvailable.compareAndSet(true, false)) {
            texture.updateTexImage();
            Long presentationTimeUs = pollPresentationTime(texture.getTimestamp());
            // Null when no recorded release time is at or below the timestamp; the previous
            // rotation then stays.
            if (presentationTimeUs != null) {
                applyCameraMotion(presentationTimeUs);
            }
        }

        orientationTracker.getViewMatrix(viewMatrix);
        synchronized (projectionMatrix) {
            Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        }
        synchronized (cameraRotationMatrix) {
            // The rotation is applied to the sphere's vertices first, then the tracker's view,
            // then the projection.
            Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, cameraRotationMatrix, 0);
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
        int mode = stereoMode;
        float[] texMatrix = mode == C.STEREO_MODE_TOP_BOTTOM ? TEX_MATRIX_TOP
                : mode == C.STEREO_MODE_LEFT_RIGHT ? TEX_MATRIX_LEFT : TEX_MATRIX_MONO;
        GLES20.glUniformMatrix3fv(texMatrixHandle, 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Sampler unit 0 matches the GL_TEXTURE0 made active above.
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordsHandle);
        // The stride is 3 floats × 4 bytes; the texture-coordinate stride below is 2 × 4.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordsHandle);
    }

    /** Frees the surface; the GL objects go with the renderer's context. Nothing draws after. */
    public void release() {
        // released is set before the surface is taken apart, so a draw after this returns at once.
        // The Surface is released before the SurfaceTexture it wraps.
        released = true;
        SurfaceTexture texture = surfaceTexture;
        surfaceTexture = null;
        Surface s = surface;
        surface = null;
        if (s != null) {
            s.release();
        }
        if (texture != null) {
            texture.release();
        }
    }

    /**
     * Runs from draw on the thread with the GL context. If linking throws, program stays 0 and the
     * next draw tries again.
     */
    private void init() {
        program = linkProgram();
        mvpHandle = GLES20.glGetUniformLocation(program, "uMvpMatrix");
        texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordsHandle = GLES20.glGetAttribLocation(program, "aTexCoords");
        buildSphere();

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External textures take only CLAMP_TO_EDGE wrapping under the GL_OES_EGL_image_external
        // extension.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glClearColor(0f, 0f, 0f, 1f);

        SurfaceTexture texture = new SurfaceTexture(textureId);
        // Called when the producer queues a frame: it sets the flag draw consumes, then tells the
        // listener so it can ask for a draw.
        texture.setOnFrameAvailableListener(st -> {
            frameAvailable.set(true);
            SceneListener l = listener;
            if (l != null) {
                l.onFrameAvailable();
            }
        });
        surfaceTexture = texture;
        surface = new Surface(texture);
        SceneListener l = listener;
        if (l != null) {
            l.onSurfaceCreated(surface);
        }
    }

    /**
     * For keys 100, 200 and 300 and a timestamp of 250, this returns the value stored at 200,
     * removes 100 and 200, and keeps 300 for a later frame.
     */
    @Nullable
    private Long pollPresentationTime(long releaseTimeNs) {
        synchronized (frameTimes) {
            Map.Entry<Long, Long> entry = frameTimes.floorEntry(releaseTimeNs);
            if (entry == null) {
                return null;
            }
            frameTimes.headMap(entry.getKey(), true).clear();
            return entry.getValue();
        }
    }

    private void applyCameraMotion(long presentationTimeUs) {
        float[] rotation;
        synchronized (cameraMotions) {
            // For motions at 0, 33000 and 66000 and a frame at 50000, the motion at 33000 is used
            // and only the entry at 0 is removed, because the entry in use is kept for frames that
            // fall before the next one.
            Map.Entry<Long, float[]> entry = cameraMotions.floorEntry(presentationTimeUs);
            if (entry == null) {
                return;
            }
            rotation = entry.getValue();
            cameraMotions.headMap(entry.getKey(), false).clear();
        }
        synchronized (cameraRotationMatrix) {
            // The vector's length is the angle in radians and its direction is the axis. (0, π/2,
            // 0) gives 90° about (0, 1, 0). A zero vector has no axis to divide by, so it means no
            // rotation.
            float angleRad = Matrix.length(rotation[0], rotation[1], rotation[2]);
            if (angleRad == 0f) {
                Matrix.setIdentityM(cameraRotationMatrix, 0);
            } else {
                Matrix.setRotateM(cameraRotationMatrix, 0, (float) Math.toDegrees(angleRad),
                        rotation[0] / angleRad, rotation[1] / angleRad, rotation[2] / angleRad);
            }
        }
    }

    // An equirectangular sphere as one triangle strip, latitude band by band; a repeated vertex
    // at each band's ends joins the bands.
    private void buildSphere() {
        float verticalFov = (float) Math.PI;
        float horizontalFov = (float) (2 * Math.PI);
        float quadHeight = verticalFov / LATITUDES;
        float quadWidth = horizontalFov / LONGITUDES;
        // Each band has 73 columns × 2 vertices plus 2 repeats, 148 in all, and 36 bands give 5328
        // vertices.
        int count = (2 * (LONGITUDES + 1) + 2) * LATITUDES;
        float[] vertices = new float[count * 3];
        float[] texCoords = new float[count * 2];
        int v = 0;
        int t = 0;
        for (int j = 0; j < LATITUDES; j++) {
            // phi runs from −π/2 to π/2; band 0 spans −90° to −85°.
            float phiLow = quadHeight * j - verticalFov / 2;
            float phiHigh = quadHeight * (j + 1) - verticalFov / 2;
            for (int i = 0; i < LONGITUDES + 1; i++) {
                for (int k = 0; k < 2; k++) {
                    float phi = k == 0 ? phiLow : phiHigh;
                    // With a full 360° span the offset π − horizontalFov/2 is zero, so theta runs
                    // from 0 at i = 0 to 2π at i = 72, and the last column repeats the first
                    // position with u = 1.
                    float theta = quadWidth * i + (float) Math.PI - horizontalFov / 2;
                    // At theta = π and phi = 0 the point is (0, 0, −50), straight ahead of an
                    // identity view looking down −z, and u there is 0.5, so the middle of the
                    // video faces forward.
                    vertices[v++] = -(float) (SPHERE_RADIUS * Math.sin(theta) * Math.cos(phi));
                    vertices[v++] = (float) (SPHERE_RADIUS * Math.sin(phi));
                    vertices[v++] = (float) (SPHERE_RADIUS * Math.cos(theta) * Math.cos(phi));
                    texCoords[t++] = i * quadWidth / horizontalFov;
                    // v = 0 at the bottom pole and 1 at the top; the texture matrices then flip it
                    // to the video's rows.
                    texCoords[t++] = (j + k) * quadHeight / verticalFov;
                    // Repeating the first and last vertex of a band makes zero-area triangles,
                    // which draw nothing between bands.
                    if ((i == 0 && k == 0) || (i == LONGITUDES && k == 1)) {
                        System.arraycopy(vertices, v - 3, vertices, v, 3);
                        v += 3;
                        System.arraycopy(texCoords, t - 2, texCoords, t, 2);
                        t += 2;
                    }
                }
            }
        }
        vertexCount = count;
        vertexBuffer = toBuffer(vertices);
        texCoordBuffer = toBuffer(texCoords);
    }

    /**
     * glVertexAttribPointer reads a direct buffer in native byte order; the position goes back to
     * 0 so GL reads from the first float.
     */
    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * On a link failure the program is deleted and its info log goes into the exception.
     */
    private static int linkProgram() {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(p, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(p);
        int[] status = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(p);
            GLES20.glDeleteProgram(p);
            throw new IllegalStateException("Spherical scene: program not linked: " + log);
        }
        return p;
    }

    /**
     * On a compile failure the shader is deleted and its info log goes into the exception.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Spherical scene: shader not compiled: " + log);
        }
        return shader;
    }
}
