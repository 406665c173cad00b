/*
 * Runs GL rendering for a TextureView on a HandlerThread that setRenderer starts. The surface
 * callbacks post EGL setup, size changes and teardown to that thread, so the fields under "owned
 * by the GL thread" are only touched there. Each render request posts drawFrame, and in continuous
 * mode drawFrame posts itself again, forming a loop. Destroying the surface or detaching removes
 * pending frames and posts releaseEgl. Attaching again starts a new thread.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders like GLSurfaceView: a GL thread of its own runs the queued events
 * and, while the surface texture is there, makes the EGL context (through the set factory and
 * config chooser) and calls the renderer (continuously or on request).
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    private EGLContextFactory contextFactory;
    private EGLConfigChooser configChooser;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean preserveEGLContextOnPause;
    private HandlerThread glThread;
    private Handler glHandler;

    // owned by the GL thread
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private int width;
    private int height;
    private boolean sizeChanged;

    /**
     * One frame on the GL thread. Before EGL setup or after release it returns at once, so a
     * request made then is dropped. A pending size goes to onSurfaceChanged once, before the draw.
     */
    private final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            if (eglSurface == null) {
                return;
            }
            GL10 gl = (GL10) eglContext.getGL();
            if (sizeChanged) {
                renderer.onSurfaceChanged(gl, width, height);
                sizeChanged = false;
            }
            renderer.onDrawFrame(gl);
            egl.eglSwapBuffers(eglDisplay, eglSurface);
            // Reposting keeps the loop going until removeCallbacks in a surface or detach
            // callback, or a switch out of continuous mode, since the requested frame then does
            // not repost.
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                glHandler.post(this);
            }
        }
    };

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        contextFactory = factory;
    }

    public void setEGLConfigChooser(EGLConfigChooser chooser) {
        configChooser = chooser;
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        preserveEGLContextOnPause = preserve;
    }

    public boolean getPreserveEGLContextOnPause() {
        return preserveEGLContextOnPause;
    }

    /** Starts the GL thread; call once, before the view is shown. */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // A second call would start a second GL thread next to the first.
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        startThread();
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        // Switching to continuous mode needs this post to start the loop.
        requestRender();
    }

    public void requestRender() {
        if (glHandler != null) {
            // Removing first leaves at most one drawFrame queued, so bursts of requests merge into
            // one frame and continuous mode never runs two loops.
            glHandler.removeCallbacks(drawFrame);
            glHandler.post(drawFrame);
        }
    }

    /** Runs the event on the GL thread. */
    public void queueEvent(Runnable event) {
        // The surface callbacks post through here too, so a surface that arrives before
        // setRenderer throws.
        if (glHandler == null) {
            throw new IllegalStateException("No GL thread: setRenderer was not called or the view was detached.");
        }
        glHandler.post(event);
    }

    private void startThread() {
        glThread = new HandlerThread("GLTextureView");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        // Messages on the looper run in order, so this setup runs before the frame requested
        // below. Setting sizeChanged makes the first frame call onSurfaceChanged after
        // onSurfaceCreated.
        queueEvent(() -> {
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The array receives the EGL major and minor version, which are not used.
            egl.eglInitialize(eglDisplay, new int[2]);
            EGLConfig config = configChooser.chooseConfig(egl, eglDisplay);
            eglContext = contextFactory.createContext(egl, eglDisplay, config);
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, surface, null);
            egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            this.width = width;
            this.height = height;
            sizeChanged = true;
            renderer.onSurfaceCreated((GL10) eglContext.getGL(), config);
        });
        requestRender();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        queueEvent(() -> {
            this.width = width;
            this.height = height;
            sizeChanged = true;
        });
        requestRender();
    }

    /** Releases the EGL surface and context on the GL thread; the texture is released by the view. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture; the EGL objects are released
        // later on the GL thread.
        if (glHandler != null) {
            glHandler.removeCallbacks(drawFrame);
            glHandler.post(this::releaseEgl);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void releaseEgl() {
        // The guard makes a second release harmless, as when both the destroy and the detach
        // callbacks post one.
        if (eglSurface == null) {
            return;
        }
        // The context is unbound from the surface before either is destroyed, then the display is
        // terminated.
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        contextFactory.destroyContext(egl, eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
        eglSurface = null;
        eglContext = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching nulls glThread, so this restarts rendering. Until a surface is set up again,
        // drawFrame drops the request.
        if (renderer != null && glThread == null) {
            startThread();
            requestRender();
        }
    }

    /** Ends the GL thread after the events queued so far (and the EGL release) have run. */
    @Override
    protected void onDetachedFromWindow() {
        if (glThread != null) {
            glHandler.removeCallbacks(drawFrame);
            glHandler.post(this::releaseEgl);
            // quitSafely still runs messages already queued, including the releaseEgl posted
            // above. With the handler null, requestRender does nothing and queueEvent throws.
            glThread.quitSafely();
            glThread = null;
            glHandler = null;
        }
        super.onDetachedFromWindow();
    }
}
