/*
 * Turns touch input on Android views into mouse-style calls to native code identified by a long
 * handle. StartObservingViewEvents installs one shared touch listener on each view and lazily
 * builds one gesture detector and one scale detector shared by all views. Every touch goes first
 * to the scale detector, then to the gesture detector, whose callbacks forward down, up, click,
 * double-click, move, long-press and zoom events with the touched view and its coordinates.
 * _selectedView records the view of the latest touch so the detector callbacks, which receive no
 * view, can pass it on. Destroy and setNativeHandler replace the handle those calls carry, and
 * StopObservingViewEvents detaches a view and waits for a touch still being handled.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import org.b.a.Logger;

class WindowEventsListener
{
    private static final String LOG_TAG = "[event_listener]";
    private Context   _workingContext;
    private long      _nativeHandler;
    /**
     * Guards the writes to _nativeHandler made by Destroy and setNativeHandler.
     */
    private final ReentrantLock _nativeLock = new ReentrantLock();

    protected WindowEventsListener(Context theContext, long nativeHandler) {
        _workingContext = theContext;
        _nativeHandler = nativeHandler;
        // The gesture detector is given this main-looper Handler, so its delayed callbacks such as
        // long press and confirmed single tap run on the main thread.
        _handler = new Handler(Looper.getMainLooper());
    }

    protected static WindowEventsListener Create(Context theContext, long nativeHandler) {

        WindowEventsListener eventsListener = new WindowEventsListener(theContext,
                                                                       nativeHandler);
        return eventsListener;
    }

    /**
     * After Destroy the handle is 0, and every later native call carries 0 until setNativeHandler
     * supplies a new one.
     */
    protected void Destroy() {
        _nativeLock.lock();
        _nativeHandler = 0;
        _nativeLock.unlock();
    }
    
    protected void setNativeHandler(long nativeHandler) {
        _nativeLock.lock();
        _nativeHandler = nativeHandler;
        _nativeLock.unlock();
    }   

    // Public hooks for view events and gestures
    protected void StartObservingViewEvents(View view) {
      // A view already in the list is left alone, so calling this twice does not register it
      // twice.
      if(_observableViews.indexOf(view) != -1) {
        return; // already in the list => is now observing
      }

      // Looper.prepare throws when the thread already has a Looper, hence the check.
      if(Looper.myLooper() == null)
      {
        Looper.prepare();
      }

      // Both detectors are created on the first call and then shared by every observed view; later
      // calls reuse them.
      if(_gestureDetector == null) {
        _gestureDetector = new GestureDetector(_workingContext,
                                               new GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown makes the touch listener return true for ACTION_DOWN,
            // which keeps Android delivering the rest of the gesture to the view.
            @Override
            public boolean onDown(MotionEvent event) { 

              Logger.log(LOG_TAG, "onDown");
              nativeOnMouseDown(_nativeHandler, _selectedView, event.getX(), event.getY());
              return true;
            }

            // Single taps
            @Override
            public boolean onSingleTapUp(MotionEvent event) { 
              Logger.log(LOG_TAG, "onSingleTapUp");
              nativeOnMouseUp(_nativeHandler, _selectedView, event.getX(), event.getY());
              return false;
            }

            // Confirmed single taps (not followed by a second tap)
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
              Logger.log(LOG_TAG, "onSingleTapConfirmed");
              nativeOnMouseClick(_nativeHandler, _selectedView, event.getX(), event.getY());
              return false;
            }

            // Drags
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
              Logger.log(LOG_TAG, "onScroll");
              nativeOnMouseMoved(_nativeHandler, _selectedView, e2.getX(), e2.getY());
              return false;
            }

            // Double taps
            @Override
            public boolean onDoubleTap(MotionEvent event) {
              Logger.log(LOG_TAG, "onDoubleTap");
                nativeOnMouseDblClick(_nativeHandler, _selectedView, event.getX(), event.getY());
                return false;
            }

            // Long presses
            @Override
            public void onLongPress(MotionEvent event) {
              Logger.log(LOG_TAG, "onLongPress");
              nativeOnMouseLongPress(_nativeHandler, _selectedView, event.getX(), event.getY());
            }

            }, _handler // run in main thread
        );
      }
      if(_scaleGestureDetector == null) {
         _scaleGestureDetector = new ScaleGestureDetector(_workingContext, 
                                                          new ScaleGestureDetector.OnScaleGestureListener() {

            // Focus point captured when a pinch begins; every zoom call of that pinch reports this
            // fixed point rather than the moving focus.
            float    _startZoomX;
            float    _startZoomY;
            // Span seen on the previous accepted onScale call; 0 marks a pinch that has just
            // begun.
            float    _prevDistance;
            
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if(detector.isInProgress()) {
                    Logger.log(LOG_TAG, "onScale _prevDistance=" + _prevDistance);
                    float dist = detector.getPreviousSpan();
                    // The first onScale after onScaleBegin only records the span; returning false
                    // tells ScaleGestureDetector to keep its previous span, so the next scale
                    // factor covers both events.
                    if(_prevDistance == 0) {
                        _prevDistance = dist;
                        return false;
                    }
                    float scalePower = detector.getScaleFactor();
                    // Only the sign of the span change is kept, as plus or minus 5: a span of 220
                    // after 200 gives 5.0, 190 after 200 gives -5.0, and equal spans give -5.0.
                    float direction = dist - _prevDistance > 0 ? 5.0f : -5.0f;
                    // The factor accumulates across all pinches and views and is not reset here;
                    // 1.0 times 1.2 gives 1.2, while 4.5 times 1.2 gives 5.4, which is clamped to
                    // 5.0.
                    _scaleFactor *= scalePower;
                    // Don't let the object get too small or too large.
                    _scaleFactor = Math.max(0.1f, Math.min(_scaleFactor, 5.0f));
                    nativeOnMouseOnZoom(_nativeHandler, _selectedView, _startZoomX, _startZoomY, direction, _scaleFactor);
                    _prevDistance = dist;
                }
                return true;
            }
            
            // A pinch starts with a mouse-up at the focus point, ending the press reported by
            // onDown before zoom calls follow, and clears _prevDistance so the next onScale only
            // records the span.
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                _startZoomX = detector.getFocusX();
                _startZoomY = detector.getFocusY();
                nativeOnMouseUp(_nativeHandler, _selectedView, _startZoomX, _startZoomY);
                _prevDistance = 0;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
      }
      
      // Every view shares this one listener instance, and with it the same stop latch.
      view.setOnTouchListener(_simpleOnTouchListener);
      _observableViews.add(view);
    }
    
    protected void StopObservingViewEvents(View view) {
      if(_observableViews.indexOf(view) == -1) {
        return; // already removed from the list or was not added => not observing
      }
      // Detaching the listener first keeps new touches from reaching this class before waiting for
      // one already running.
      view.setOnTouchListener(null);

      _handler.removeCallbacks(null);
      _simpleOnTouchListener.waitForCompletion();

      _observableViews.remove(view);
    }
    
    
    // Private, event handling part
    // Stuff for directing UI events to UI thread:
    private Handler          _handler;
    
    private List<View>         _observableViews = new ArrayList<View>();

    private GestureDetector      _gestureDetector;
    private ScaleGestureDetector _scaleGestureDetector;
    /**
     * Zoom scale sent to native code, kept within 0.1 to 5.0.
     */
    private float                _scaleFactor = 1.0f;

    private Map<View, View.OnTouchListener> _userTouchListener = new HashMap<View, View.OnTouchListener>();
    
    
    /**
     * View of the latest touch, set in onTouch before the detectors run.
     */
    private View _selectedView;

    /**
     * Each native call takes the current handle and view first, then coordinates relative to the
     * view as given by MotionEvent.
     */
    protected native void nativeOnMouseMoved(long handle, View view, float x, float y);
    protected native void nativeOnMouseClick(long handle, View view, float x, float y);
    protected native void nativeOnMouseDblClick(long handle, View view, float x, float y);
    /**
     * x and y are the pinch focus point, direction is plus or minus 5 and scale is the clamped
     * cumulative factor.
     */
    protected native void nativeOnMouseOnZoom(long handle, View view, float x, float y, float direction, float scale);
    
    protected native void nativeOnMouseDown(long handle, View view, float x, float y);
    protected native void nativeOnMouseLongPress(long handle, View view, float x, float y);
    protected native void nativeOnMouseUp(long handle, View view, float x, float y);
    
     // touch listener that lets StopObservingViewEvents wait for a touch in progress
     private final SimpleOnTouchListener _simpleOnTouchListener = new SimpleOnTouchListener();
     private class SimpleOnTouchListener implements View.OnTouchListener {
         /**
          * _processingTouch marks that onTouch is running; _stopping tells it that a stop is
          * waiting on the latch.
          */
         private volatile boolean _processingTouch;
         private volatile boolean _stopping;
         /**
          * A single-count latch that onTouch releases when it finishes while a stop is pending.
          */
         private final CountDownLatch _stopLatch = new CountDownLatch(1);

         @Override
         public boolean onTouch(View view, final MotionEvent event) {
             _processingTouch = true;
             _selectedView = view;
             // The scale detector sees every event, before the gesture detector and whatever that
             // one decides.
             _scaleGestureDetector.onTouchEvent(event);
             final int action        = event.getAction();
             // Masking drops the pointer index bits, so ACTION_POINTER_UP stays distinct from
             // ACTION_UP, which only arrives when the last finger lifts.
             final int eventCode     = action & MotionEvent.ACTION_MASK;
             final boolean isLastTap = eventCode == MotionEvent.ACTION_UP;

             // This result decides both whether an up is sent below and whether the view is told
             // the event was consumed.
             final boolean gestured  = _gestureDetector.onTouchEvent(event);
             if (isLastTap && !gestured) { // send "up" event when the gesture detector did not handle it
                 nativeOnMouseUp(_nativeHandler, _selectedView, event.getX(), event.getY());
             }
             // Counting down only after the event is handled lets a waiting
             // StopObservingViewEvents return once this touch is done.
             if (_stopping) {
                 _stopLatch.countDown();
             }
             _processingTouch = false;
             Logger.log(LOG_TAG, "onTouch: _gestureDetector.onTouchEvent=" + gestured);
             return gestured;
         }

         /**
          * Blocks only while a touch is marked as in progress, otherwise returns at once; an
          * interrupted wait is logged and the method still returns.
          */
         void waitForCompletion() {
             _stopping = true;
             if (_processingTouch) {
                 try {
                     _stopLatch.await();
                 } catch (Exception e) {
                     Logger.log(LOG_TAG, "waitForCompletion error=" + e.getMessage());
                  }
             }
             _stopping = false;
         }
     }
}
