/*
 * Draws video into a GL texture view by handing each frame to a native renderer, and clears the
 * view when no renderer is usable. The constructor asks native code whether shaders are used. That
 * sets the GLES client version, which both the context factory and the config chooser read. It
 * then registers this object as its own renderer in continuous mode. onDrawFrame runs on the GL
 * thread and draws natively only while a native handle is registered, rendering is enabled and the
 * surface exists; the handle is read and written under _nativeRenderLock. Window and texture
 * callbacks forward attach and detach to native code, with detach run on the GL thread while the
 * caller waits.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import org.b.a.a_2;

import ru.pelraro.voip2.Voip2;

public class RenderView extends GLTextureView implements GLSurfaceView.Renderer
{
  private static String LOG_TAG = "render_view";
  /**
   * Address of the native renderer, 0 when none is registered; every read that leads to a native
   * call is made while holding _nativeRenderLock.
   */
  private volatile long _nativeRender;
  private final ReentrantLock _nativeRenderLock = new ReentrantLock(); // guards _nativeRender
  /**
   * Minimum time between frames, static so it is shared by every instance; 41 ms gives about 24
   * frames per second, and SetMaxRenderFps replaces it.
   */
  private static  int _screen_update_period_ms=41;
  private long _prevDrawTimeMs;
  /**
   * Static context passed as the share context when new EGL contexts are created; ContextFactory
   * clears it if creation with it fails.
   */
  private static EGLContext _sharedEGLContext;
  private boolean _threadPrioritySet;
  private boolean _textureDestroyed;
  /**
   * GLES client version, 2 when native reports shaders and 1 otherwise; static, so the last
   * constructed view sets it for all.
   */
  private static int _glesVersion=2;

  private boolean _opaque;
  private int _viewWidth;
  private int _viewHeight;
  private boolean _renderingEnabled;
  /**
   * Null until the first attach or detach, so the first call to attachNativeContext always
   * proceeds whatever value it gets.
   */
  private Boolean _attached;
  private TextureView.SurfaceTextureListener _surfaceTextureListener;
  private boolean _surfaceCreated;

  public RenderView(Context context, boolean opaque) throws Voip2.VoipException
  {
    super(context);
    a_2.a(LOG_TAG,"RenderView.c-tor: context=" + context + ", opaque=" + opaque + ", this=" + this);
    _opaque = opaque;
    try
    {
        // UnsatisfiedLinkError here means the native method is not bound, so construction fails
        // with a checked exception before any GL setup.
        _glesVersion = nativeUseShaders()?2:1;
    } catch (UnsatisfiedLinkError ex)
    {
        throw new Voip2.VoipException("Native library not loaded!");
    }
    // Factory and chooser are installed before the renderer, and both read the _glesVersion set
    // just above.
    super.setEGLContextFactory(new ContextFactory());
    super.setEGLConfigChooser(new ConfigChooser());
    super.setRenderer(this);
    super.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    // Guarded by API level 11; false asks not to keep the EGL context across a pause.
    if(Build.VERSION.SDK_INT >= 11)
    {
      setPreserveEGLContextOnPause(false);
    }
  }

  public void listenForSurfaceTextureEvents(TextureView.SurfaceTextureListener listener)
  {
    _surfaceTextureListener = listener;
  }

  private static void SetupSharedEGLContext()
  {
    _sharedEGLContext = ((EGL10)EGLContext.getEGL()).eglGetCurrentContext();
    a_2.a(LOG_TAG,"SetupSharedEGLContext"
        + (_sharedEGLContext != null ? "Shared context created" : "Failed to create shared context"));
  }

  private static void ReleaseSharedEGLContext()
  {
    _sharedEGLContext = null;
    a_2.a(LOG_TAG,"ReleaseSharedEGLContext"
        + (_sharedEGLContext != null ? "Shared context created" : "Failed to create shared context"));
  }

  //
  // GLSurfaceView
  //
  @Override
  public void onDrawFrame(GL10 gl)
  {
    // Frame pacing: when less than the period has passed since the previous frame ended, sleep the
    // remainder; with a 41 ms period and 10 ms elapsed it sleeps 31 ms, while a zero or negative
    // difference gives a sleep of 0.
    int diffMs=(int)(System.currentTimeMillis() - this._prevDrawTimeMs);
    if(diffMs < _screen_update_period_ms)
    {
      try
      {
        Thread.sleep(_screen_update_period_ms - (diffMs <= 0? _screen_update_period_ms : diffMs));
      }
      catch(InterruptedException e)
      {
      }
    }
    // Priority is raised once, on the first frame, since this runs on the GL thread; the flag is
    // set even when the call fails, so it is not retried.
    if(!_threadPrioritySet)
    {
      try
      {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
      }
      catch(Exception ex)
      {
        a_2.a(LOG_TAG,"onDrawFrame failed to raise thread prio up to THREAD_PRIORITY_URGENT_DISPLAY, err=" + ex.getMessage());
      }
      _threadPrioritySet=true;
    }
    try
    {
      // Holding the lock across the native call keeps DeRegisterNativeObject from clearing the
      // handle in the middle of a draw.
      _nativeRenderLock.lock();
      if(_nativeRender != 0L && _renderingEnabled && _surfaceCreated)
      {
        nativeOnDrawFrame(_nativeRender, this._viewWidth, this._viewHeight);
      }
      else
      {
        // Fallback clear to black, with alpha 1 for opaque views and 0 so that translucent views
        // show through.
        gl.glViewport(0, 0, this._viewWidth, this._viewHeight);
        gl.glClearColor(0, 0, 0, (_opaque?1.0f : 0.0f));
        gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT);
      }
    }
    catch(Throwable t)
    {
    }
    finally
    {
      _nativeRenderLock.unlock();
    }
    // Taken after drawing, so the pacing above measures from the end of one frame to the start of
    // the next.
    this._prevDrawTimeMs=System.currentTimeMillis();
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    a_2.a(LOG_TAG, "RenderView.onSurfaceCreated this=" + this);
    _surfaceCreated=true;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    a_2.a(LOG_TAG,"RenderView.onSurfaceChanged w=" + width + ", h=" + height + ", this=" + this);
    // Kept for the viewport used by native drawing and by the fallback clear.
    _viewWidth=width;
    _viewHeight=height;
  }

  // forwards attach/detach to the native render, if one is registered
  private void doAttachNative(boolean value)
  {
    // Does nothing without a registered native object; the lock is released on both return paths.
    _nativeRenderLock.lock();
    if(_nativeRender == 0L)
    {
      _nativeRenderLock.unlock();
      return;
    }
    if(value)
    {
      nativeOnAttachedToWindow(_nativeRender);
    }
    else
    {
      nativeOnDetachedFromWindow(_nativeRender);
    }
    _nativeRenderLock.unlock();
  }

  private void attachNativeContext(boolean value)
  {
    a_2.a(LOG_TAG,"RenderView.attachNativeContext attach=" + value + ", _attached=" + _attached + " this=" + this);
    // Repeated calls with the same state are ignored, since both onAttachedToWindow and
    // onSurfaceTextureAvailable attach, and both onDetachedFromWindow and
    // onSurfaceTextureDestroyed detach.
    if(_attached != null && _attached.booleanValue() == value)
    {
      return;
    }
    if(value)
    {
      // Attach runs directly on the calling thread.
      doAttachNative(true);
    }
    else
    {
      // detach on the GL thread and wait for it to finish
      final CountDownLatch cleanupLatch=new CountDownLatch(1);
      // The caller blocks on the latch until the queued runnable has run, so native teardown
      // finishes before this method returns and before _attached changes.
      queueEvent(new Runnable()
                  {
                    @Override
                    public void run()
                    {
                    doAttachNative(false);
                    cleanupLatch.countDown();
                      }
                  });
      try
      {
        cleanupLatch.await();
      }
      catch(Throwable th)
      {
        a_2.a(LOG_TAG,"onDetachedFromWindow error=" + th.getMessage());
      }
    }
    // Recorded even when waiting on the latch threw.
    _attached=value;
  }

  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
  {
    a_2.a(LOG_TAG,"RenderView.onSurfaceTextureAvailable this=" + this + ", surfaceTexture=" + surfaceTexture + ", width=" +width + ", height=" + height);
    // Superclass handling comes first, then native attach.
    super.onSurfaceTextureAvailable(surfaceTexture, width, height);
    attachNativeContext(true);
    // After a destroy, the size-change path is replayed with the new size, so the superclass also
    // receives the dimensions of the recreated texture.
    if(_textureDestroyed)
    {
      super.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
      _textureDestroyed=false;
    }
    // The optional external listener is notified last.
    if(_surfaceTextureListener != null)
    {
      _surfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }
  }

  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h)
  {
    super.onSurfaceTextureSizeChanged(surface, w, h);
    a_2.a(LOG_TAG,"onSurfaceTextureSizeChanged w=" + w + ", h=" +h);
    if(_surfaceTextureListener != null)
    {
      _surfaceTextureListener.onSurfaceTextureSizeChanged(surface, w, h);
    }
  }

  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
  {
    a_2.a(LOG_TAG,"RenderView.onSurfaceTextureDestroyed this=" + this);
    // The native side is detached, waiting on the GL thread, before the listener and the
    // superclass see the destruction.
    attachNativeContext(false);
    if(_surfaceTextureListener != null)
    {
      _surfaceTextureListener.onSurfaceTextureDestroyed(surface);
    }
    // Makes the next onSurfaceTextureAvailable replay a size change.
    _textureDestroyed=true;
    return super.onSurfaceTextureDestroyed(surface);
  }

  @Override
  protected void onAttachedToWindow()
  {
    a_2.a(LOG_TAG, "onAttachedToWindow");
    super.onAttachedToWindow();
    attachNativeContext(true);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    a_2.a(LOG_TAG,"onDetachedFromWindow");
    // Detach runs before the superclass handles detaching, the reverse of the order in
    // onAttachedToWindow.
    attachNativeContext(false);
    super.onDetachedFromWindow();
  }

  /**
   * Read by onDrawFrame without the lock; false makes frames fall back to a plain clear.
   */
  protected void EnableRendering(boolean value)
  {
    a_2.a(LOG_TAG, "RenderView.EnableRendering enable=" + value + ", this=" + this);
    _renderingEnabled=value;
  }

  /**
   * A non-zero handle lets the next frame use native drawing; taking the lock waits for any draw
   * or attach in progress.
   */
  protected void RegisterNativeObject(long nativeObject)
  {
    a_2.a(LOG_TAG,"RenderView.RegisterNativeObject nativeObject=" + nativeObject + " this=" + this);
    _nativeRenderLock.lock();
    _nativeRender=nativeObject;
    _nativeRenderLock.unlock();
  }

  /**
   * After this returns, no later draw or attach reaches the old native object, because both check
   * the handle under the same lock.
   */
  protected void DeRegisterNativeObject()
  {
    a_2.a(LOG_TAG,"RenderView.DeRegisterNativeObject this=" + this);
    _nativeRenderLock.lock();
    _nativeRender=0L;
    _nativeRenderLock.unlock();
  }

  /**
   * Integer division sets the period: 30 fps gives 33 ms and 60 gives 16 ms; zero or negative
   * values leave it unchanged, and values above 1000 give 0, which turns pacing off.
   */
  protected void SetMaxRenderFps(int maxRenderFps)
  {
    a_2.a(LOG_TAG,"RenderView.SetMaxRenderFps maxRenderFps=" + maxRenderFps);
    if(maxRenderFps > 0)
      _screen_update_period_ms=1000 / maxRenderFps;
  }

  // Attach Java side EGL context to native
  private native void nativeOnAttachedToWindow(long nativeObject);

  // Draw frame
  private native boolean nativeOnDrawFrame(long nativeObject, int width, int height);

  // Detach Java side EGL context from native
  private native void nativeOnDetachedFromWindow(long nativeObject);

  // Check native is using shaders mode (version 2)
  private static native boolean nativeUseShaders();

  private static class ContextFactory implements EGLContextFactory
  {
    /**
     * Attribute key for the client version, which EGL10 does not define as a constant.
     */
    private static int EGL_CONTEXT_CLIENT_VERSION=0x3098;

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
      // Requests a context of the version held in _glesVersion.
      int[] attrib_list={EGL_CONTEXT_CLIENT_VERSION, _glesVersion, EGL10.EGL_NONE};
      EGLContext context=egl.eglCreateContext(display, config, _sharedEGLContext != null ? _sharedEGLContext : EGL10.EGL_NO_CONTEXT, attrib_list);
      // On any EGL error the shared context is cleared, so this and later contexts are created
      // unshared.
      if(!checkEglError("ContextFactory eglCreateContext", egl))
      {
        // retry without the shared context
        _sharedEGLContext=null;
        context=egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
      }
      a_2.a(LOG_TAG,"createContext eglContext=" + context + ", _sharedEGLContext=" + String.valueOf(_sharedEGLContext));
      return context;
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
    {
      egl.eglDestroyContext(display, context);
    }

    /**
     * Returns false at the first pending error, and true when eglGetError reports success.
     */
    private static boolean checkEglError(String prompt, EGL10 egl)
    {
      int error;
      while((error=egl.eglGetError()) != EGL10.EGL_SUCCESS)
      {
        a_2.a(LOG_TAG,"checkEglError -- error, prompt=" + prompt + ", errCode=" + error);
        return false;
      }
      return true;
    }
  }

  private class ConfigChooser implements EGLConfigChooser
  {
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
      // index 0: opaque (RGB565), index 1: translucent (RGBA8888)
      int idx=_opaque ? 0 : 1;
      int[] red_size={5, 8}, green_size={6, 8}, blue_size={5, 8}, alpha_size={0, 8};
      // renderable type: EGL_OPENGL_ES_BIT (1) or EGL_OPENGL_ES2_BIT (4)
      int[] configSpec={EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, (_glesVersion == 1 ? 1 : 4), EGL10.EGL_NONE};
      int[] num_config={0};
      // The first call only counts matches, and the second fills an array of that size.
      egl.eglChooseConfig(display, configSpec, null, 0, num_config);
      int numConfigs=num_config[0];
      if(numConfigs <= 0)
      {
        throw new IllegalArgumentException("No configs match configSpec");
      }
      EGLConfig[] configs=new EGLConfig[numConfigs];
      egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
      for(EGLConfig config : configs)
      {
        // Depth and stencil fall back to 0 when the query fails, which still passes the
        // non-negative check.
        int d=findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
        int s=findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
        if((d >= 0) && (s >= 0))
        {
          int r=findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
          int g=findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
          int b=findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
          int a=findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
          // Only an exact match is taken: 5/6/5/0 for opaque views and 8/8/8/8 for translucent
          // ones; the first such config in EGL's order wins.
          if((r != red_size[idx]) || (g != green_size[idx]) || (b != blue_size[idx]) || (a != alpha_size[idx]))
          {
            continue;
          }
          a_2.a(LOG_TAG,"chooseConfig: best config: r=" + r + ", g=" + g + ", b=" + b + ", a=" + a);
          return config;
        }
      }
      // Null when no config matches the sizes exactly.
      return null;
    }

    /**
     * Returns defaultValue when eglGetConfigAttrib reports failure.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
    {
      int[] value=new int[1];
      if(egl.eglGetConfigAttrib(display, config, attribute, value))
      {
        return value[0];
      }
      return defaultValue;
    }
  }
}
