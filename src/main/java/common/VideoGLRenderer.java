package common;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import one.video.gl.GLESUtils;
import one.video.player.model.VideoScaleType;

/**
 * Draws the video's frames (an external texture fed by a SurfaceTexture) into a GL surface view,
 * fitted into the view by the video's ratio and turned by its rotation. It asks the view for a
 * redraw through the callback given.
 */
public final class VideoGLRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private final int textureId;
    private final Runnable requestRender;
    private final FloatBuffer quad;
    private final float[] stMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private volatile SurfaceTexture surfaceTexture;
    private volatile float videoRatio = 0f;
    private volatile int videoRotation = 0;
    private final VideoScaleType videoScaleType = VideoScaleType.FIT;
    private volatile int viewWidth;
    private volatile int viewHeight;
    private int program;

    public VideoGLRenderer(int textureId, Runnable requestRender) {
        this.textureId = textureId;
        this.requestRender = requestRender;
        quad = GLESUtils.INSTANCE.fullFrameQuad();
        Matrix.setIdentityM(stMatrix, 0);
    }

    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
        requestRender.run();
    }

    public float getVideoRatio() {
        return videoRatio;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void setVideoRotation(int rotation) {
        videoRotation = rotation;
        requestRender.run();
    }

    public VideoScaleType getVideoScaleType() {
        return videoScaleType;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    /** The ratio as the viewer sees it: a video turned by 90 or 270 degrees shows its sides swapped. */
    private float shownRatio() {
        float ratio = videoRatio;
        if (ratio > 0f && videoRotation % 180 != 0) {
            ratio = 1f / ratio;
        }
        return ratio;
    }

    /** The part of the view's width the fitted video takes (1 when the ratio or the size is unknown). */
    public float getWidthScale() {
        float ratio = shownRatio();
        if (ratio <= 0f || viewWidth == 0 || viewHeight == 0) {
            return 1f;
        }
        float viewRatio = (float) viewWidth / viewHeight;
        return ratio < viewRatio ? ratio / viewRatio : 1f;
    }

    /** The part of the view's height the fitted video takes (1 when the ratio or the size is unknown). */
    public float getHeightScale() {
        float ratio = shownRatio();
        if (ratio <= 0f || viewWidth == 0 || viewHeight == 0) {
            return 1f;
        }
        float viewRatio = (float) viewWidth / viewHeight;
        return ratio > viewRatio ? viewRatio / ratio : 1f;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLESUtils.INSTANCE.createProgram(VERTEX_SHADER, GLESUtils.EXTERNAL_FRAGMENT_SHADER);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        SurfaceTexture texture = surfaceTexture;
        if (texture == null) {
            return;
        }
        texture.updateTexImage();
        texture.getTransformMatrix(stMatrix);
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, getWidthScale(), getHeightScale(), 1f);
        Matrix.rotateM(mvpMatrix, 0, -videoRotation, 0f, 0f, 1f);
        GLESUtils.INSTANCE.drawQuad(program, textureId, quad, stMatrix, mvpMatrix);
    }
}
