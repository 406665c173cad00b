/*
 * Sets up an EGL display, a GLES 2 context and a window surface over a given Surface, typically
 * the encoder's input, so that GL drawing lands in that surface. A frame is made by calling
 * makeCurrent on the drawing thread, drawing, setPresentationTime, then swapBuffers, which submits
 * the frame. Construction throws IllegalStateException when EGL cannot be initialised or no
 * matching config or surface is made. release tears the EGL objects down in order and releases the
 * Surface too.
 */
package ru.ok.video.recorder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over the encoder's input surface: what GL draws while it is current goes
 * to the encoder, stamped with the given presentation time.
 */
class InputSurface {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;

    InputSurface(Surface surface) {
        if (surface == null) {
            throw new NullPointerException("surface");
        }
        this.surface = surface;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor EGL versions into version[0] and version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("Cannot initialize EGL");
        }
        // The config asks for 8 bits each of red, green and blue, GLES 2 rendering, and the
        // recordable attribute defined above, ending with EGL_NONE.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is asked for; a zero count means no config matched the attributes.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("No EGL config for recording");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (context == null || eglSurface == null) {
            throw new IllegalStateException("Cannot create the EGL surface");
        }
    }

    void makeCurrent() {
        // Drawing and the swap both need this context and surface bound on the calling thread.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
    }

    boolean swapBuffers() {
        // Submits the drawn frame to the Surface; false reports an EGL error instead of throwing.
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /** The time of the frame drawn next, in nanoseconds. */
    void setPresentationTime(long nsecs) {
        // This must be set before swapBuffers, since the swap takes the time set for that frame.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context and surface are unbound first, so that destroying them is not left
            // waiting on a bound context.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
        // The fields are reset, so a second release skips the EGL calls and the Surface release.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
