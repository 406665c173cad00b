/*
 * Tracks a camera preview SurfaceView and the device orientation, and reports surface readiness,
 * changes, destruction and orientation changes to a SurfaceEventsCallback. setContext must supply
 * a Handler before surfaces are set, since creation replays and delayed rotation checks are posted
 * through it, and setCameraSurface must run on the UI thread. Readings from the sensor listener,
 * from surface changes and from startListenOrientationEvents pass through onOrientationChanged. It
 * applies at most one direct update per 33 ms and defers the rest to _rotationCheckProc.
 * updateCameraSurfaceRotation then uses the screen rotation and the auto-rotate settings to decide
 * whether to notify the callback, and restores its recorded rotation when the callback declines.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import org.b.a.a_2;

class SurfaceEventsHandler
{
  static private String LOG_TAG="vie@cap:surfaceHandler";
  /**
   * Marks the rotation and the angle as not yet known.
   */
  private static final int kUnitialized=-1;
  interface SurfaceEventsCallback
  {
    void cameraSurfaceChanged();
    boolean cameraSurfaceOrientationChanged(int surfaceOrientation);
    void surfaceReady();
    void surfaceDestroyed();
  }

  private SurfaceHolder _cameraSurfaceHolder;
  private volatile boolean _cameraSurfaceCreated;
  private final SurfaceEventsCallback _callback;
  private WeakReference<Context> _context;
  private Display _display;
  private int /*device orientation*/ _screenRotation=kUnitialized;
  private int /*device angle*/_sensorAngle=kUnitialized;

  private WeakReference<SurfaceView> _surfaceViewRef; //SurfaceView of _cameraSurfaceHolder
  private boolean _activityRotationEnabled=true;
  /**
   * Cached system auto-rotate result; null means it is read again on next use, and surface
   * destruction resets it.
   */
  private Boolean _systemAutoRotationEnabled;
  private Handler _handler;
  /**
   * Uptime of the last orientation update that was applied directly, used for the 33 ms limit.
   */
  private long _deviceAnglePrevMs;
  private MyOrientationEventListener _orientationListener;


  private final SurfaceHolder.Callback _surfaceTextureListener=new SurfaceHolder.Callback()
    {
      public void surfaceCreated(SurfaceHolder holder)
      {
        a_2.a(LOG_TAG,"surfaceCreated holder=" + holder);
        _cameraSurfaceCreated=true;
        _callback.surfaceReady();
      }

      public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height)
      {
        a_2.a(LOG_TAG,"onSurfaceTextureSizeChanged: w=" + width + ", h=" + height);
        // Forgetting the rotation makes the next rotation update always count as a change, so the
        // callback is told.
        _screenRotation=kUnitialized;
        onOrientationChanged(getDefaultDisplayOrientation());
        _callback.cameraSurfaceChanged();
      }

      public void surfaceDestroyed(SurfaceHolder holder)
      {
        a_2.a(LOG_TAG,"onSurfaceTextureDestroyed holder=" + holder);
        // Guarded so teardown runs once per created surface; it clears the cached rotation state
        // and cancels any pending deferred rotation check.
        if(_cameraSurfaceCreated)
        {
          _cameraSurfaceCreated=false;
          _screenRotation=kUnitialized;
          _sensorAngle=kUnitialized;
          _systemAutoRotationEnabled=null;
          unscheduleProc(_rotationCheckProc);
          _callback.surfaceDestroyed();
        }
      }
    };

  SurfaceEventsHandler(SurfaceEventsCallback callback)
  {
    _callback=callback;
  }

  void setContext(Handler handler)
  {
      _handler = handler;
  }

  void setCameraSurface(Context context, boolean autoRotateEnabled, final SurfaceView insertedCameraSurface)
  {
    a_2.a(LOG_TAG,"SetSurfaceForCamera insert=" + (insertedCameraSurface != null));
    if(!UiThread())
    {
      throw new RuntimeException("Must be called in Ui thread context only!");
    }
    // The previous context reference is cleared and replaced.
    if(_context != null)
    {
      _context.clear();
    }
    _context=new WeakReference<Context>(context);
    if(insertedCameraSurface != null)
    {
      // A new orientation listener is made for each inserted surface; it stays off until
      // startListenOrientationEvents.
      _orientationListener=new MyOrientationEventListener(_context.get());
      _surfaceViewRef=new WeakReference<>(insertedCameraSurface);
      _cameraSurfaceHolder=insertedCameraSurface.getHolder();
      a_2.a(LOG_TAG,"SetSurfaceForCamera _cameraSurfaceHolder=" + _cameraSurfaceHolder);
      _cameraSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      _cameraSurfaceHolder.addCallback(_surfaceTextureListener);
      // When the holder is not in the middle of creation, creation is reported by posting
      // surfaceCreated through _handler instead of waiting for the holder.
      boolean isSurfaceCreating = _cameraSurfaceHolder.isCreating();
      a_2.a(LOG_TAG,"setCameraSurface isSurfaceCreating=" + isSurfaceCreating);
      if(!isSurfaceCreating)
      {
          _handler.post(new Runnable() {
              @Override
              public void run() {
                  _surfaceTextureListener.surfaceCreated(_cameraSurfaceHolder);
              }
          });
      }
    }
    else
    {
      // Passing null removes the surface: references and the orientation listener are dropped, and
      // surfaceDestroyed is reported if a holder was set.
      a_2.a(LOG_TAG,"SetSurfaceForCamera remove, _cameraSurfaceHolder=" + _cameraSurfaceHolder + ", _surfaceTextureListener=" + _surfaceTextureListener);
      if(_surfaceViewRef != null)
      {
        _surfaceViewRef.clear();
      }
      _surfaceViewRef=null;
      if(_orientationListener != null)
      {
        _orientationListener.disable();
      }
      _orientationListener=null;
      if(_cameraSurfaceHolder != null)
      {
        _cameraSurfaceHolder.removeCallback(_surfaceTextureListener);
        _callback.surfaceDestroyed();
        _cameraSurfaceHolder=null;
      }
    }
    // Stored in both branches; false keeps the first computed screen rotation.
    _activityRotationEnabled=autoRotateEnabled;
  }

  void reset()
  {
    // Forces the display and the rotation to be looked up again, and turns activity rotation back
    // on.
    _display = null;
    _screenRotation = kUnitialized;
    _activityRotationEnabled = true;
  }

  void startListenOrientationEvents()
  {
    if(_orientationListener != null)
    {
      _orientationListener.enable();
    }
    onOrientationChanged(getDefaultDisplayOrientation());
  }

  /**
   * Maps the display rotation to 360 minus its degrees, so ROTATION_0 gives 360 and ROTATION_90
   * gives 270; gives kUnitialized when the context has been collected.
   */
  private int getDefaultDisplayOrientation() {
    if (_context.get() == null) {
      return kUnitialized;
    }
    final WindowManager windowManager = (WindowManager) _context.get().getSystemService(Context.WINDOW_SERVICE);
    final int orientation = windowManager.getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (orientation) {
      case Surface.ROTATION_0: degrees = 0; break;
      case Surface.ROTATION_90: degrees = 90; break;
      case Surface.ROTATION_180: degrees = 180; break;
      case Surface.ROTATION_270: degrees = 270; break;
    }
    return 360 - degrees;
  }

  /**
   * Turns the listener off and forgets both rotation values, so the next update starts fresh.
   */
  void stopListenOrientationEvents()
  {
    if(_orientationListener != null)
    {
      _orientationListener.disable();
    }
    _screenRotation=kUnitialized;
    _sensorAngle=kUnitialized;
  }

  final SurfaceHolder getSurfaceHolder()
  {
    return _cameraSurfaceHolder;
  }

  final boolean cameraSurfaceCreated()
  {
    return _cameraSurfaceCreated;
  }

  /**
   * True when called on the main looper's thread.
   */
  static boolean UiThread()
  {
    return (Looper.getMainLooper() == Looper.myLooper());
  }

  /**
   * Readings within 33 ms of the last direct update only store the angle and restart a 33 ms
   * timer, so a burst ends with one update using the latest angle; readings at 0, 10 and 20 ms
   * apply the first directly and the one from 20 ms at about 53 ms.
   */
  private void onOrientationChanged(int _deviceAngle)
  {
    long curTimeMs=SystemClock.uptimeMillis();
    if(curTimeMs - _deviceAnglePrevMs < 33)
    {
      _sensorAngle=_deviceAngle;
      scheduleProc(_rotationCheckProc, 33);
    }
    else
    {
      _deviceAnglePrevMs=curTimeMs;
      updateCameraSurfaceRotation(_deviceAngle);
    }
  }

  private void scheduleProc(Runnable proc, int afterMs)
  {
    // Removing first keeps at most one pending run of proc.
    unscheduleProc(proc);
    _handler.postDelayed(proc, afterMs);
  }

  private void unscheduleProc(Runnable proc)
  {
    _handler.removeCallbacks(proc);
  }

  /**
   * The display is looked up once and cached until reset; ROTATION_180 and an unavailable display
   * both map to 0.
   */
  private int getScreenRotation()
  {
    if(_display == null)
    {
      try
      {
        _display=((WindowManager)_context.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      }
      catch(Throwable th)
      {
        a_2.a(LOG_TAG,"getScreenRotation -- failed, error=" + th.getMessage());
      }
    }
    if(_display == null)
    {
      return 0;
    }
    switch(_display.getRotation())
    {
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_270:
        return 270;
      default:
        return 0;
    }
  }

  /**
   * Deferred update using the latest stored angle; skipped once stop or surface destruction has
   * cleared the angle.
   */
  private final Runnable _rotationCheckProc=new Runnable()
    {
      public void run()
      {
        if(_sensorAngle != kUnitialized)
        {
          updateCameraSurfaceRotation(_sensorAngle);
        }
      }
    };

  private class MyOrientationEventListener extends OrientationEventListener
  {
    MyOrientationEventListener(Context context)
    {
      super(context);
    }

    @Override
    public void onOrientationChanged(int deviceAngle)
    {
      // Sends every sensor reading into the rate-limited path.
      SurfaceEventsHandler.this.onOrientationChanged(deviceAngle);
    }
  }

  /**
   * With screen rotation enabled, the callback is told whenever the display rotation differs from
   * the recorded one; with it disabled, only the first call after the rotation was cleared
   * notifies.
   */
  private void updateCameraSurfaceRotation(int sensorAngle)
  {
    sensorAngle=VideoCapture.nearestAngle(sensorAngle);
    int lastRotation=_screenRotation;
    boolean rotationChanged;
    if(screenRotationEnabled())
    {
      _screenRotation=getScreenRotation(); // calc correction value
      rotationChanged=_screenRotation != lastRotation; // have to re-set surface
    }
    else
    {
      if(_screenRotation == kUnitialized) // if rotation disabled, initialize device rotation angle value one time
      {
        _screenRotation=getScreenRotation(); // calc correction value
        rotationChanged=true; // have to set surface
      }
      else
      {
        rotationChanged=false; // ignore, have nothing doing
      }
    }
    if(rotationChanged)
    {
      a_2.a(LOG_TAG,"updateCameraSurfaceRotation sensorAngle=" + sensorAngle + ", _screenRotation=" + _screenRotation);
      // When the callback returns false, the previous rotation is restored, so the next update
      // sees the change again and retries.
      if(!_callback.cameraSurfaceOrientationChanged(sensorAngle))
      {
          _screenRotation=lastRotation;
      }
    }
  }

  /**
   * False when the activity disallows rotation; otherwise the system auto-rotate setting is read
   * once and cached, and it counts as on only when the setting is present and non-zero and the
   * orientation listener exists and can detect orientation.
   */
  private boolean screenRotationEnabled()
  {
    if(!_activityRotationEnabled)
    {
      return false;
    }
    if(_systemAutoRotationEnabled != null)
    {
      return _systemAutoRotationEnabled.booleanValue();
    }
    int value=Settings.System.getInt(_context.get().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
    _systemAutoRotationEnabled=(value != -1) && (value != 0) && _orientationListener != null && _orientationListener.canDetectOrientation();
    a_2.a(LOG_TAG,"screenRotationEnabled enabled=" + _systemAutoRotationEnabled + ", _activityRotationEnabled=" + _activityRotationEnabled);
    return _systemAutoRotationEnabled;
  }
}
