/*
 * Connects native video-engine code to the Android legacy Camera API: native code gets an instance
 * from Create, drives it through StartCapture, StopCapture and the Set* and StillImageCapture
 * methods, and receives preview frames, pause and resume, errors and focus-point changes through
 * the native callbacks. Camera work runs on a dedicated HandlerThread owned by the inner
 * CameraThreadedWrapper, which turns each request into a queued command code and blocks the caller
 * for the synchronous ones. The preview surface is supplied separately through the static
 * SetSurfaceForCamera; when no surface exists yet, a start is deferred until surfaceReady reports
 * one. State crosses threads through volatile flags, the lock-guarded _videoCaptureDevice and the
 * static weak references to the context, surface and live instance.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

import org.b.a.Logger;

public class VideoCapture implements FocusControl.FocusListener, SurfaceEventsHandler.SurfaceEventsCallback {

    public static String LOG_TAG = "vie@cap:capture";

    /**
     * Flash mode codes taken by SetFlashMode; doSetFlashMode maps any code other than ON or AUTO
     * to the camera's off mode.
     */
    static final int FLASH_MODE_OFF = 0;
    static final int FLASH_MODE_ON = 1;
    static final int FLASH_MODE_AUTO = 2;

    static final int TORCH_MODE_OFF = 0;
    static final int TORCH_MODE_ON = 1;

    static final int TORCH_ACTIVATION_TIMEOUT_MS = 200;
    static final int TORCH_DISABLE_TIMEOUT_MS = 750;

    /**
     * Filled by getPixelFormatInfo in StartCapture; its bitsPerPixel is what preparePreview uses
     * to size preview buffers.
     */
    PixelFormat _pixelFormat = new PixelFormat();
    private CaptureCapabilityAndroid _currentCapability;

    /**
     * Set after the first preview frame raises the priority of the thread delivering frames, so
     * that call is made once per instance.
     */
    private boolean _threadPrioritySet;
    private SurfaceEventsHandler _surfaceEventsHandler;
    /**
     * Two buffers are queued, so the camera can fill one while the other is still being handed to
     * native code.
     */
    private final int PREVIEW_BUFFERS_COUNT = 2;
    /**
     * Bytes per preview frame for the current size and format, or -1 after doStop; onPreviewFrame
     * drops frames whose length differs.
     */
    private int _expectedFrameSize;
    /**
     * Decided once per instance from the device identifier; when false, preview frames arrive
     * through setPreviewCallback without recycled buffers.
     */
    private boolean _usePreAllocatedBufferForPreview = usePreAllocatedBuffersForPreview();
    private int PIXEL_FORMAT = ImageFormat.NV21;
    /**
     * Base rotation from calcFrameAngle; it is summed with _correctionAngle and the user rotation
     * in getFrameRotation.
     */
    private int _frameAngle;
    private int _correctionAngle;
    private Handler _handler; // posts work to the video capture thread
    /**
     * Compared by isPortrait against surface angles; it starts as kUnitialized (-1).
     */
    private int _nativePortraitOrientation = kUnitialized;
    private List<String> _supportedFocusModes;
    /**
     * Guards reads and writes of _videoCaptureDevice that happen outside the worker thread,
     * together with the native calls that use its handle.
     */
    private final Object _captureDeviceLock = new Object();
    private List<String> _supportedFlashModes;
    /**
     * True from the moment a still capture is requested until the frame carrying it is consumed;
     * StillImageCapture refuses a new photo meanwhile.
     */
    private volatile boolean _performingPhoto;
    /**
     * Written on the worker thread by doStart and doStop, read from caller and callback threads,
     * hence volatile.
     */
    private volatile boolean _started;
    /**
     * Covers the window inside doStart before _started is set, so started() already reports true
     * while the camera opens.
     */
    private boolean _starting;
    /**
     * Set when StartCapture cannot run yet for lack of a surface; surfaceReady then issues the
     * start, and StopCapture cancels the pending start.
     */
    private boolean _waitingSurfaceCreation;

    // assigned under _captureDeviceLock
    private VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice _videoCaptureDevice;
    private int _openedCameraIndex = kUnitialized; // update it every time we open camera
    /**
     * -1 means no mode requested; both values are reset by doStop so a new session starts clean.
     */
    private int _torchMode = -1;
    private int _flashMode = -1;
    /**
     * Remembered even while stopped, so the next doStart applies the flash mode and
     * doCaptureStillImage picks the takePicture path.
     */
    private boolean _photoWithFlash;
    private volatile boolean _makePhoto; // written from _makePhotoProc, read from onPreviewFrame(...)
    /**
     * Weak, so this static does not keep a closed instance alive; the constructor replaces it and
     * static methods reach the live instance through it.
     */
    private static WeakReference<VideoCapture> _captureInstance;
    /**
     * Held weakly so these statics never keep the activity context or the view alive on their own.
     */
    private static WeakReference<Context> _workingContext;
    private static WeakReference<SurfaceView> _cameraSurface;
    private static boolean _activityRotationEnabled;
    private static int kUnitialized = -1;

    /**
     User defined rotation, added to the frame rotation computed by {@link #calcFrameAngle(int, int)}
     and the device specific correction. Set it via {@link #SetUserDefinedPreviewRotation(int)}.
     */
    private static int _userDefinedFrameRotation;

    /**
     * Runs on the worker thread after a short delay; raising _makePhoto makes the next preview
     * frame be delivered to native code marked as a photo.
     */
    private final Runnable _makePhotoProc = new Runnable() {
        @Override
        public void run() {
            Logger.log(LOG_TAG, "_makePhotoProc!");

            _performingPhoto = true;
            _makePhoto = true;
        };
    };
    /**
     * Owns the camera, the worker thread and the command queue; every camera call goes through it.
     */
    private CameraThreadedWrapper  _cameraWrapper = new CameraThreadedWrapper();

    /**
     * Each native callback receives the nativeCapture handle of the current device as its handle
     * argument.
     */
    native void nativeOnResume(long handle);

    native void nativeOnPause(long handle);

    native void nativeOnError(long handle);

    /**
     * w and h are -1 for ordinary preview frames and the decoded bitmap size for a flash photo;
     * tick is always passed as 0 by this class.
     */
    native void nativeProvideCameraFrame(byte[] data, int size, long handle, int w, int h, int frameRotation, boolean makePhoto, boolean photoWithFlash, long tick);

    native void nativeOnVideoCapturePOIStateChanged(boolean userTouch, float x, float y, long handle);

    /**
     * Records the device and requested capability first, so a deferred start can use them later;
     * it returns -1 only when the worker thread or its surface binding cannot be prepared, and
     * returns 0 both when the camera was started and when the start was deferred.
     */
    private int StartCapture(VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice videoCaptureDevice,
                             int width, int height, int maxFrameRate) {

        Logger.log(LOG_TAG, String.format(Locale.US, "VideoCapture.StartCapture: w=%d, h=%d, fps=%s, front=%b >>>", width, height, maxFrameRate, videoCaptureDevice.frontCamera) + ", captureDevice="+videoCaptureDevice);
        synchronized (_captureDeviceLock) {
            _videoCaptureDevice = videoCaptureDevice;
        }
        _currentCapability = new CaptureCapabilityAndroid();
        _currentCapability.width = width;
        _currentCapability.height = height;
        _currentCapability.maxFPS = maxFrameRate;

        // Fills _pixelFormat for NV21, which preparePreview needs to compute the frame size.
        PixelFormat.getPixelFormatInfo(PIXEL_FORMAT, _pixelFormat);

        // Without a context and surface there is nothing to preview into, so the start is recorded
        // as pending and reported as successful.
        if (!parentFrameForCameraAdded()) {
            _waitingSurfaceCreation = true;
            Logger.log(LOG_TAG, "VideoCapture.StartCapture: parentFrame || context not set, skip <<<");

            return 0;
        }

        if (!prepareHandlerThread()) {
            Logger.log(LOG_TAG, "VideoCapture.StartCapture -- FAILED, prepareHandlerThread -- ERROR <<<");
            return -1;
        }

        // The surface view exists but its surface does not yet, so surfaceReady will perform the
        // start.
        if (!_surfaceEventsHandler.cameraSurfaceCreated()) {
            _waitingSurfaceCreation = true;
            Logger.log(LOG_TAG, "VideoCapture.StartCapture: camera surface not ready, skip <<<");
            return 0;
        }

        // Synchronous: the caller is blocked until doStart has run on the worker thread.
        _cameraWrapper.startCapture(true);
        Logger.log(LOG_TAG, "VideoCapture.StartCapture <<<");
        return 0;
    }

    /**
     * Stops the camera synchronously, then ends the worker thread, and only then drops the device,
     * so a stop already running can still reach the device.
     */
    private int StopCapture() {
        Logger.log(LOG_TAG, "VideoCapture.StopCapture _started="+_started+" >>>");

        _waitingSurfaceCreation = false;
        // The stop must be handled before the thread is quit; otherwise the camera would stay open
        // with no thread left to release it.
        _cameraWrapper.stopCapture(true);
        _cameraWrapper.stopHandlerThread();
        synchronized (_captureDeviceLock) {
            _videoCaptureDevice = null;
        }

        Logger.log(LOG_TAG, "VideoCapture.StopCapture _started="+_started+" <<<");

        return 0;
    }

    /**
     * Called once the surface exists; a start queued here and the preview rebinding queued after
     * it both run on the worker thread in that order, and native code is told to resume only if
     * capture is started or starting.
     */
    @Override
    public void surfaceReady() {
        Logger.log(LOG_TAG, "VideoCapture.surfaceReady: _started="+_started+", _waitingSurfaceCreation="+_waitingSurfaceCreation+", _currentCapability="+_currentCapability+", _videoCaptureDevice="+_videoCaptureDevice+" >>>");

        // a start requested before the surface existed is performed now
        if (_waitingSurfaceCreation) {
            _cameraWrapper.startCapture(false);
            _waitingSurfaceCreation = false;
        }
        // Queued after any start above, so it rebinds the preview display only once the camera has
        // been opened.
        _cameraWrapper.onCameraSurfaceChanged();

        boolean started = _cameraWrapper.started();
        synchronized (_captureDeviceLock) {
            if (_videoCaptureDevice != null && started) {
                nativeOnResume(_videoCaptureDevice.nativeCapture);
            }
        }
        // Lets the focus control recompute its mapping for the new container size.
        _cameraWrapper.containerSizeChanged();
        Logger.log(LOG_TAG, "VideoCapture.surfaceReady <<<");
    }

    /**
     * Only an open, started camera with a known capability needs its focus area recomputed after a
     * size change.
     */
    @Override
    public void cameraSurfaceChanged() {
        Logger.log(LOG_TAG, "cameraSurfaceChanged: _started="+_started+", _currentCapability="+_currentCapability+", activeState="+_cameraWrapper.activeState());
        if (_cameraWrapper.activeState() && _currentCapability != null && _started) {
            _cameraWrapper.containerSizeChanged();
        }
    }

    /**
     * Tells native code capture is paused while the camera was started or starting; the camera
     * itself is not stopped here.
     */
    @Override
    public void surfaceDestroyed() {
        Logger.log(LOG_TAG, "surfaceDestroyed >>>");
        boolean started = _cameraWrapper.started();
        synchronized (_captureDeviceLock) {
            if (_videoCaptureDevice != null && started) {
                Logger.log(LOG_TAG, "VideoCapture.nativeOnPause");
                nativeOnPause(_videoCaptureDevice.nativeCapture);
            }
        }
        Logger.log(LOG_TAG, "surfaceDestroyed <<<");
    }

    // a null cameraSurface detaches the surface from the current capture instance
    public static void SetSurfaceForCamera(Context context, boolean activityRotationEnabled, SurfaceView cameraSurface) {
        Logger.log(LOG_TAG, "SetSurfaceForCamera cameraSurface="+cameraSurface+", _captureInstance="+_captureInstance);
        // A non-null surface is stored, and if a capture instance is alive its worker thread and
        // surface binding are prepared right away.
        if (cameraSurface != null) {
            _activityRotationEnabled = activityRotationEnabled;
            _workingContext = new WeakReference<>(context);
            _cameraSurface = new WeakReference<>(cameraSurface);

            // surface may be added after VideoCapture is created, handle it here
            if (_captureInstance != null && _captureInstance.get() != null) {
                _captureInstance.get().prepareHandlerThread();
            }
        } else {
            // surface will be "destroyed" soon
            if (_captureInstance != null && _captureInstance.get() != null) {
                _captureInstance.get().removeSurface();
            }
            _workingContext = null;
            _cameraSurface = null;
        }
    }

    /**
     * Detaches the surface from the events handler while the stored context is still reachable,
     * before the static references are dropped.
     */
    private void removeSurface() {
        if (_surfaceEventsHandler != null && _workingContext != null && _cameraSurface != null) {
            _surfaceEventsHandler.setCameraSurface(_workingContext.get(), _activityRotationEnabled, null);
        }
    }

    /**
     * Makes sure the worker thread, its Handler and the SurfaceEventsHandler exist, then binds
     * context and surface on the UI thread; it returns true only if that binding was performed.
     */
    private boolean prepareHandlerThread() {
        Logger.log(LOG_TAG, "prepareHandlerThread _handler="+_handler+", _started="+_started+", this="+this);

        // Does nothing when the thread already exists, so repeated calls reuse one thread and one
        // Handler.
        _cameraWrapper.startHandlerThread();

        if (_handler == null) {
            Looper looper = _cameraWrapper.getLooper();
            if (looper == null) return false;

            _handler = new Handler(looper);
        }
        if (_surfaceEventsHandler == null) {
            _surfaceEventsHandler = new SurfaceEventsHandler(this);
        }
        boolean ready = false;
        try {
            // The surface binding must run on the UI thread; when already there it is done inline.
            if (SurfaceEventsHandler.UiThread()) {
                _surfaceEventsHandler.setContext(_handler);
                _surfaceEventsHandler.setCameraSurface(_workingContext.get(), _activityRotationEnabled, _cameraSurface.get());
                ready = true;
            } else {
                // Otherwise the binding is posted to the main looper and this thread waits until
                // it has run.
                final CountDownLatch latch = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(LOG_TAG, "prepareHandlerThread --> latched, setting parentFrame, context!");
                        if (_workingContext != null && _cameraSurface != null) {
                            _surfaceEventsHandler.setContext(_handler);
                            _surfaceEventsHandler.setCameraSurface(_workingContext.get(), _activityRotationEnabled, _cameraSurface.get());
                        }
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                    // The references may have been cleared by SetSurfaceForCamera(null) in the
                    // meantime, in which case the posted task skipped the binding.
                    ready = _workingContext != null && _cameraSurface != null;
                } catch (InterruptedException e) {
                    Logger.log(LOG_TAG, "prepareHandlerThread error="+e.getMessage());
                }
            }
        } catch (Throwable err) {
            // Any failure, including a missing context or surface reference, leaves ready false.
            Logger.log(LOG_TAG, "prepareHandlerThread failed, error="+err.getMessage());
        }

        Logger.log(LOG_TAG, "prepareHandlerThread <<<");
        return ready;
    }

    /**
     * True only while both weak references are set and their targets are still alive.
     */
    private boolean parentFrameForCameraAdded() {
        Logger.log(LOG_TAG, "parentFrameForCameraAdded _workingContext="+_workingContext+", _workingContext.get="+(_workingContext!=null ? _workingContext.get() : null)+", _cameraSurface="+_cameraSurface+", _cameraSurface.get="+(_cameraSurface!=null ? _cameraSurface.get() : null));
        return _workingContext != null && _workingContext.get() != null &&
               _cameraSurface != null  && _cameraSurface.get() != null;
    }

    /**
     * Serialises camera operations on the worker thread: each public call stores its argument in a
     * _requested field, appends a command code to _commands and posts _threadProc once, and
     * _threadProc removes one command per run.
     */
    private class CameraThreadedWrapper implements android.hardware.Camera.PreviewCallback {

        /**
         * Commands 0 to 6 are synchronous and make the caller wait; 7 to 9 are posted without
         * waiting.
         */
        private static final int CMD_START      = 0;
        private static final int CMD_STOP       = 1;
        private static final int CMD_CAPTURE_STILL_IMAGE = 2;
        private static final int CMD_SET_FLASH_MODE      = 3;
        private static final int CMD_SET_TORCH_MODE      = 4;
        private static final int CMD_SET_ZOOM    = 5;
        private static final int CMD_FOCUS_POINT = 6;

        private static final int CMD_START_ASYNC = 7;
        private static final int CMD_STOP_ASYNC  = 8;
        private static final int CMD_UPDATE_PREVIEW_DISPLAY_ASYNC  = 9;

        private Camera      _camera;
        private FocusControl _focusControl;
        private Camera.Parameters _parameters;
        private boolean     _zoomSupported;
        private int         _maxZoom;
        /**
         * Handed from the caller to the worker through these fields; if two commands of the same
         * kind are queued, both run with the latest value.
         */
        private int         _requestedFlashMode = -1;
        private int         _requestedTorchMode = -1;
        private float         _requestedZoom;
        private PointF      _requestedFocusPoint;
        private HandlerThread _handlerThread;
        private boolean       _threadStarted;

        /**
         * Guarded by _commandsLock, since commands are added from caller threads and removed on
         * the worker thread.
         */
        private Queue<Integer> _commands = new LinkedList<>();
        private final Object _commandsLock = new Object();

        /**
         * Shared by synchronous commands: callers await it and _threadProc counts it down after
         * running a synchronous command.
         */
        private volatile CountDownLatch _latch;

        Camera.Parameters getCameraParameters() {
            return _parameters;
        }

        Looper getLooper() {
            return _handlerThread != null ? _handlerThread.getLooper() : null;
        }

        boolean activeState() {
            return _camera != null;
        }

        /**
         * Creates and starts the worker thread only if none exists.
         */
        void startHandlerThread() {
            Logger.log(LOG_TAG, "CameraWrapper.startHandlerThread _handlerThread="+_handlerThread);
            if (_handlerThread == null) {
                _handlerThread = new HandlerThread("video_capture_java");
                _handlerThread.start();
                _threadStarted = true;
            }
        }

        /**
         * On API 18 and later quitSafely lets messages already due, such as a queued stop, finish
         * before the looper ends; join then waits for the thread to exit.
         */
        void stopHandlerThread() {
            Logger.log(LOG_TAG, "CameraWrapper.stopHandlerThread _handlerThread="+_handlerThread);

            try {
                if (Build.VERSION.SDK_INT >= 18) {
                    _handlerThread.quitSafely();
                } else {
                    _handlerThread.quit();
                }
                _handlerThread.join();
            } catch (Throwable err) {
                Logger.log(LOG_TAG, "Failed to stop worker thread, exception=" + err.getMessage());
            }

            _handlerThread = null;
            _threadStarted = false;
        }

        /**
         * sync selects between blocking and fire-and-forget start commands; the thread is created
         * here if it is not running.
         */
        void startCapture(boolean sync) {
            Logger.log(LOG_TAG, "CameraWrapper.startCapture _threadStarted="+_threadStarted+", sync="+sync+", >>>");
            if (!_threadStarted) {
                startHandlerThread();
                _threadStarted = true;
            }
            processCommand(sync ? CMD_START : CMD_START_ASYNC);
            Logger.log(LOG_TAG, "CameraWrapper.startCapture _threadStarted="+_threadStarted+" <<<");
        }

        void onCameraSurfaceChanged() {
            Logger.log(LOG_TAG, "CameraWrapper.onCameraSurfaceChanged _threadStarted="+_threadStarted+" >>>");
            processCommand(CMD_UPDATE_PREVIEW_DISPLAY_ASYNC);
            Logger.log(LOG_TAG, "CameraWrapper.onCameraSurfaceChanged <<<");
        }

        /**
         * The requested modes are cleared right after the stop is queued, so an old request is not
         * replayed.
         */
        void stopCapture(boolean sync) {
            Logger.log(LOG_TAG, "CameraWrapper.stopCapture _threadStarted="+_threadStarted+", sync="+sync+" >>>");
            processCommand(sync ? CMD_STOP : CMD_STOP_ASYNC);
            // reset state for flash & torch
            _requestedFlashMode = -1;
            _requestedTorchMode = -1;
            Logger.log(LOG_TAG, "CameraWrapper.stopCapture <<<");
        }

        /**
         * Returns false when no Handler exists yet or the wait was interrupted.
         */
        boolean setFlashMode(int value) {
            _requestedFlashMode = value;
            return processCommand(CMD_SET_FLASH_MODE);
        }

        boolean setTorchMode(int value) {
            _requestedTorchMode = value;
            return processCommand(CMD_SET_TORCH_MODE);
        }

        boolean captureStillImage() {
            return processCommand(CMD_CAPTURE_STILL_IMAGE);
        }

        /**
         * No effect until a focus control exists, which happens only after a camera has been
         * opened.
         */
        void containerSizeChanged() {
            if (_focusControl != null) {
                _focusControl.containerSizeChanged();
            }
        }

        void onRotated(int angle) {
            if (_focusControl != null) {
                _focusControl.onRotated(angle);
            }
        }

        void setZoom(float value) {
            _requestedZoom = value;
            processCommand(CMD_SET_ZOOM);
        }

        void moveFocusAtPoint(float x, float y) {
            _requestedFocusPoint = new PointF(x, y);
            processCommand(CMD_FOCUS_POINT);
        }

        /**
         * Returns false when there is no Handler or the wait was interrupted, otherwise true after
         * posting, and for synchronous commands after they have run.
         */
        boolean processCommand(int cmd) {
            Logger.log(LOG_TAG, "processCommand cmd="+cmd+", _handler="+_handler);
            boolean result = false;
            if (_handler == null) return false;
            if (isCommandSync(cmd) && _latch == null) _latch = new CountDownLatch(1);

            synchronized (_commandsLock) {
                // A stop discards queued commands, so the next posted _threadProc run picks up the
                // stop and later runs find the queue empty.
                if (cmd == CMD_STOP) {
                    _commands.clear();
                    _handler.removeCallbacks(null);
                }
                _commands.add(cmd);
            }
            // One post per command keeps the number of _threadProc runs equal to the number of
            // queued commands.
            _handler.post(_threadProc);
            if (isCommandSync(cmd)) {
                try {
                    _latch.await();
                } catch (InterruptedException e) {
                    return result;
                }
            }
            result = true;
            return result;
        }

        private final Runnable _threadProc = new Runnable() {
            @Override
            public void run() {
                Integer cmd;
                synchronized (_commandsLock) {
                    // An empty queue means a stop cleared this run's command, so the run ends
                    // without doing anything.
                    if (_commands.isEmpty()) return;
                    cmd = _commands.poll();
                    if (cmd == null) return;
                }

                try {
                    switch (cmd) {
                        case CMD_START:
                            doStart();
                            break;
                        case CMD_STOP:
                            doStop(false);
                            break;
                        case CMD_FOCUS_POINT:
                            doMoveFocus(_requestedFocusPoint);
                            break;
                        case CMD_CAPTURE_STILL_IMAGE:
                            doCaptureStillImage();
                            break;
                        case CMD_SET_FLASH_MODE:
                            doSetFlashMode(_requestedFlashMode);
                            break;
                        case CMD_SET_TORCH_MODE:
                            doSetTorchMode(_requestedTorchMode);
                            break;
                        case CMD_SET_ZOOM:
                            doSetZoom(_requestedZoom);
                            break;

                        case CMD_START_ASYNC:
                            doStart();
                            break;
                        case CMD_STOP_ASYNC:
                            doStop(false);
                            break;

                        case CMD_UPDATE_PREVIEW_DISPLAY_ASYNC:
                            doUpdatePreview();
                            break;
                    }
                } catch (Throwable err) {
                    // A failing command is logged and the worker thread keeps running.
                    Logger.log(LOG_TAG, "_threadProc.run error during processing, cmd=" + cmd + ", err=" + err.getMessage());
                }
                // Counted down even when the command threw, so a waiting caller is released.
                if (isCommandSync(cmd)  && _latch != null) _latch.countDown();
            }
        };

        private boolean isCommandSync(int cmd) {
            return cmd != CMD_START_ASYNC && cmd != CMD_STOP_ASYNC && cmd != CMD_UPDATE_PREVIEW_DISPLAY_ASYNC;
        }

        /**
         * Opens or reuses the camera, applies picture size, parameters, flash, torch and preview
         * buffers, starts the preview and marks capture started; any failure goes through
         * handleError.
         */
        private void doStart() {
            _starting = true;
            if (_videoCaptureDevice == null) {
                _starting = false;
                Logger.log(LOG_TAG, "CameraWrapper.doStart _videoCaptureDevice==null!");
                return;
            }

            Logger.log(LOG_TAG, "CameraWrapper.doStart _videoCaptureDevice="+_videoCaptureDevice+", index="+_videoCaptureDevice.index+", front="+_videoCaptureDevice.frontCamera+", _openedCameraIndex="+_openedCameraIndex+" >>>");

            // A camera is reopened only when none is open or a different device index was
            // requested, so a repeated start on the same device reuses the open camera.
            if (_camera == null || _openedCameraIndex != _videoCaptureDevice.index) {
                try {
                    openCamera();
                    // Vendor-specific parameters are applied only for cameras that are not
                    // front-facing.
                    if (!_videoCaptureDevice.frontCamera) {
                        setDeviceSpecificParamsSafe();
                    }
                } catch (Throwable err) {
                    _starting = false;
                    Logger.log(LOG_TAG, "CameraWrapper.doStart: Failed to open camera, index="+_videoCaptureDevice.index);
                    handleError();
                    return;
                }
            }

            try {
                setMaxPhotoWithFlashSize(_camera);
                setupParameters();
                // Restores the flash choice made through SetFlashMode, which may have arrived
                // while capture was stopped.
                doSetFlashMode(_photoWithFlash ? FLASH_MODE_ON : FLASH_MODE_OFF);
                doSetTorchMode(_torchMode);

                // Buffers and the preview display must be in place before startPreview, or the
                // first frames would have nowhere to go.
                preparePreview(_currentCapability.width, _currentCapability.height, _surfaceEventsHandler.getSurfaceHolder());
                startPreview();

                // Publishes the modes the configured parameters now support to the device info.
                VideoCaptureDeviceInfoAndroid.updateSupportedMode(_videoCaptureDevice, _parameters);
                _surfaceEventsHandler.startListenOrientationEvents();

                // Set only after the preview has started, so onPreviewFrame ignores frames from a
                // half-configured camera.
                _started = true;
                _starting = false;
            } catch (Throwable err) {
                Logger.log(LOG_TAG, "CameraWrapper.doStart -- failed, err="+err.getMessage());
                handleError();
            }
            Logger.log(LOG_TAG, "CameraWrapper.doStart <<<");
        }

        /**
         * Any camera already open is stopped and released first, then the requested index is
         * opened and a new focus control is bound to it.
         */
        private void openCamera() {
            if (_camera != null) {
                _camera.stopPreview();
                _camera.release();
            }
            _camera = android.hardware.Camera.open(_videoCaptureDevice.index);
            _openedCameraIndex = _videoCaptureDevice.index;
            // Camera errors are reported asynchronously; they release the camera and notify native
            // code through handleError.
            _camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    Logger.log(LOG_TAG, "VideoCapture.onError err="+i+", camera="+camera+", current camera="+_camera);
                    handleError();
                }
            });
            createFocusControl();
        }

        /**
         * doStop(true) skips stopping the preview and the focus control and only releases the
         * camera; native code is then told about the error.
         */
        private void handleError() {
            doStop(true);
            if (_videoCaptureDevice != null) {
                Logger.log(LOG_TAG, "VideoCapture.nativeOnError!");
                nativeOnError(_videoCaptureDevice.nativeCapture);
            }
        }

        /**
         * Bound to the current camera and worker Handler, so it must be recreated whenever the
         * camera or preview is replaced.
         */
        private void createFocusControl() {
            _focusControl = new FocusControl(VideoCapture.this, _camera, _workingContext.get(), _videoCaptureDevice.frontCamera, _handler);
            _focusControl.onStart();
        }

        /**
         * Reads fresh parameters and sets preview size and NV21 format, then unlocks auto exposure
         * and white balance where supported.
         */
        private void setupParameters() {
            Logger.log(LOG_TAG, "setupParameters w="+_currentCapability.width+", h="+_currentCapability.height);
            _parameters = _camera.getParameters();
            _parameters.setPreviewSize(_currentCapability.width, _currentCapability.height);

            _zoomSupported = _parameters.isZoomSupported();
            // 0 when zoom is unsupported; doSetZoom checks _zoomSupported before using it.
            _maxZoom = _zoomSupported ? _parameters.getMaxZoom() : 0;

            if (_parameters.isAutoExposureLockSupported()) {
                _parameters.setAutoExposureLock(false);
            }
            if (_parameters.isAutoWhiteBalanceLockSupported()) {
                _parameters.setAutoWhiteBalanceLock(false);
            }

            _parameters.setPreviewFormat(PIXEL_FORMAT);
            _supportedFocusModes = _parameters.getSupportedFocusModes();
            _supportedFlashModes = _parameters.getSupportedFlashModes();
            try {
                // An fps range is used when getIntervalForFps returns one; an empty array falls
                // back to a plain frame rate.
                int[] range = VideoCaptureDeviceInfoAndroid.getIntervalForFps(_parameters, _currentCapability.maxFPS);
                if (range.length > 0) {
                    _parameters.setPreviewFpsRange(range[0], range[1]);
                } else {
                    _parameters.setPreviewFrameRate(_currentCapability.maxFPS);
                }
                _camera.setParameters(_parameters);
            } catch (Throwable err) {
                // A rejected parameter set is only logged, so the start still continues with the
                // camera's previous parameters.
                Logger.log(LOG_TAG, "CameraWrapper.doStart _camera.setParameters -- failed, error="+err.getMessage());
            }
        }

        /**
         * Rebinds a running camera to the current surface holder: preview and orientation events
         * are stopped, buffers and display are set again, and the focus control is rebuilt for the
         * new view.
         */
        private void doUpdatePreview() {
            Logger.log(LOG_TAG, "doUpdatePreview _camera="+_camera);
            if (_camera == null) return;

            _surfaceEventsHandler.stopListenOrientationEvents();

            _camera.stopPreview();

            preparePreview(_currentCapability.width, _currentCapability.height, _surfaceEventsHandler.getSurfaceHolder());
            _camera.startPreview();

            _surfaceEventsHandler.startListenOrientationEvents();

            if (_focusControl != null) {
                _focusControl.onStop();
            }

            createFocusControl();
        }

        /**
         * Picks a still-picture size: the requested preview size if the camera lists it, otherwise
         * the smallest listed size with exactly the same aspect ratio and at least as many pixels.
         * For 640x480 with 1280x960, 2048x1536 and 1920x1080 listed, only the first two match and
         * 1280x960 is chosen.
         */
        void setMaxPhotoWithFlashSize(Camera camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();

                List<Camera.Size> validPictureSizes = new ArrayList<>();
                List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

                // Despite its name this holds the requested pixel area, for example 640*480 =
                // 307200.
                float reqPreviewRatio = _currentCapability.width * _currentCapability.height;
                float reqRatio = (float)_currentCapability.width / _currentCapability.height;
                boolean requestedSizeExists = false;
                for (Camera.Size size : pictureSizes) {
                    Logger.log(LOG_TAG, "SupportedPictureSize: w="+size.width+", h="+size.height);
                    float ratio = (float) size.width / size.height;
                    float diff = (float) Math.abs(ratio - reqRatio);
                    // Once an exact match is found, later sizes are no longer collected, since the
                    // exact size wins.
                    if (!requestedSizeExists) {
                        if (_currentCapability.width == size.width && _currentCapability.height == size.height) {
                            requestedSizeExists = true;
                            continue;
                        }

                        if (diff == 0F && reqPreviewRatio <= size.width * size.height) {
                            validPictureSizes.add(size);
                        }
                    }
                }

                if (requestedSizeExists) {
                    parameters.setPictureSize(_currentCapability.width, _currentCapability.height);
                } else {
                    int maxSquare = Integer.MAX_VALUE;
                    Camera.Size selectedSize = null;
                    for (Camera.Size size : validPictureSizes) {
                        int currSquare = size.width * size.height;
                        if (currSquare < maxSquare) {
                            maxSquare = currSquare;
                            selectedSize = size;
                        }
                    }
                    // With no matching candidate the camera keeps its current picture size.
                    if (selectedSize != null) {
                        parameters.setPictureSize(selectedSize.width, selectedSize.height);
                    }
                }

                Camera.Size selectedSize = parameters.getPictureSize();
                Logger.log(LOG_TAG, "selected picture size: w="+selectedSize.width+", h="+selectedSize.height);

                camera.setParameters(parameters);
            } catch (Throwable err) {
                Logger.log(LOG_TAG, "setMaxPhotoWithFlashSize error="+err.getMessage());
            }
        }

        /**
         * For two brands, vendor-specific parameter keys are set; failures are logged and ignored,
         * since these keys are optional.
         */
        private void setDeviceSpecificParamsSafe() {
            if (_camera == null) return;

            String brand = android.os.Build.BRAND.toLowerCase();
            try {
                Camera.Parameters params = _camera.getParameters();
                Logger.log(LOG_TAG, "setDeviceSpecificParamsSafe: brand=" + brand + ", parameters=" + params + ", _camera=" + _camera);

                if (brand.contains("huawei")) {
                    params.set("hw-manual-exposure-value", "auto");
                    params.set("hw-manual-iso-value", "auto");
                    params.set("scene-mode", "hwauto");

                } else if (brand.contains("samsung")) {
                    params.set("shot-mode", "10");
                }
                _camera.setParameters(params);
            } catch (Throwable err) {
                Logger.log(LOG_TAG, "setDeviceSpecificParamsSafe -- failed, err="+err.getMessage());
            }
        }

        /**
         * Releases the camera and resets all per-session state; releaseFailed skips the calls that
         * need a working camera after an error.
         */
        private void doStop(boolean releaseFailed) {
            Logger.log(LOG_TAG, "CameraWrapper.doStop >>>");

            if (_focusControl != null) {
                // After an error the focus control is dropped without stopping it.
                if (!releaseFailed) {
                    _focusControl.onStop();
                }
                _focusControl = null;
            }

            if (_camera != null) {
                try {
                    if (!releaseFailed) {
                        _camera.stopPreview();
                        _camera.setPreviewCallbackWithBuffer(null);
                    }
                    _camera.release();

                } catch (Throwable err) {
                    Logger.log(LOG_TAG, "VideoCapture.doStop - error="+err.getMessage());
                }
                _camera = null;
                // Resetting the index makes the next doStart open the camera again.
                _openedCameraIndex = kUnitialized;
            }

            if (_surfaceEventsHandler != null) {
                _surfaceEventsHandler.stopListenOrientationEvents();
                _surfaceEventsHandler.reset();
            }

            // Clears photo, flash and torch state so a later start begins without a pending photo.
            _photoWithFlash = false;
            _performingPhoto = false;
            _makePhoto = false;
            _torchMode = -1;
            _flashMode = -1;
            _supportedFocusModes = null;
            _supportedFlashModes = null;

            _expectedFrameSize = -1;
            _started = false;
            Logger.log(LOG_TAG, "CameraWrapper.doStop <<<");
        }

        // a camera that is still starting counts as started
        boolean started() {
            // True during doStart as well, so surface callbacks treat an opening camera as active.
            return _starting || _started;
        }

        /**
         * With flash a real picture is taken and its JPEG comes back through
         * _jpegPhotoFrameCallback; without flash the next preview frame is marked as the photo
         * after a short delay.
         */
        private void doCaptureStillImage() {
            Logger.log(LOG_TAG, "CameraWrapper.doCaptureStillImage");
            if (_photoWithFlash) {
                _camera.takePicture(null, null, null, _jpegPhotoFrameCallback);

            } else {
                _handler.postDelayed(_makePhotoProc, _photoWithFlash ? TORCH_ACTIVATION_TIMEOUT_MS : 50);
            }
        }

        /**
         * Feeds the JPEG into onPreviewFrame with the photo flags raised, so it takes the decode
         * branch there.
         */
        private final Camera.PictureCallback _jpegPhotoFrameCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] frame, Camera camera) {
                Logger.log(LOG_TAG, "onPictureTaken camera=" + camera + ", data=" + frame);
                _performingPhoto = true;
                _makePhoto = true;
                onPreviewFrame(frame, camera);
            };
        };

        private void startPreview() {
            Logger.log(LOG_TAG, "startPreview: _camera="+_camera+" >>>");
            _camera.startPreview();
            Logger.log(LOG_TAG, "startPreview: _camera="+_camera+" STARTED! <<<");
        }

        /**
         * Binds the display, then either queues PREVIEW_BUFFERS_COUNT buffers and registers the
         * buffered callback, or registers the plain callback. For 640x480 NV21 at 12 bits per
         * pixel each buffer is 640*480*12/8 = 460800 bytes; it returns false if binding or buffer
         * allocation fails.
         */
        private boolean preparePreview(int width, int height, SurfaceHolder surfaceHolder) {
            Logger.log(LOG_TAG, "preparePreview w="+width+", h="+height+", surfaceHolder="+surfaceHolder);
            if (_camera == null) return false;

            try {
                _camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException err) {
                Logger.log(LOG_TAG, "preparePreview: failed to setPreviewDisplay, err="+err.getMessage()+", _camera="+_camera+", surfaceHolder="+surfaceHolder);
                return false;
            }

            int expectedFrameSize = width * height * _pixelFormat.bitsPerPixel / 8;

            if (_usePreAllocatedBufferForPreview) {
                for (int i = 0; i < PREVIEW_BUFFERS_COUNT; i++) {
                    try {
                        byte[] buffer = new byte[expectedFrameSize];
                        _camera.addCallbackBuffer(buffer);
                    } catch (Throwable err) {
                        Logger.log(LOG_TAG, "_camera.addCallbackBuffer -- failed!");
                        return false;
                    }
                }
                // Registered after the buffers are added, so frames have a buffer to fill as soon
                // as the preview starts.
                _camera.setPreviewCallbackWithBuffer(this);
            } else {
                _camera.setPreviewCallback(this);
            }

            // Stored only on success; a failure leaves the previous value.
            _expectedFrameSize = expectedFrameSize;
            return true;
        }

        /**
         * Receives each preview frame, and the flash photo's JPEG, passes it to native code with
         * the current rotation and photo flags, and returns the buffer to the camera when it came
         * from the preallocated pool.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null || camera == null || _videoCaptureDevice == null) {
                Logger.log(LOG_TAG, "onPreviewFrame is in wrong state: data == null || camera == null");
                return;
            }

            // The first frame raises its thread's priority once, because every frame passes
            // through this thread.
            if (!_threadPrioritySet) {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                } catch (Throwable err) {
                    Logger.log(LOG_TAG, "Set play thread priority failed: " + err.getMessage());
                }
                _threadPrioritySet = true;
            }

            // Frames that arrive before doStart completes, or after doStop, are dropped.
            if (!_started || data.length == 0) {
                Logger.log(LOG_TAG, "onPreviewFrame _started || data.length <<<");
                return;
            }

            byte[] frameData = data; // replaced by decoded pixels when a photo with flash is taken
            int frameSize = _expectedFrameSize; // we set frameSize as -1 if frame size are not equal to expected size OR make new array to get right frame size
            int w = -1, h = -1;
            // Snapshot of the photo flags before they are cleared below, so this frame carries the
            // photo request to native code.
            boolean makePhoto = _makePhoto;
            boolean makePhotoWithFlash = _makePhoto && _photoWithFlash;
            if (_makePhoto) {
                _makePhoto = false;
                _performingPhoto = false;

                if (_photoWithFlash) {
                    // Taking a picture stops the camera preview, so it is restarted before the
                    // JPEG is processed.
                    startPreview();

                    // make new frame
                    try {
                        // The JPEG is decoded to a bitmap and its pixels copied into a new array,
                        // whose length becomes the frame size passed on.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
                        bitmap.copyPixelsToBuffer(pixels);
                        frameData = pixels.array();

                        w = bitmap.getWidth();
                        h = bitmap.getHeight();
                        frameSize = frameData.length;
                    } catch (Throwable err) {
                        Logger.log(LOG_TAG, "photo with flash failed!");
                        // A decode failure leaves frameSize at -1, so nothing is passed to native
                        // code.
                        frameData = null;
                        frameSize = -1;
                    }
                    Log.e(LOG_TAG, "CameraWrapper.onPreviewFrame photo with flash: w=" + w + ", h=" + h);
                }

            } else {
                    // A preview frame of unexpected length is not passed on and is not returned to
                    // the camera below.
                    if (data.length != _expectedFrameSize) {
                        Logger.log(LOG_TAG, "actual frame size not equal to expected one!");
                        frameSize = -1;
                    }
            }

            // Only a positive size reaches native code; -1 marks a dropped frame.
            if (frameSize > 0) {
                nativeProvideCameraFrame(frameData, frameSize, _videoCaptureDevice.nativeCapture, w, h, getFrameRotation(), makePhoto, makePhotoWithFlash, 0);
            }
            // Only a frame whose size matches the preallocated buffer size goes back to the
            // camera; a decoded photo array has its own size and is not queued.
            if (_usePreAllocatedBufferForPreview) {
                if (frameSize == _expectedFrameSize) {
                    camera.addCallbackBuffer(frameData);
                }
            }
        }

        /**
         * Maps the mode code to a camera flash mode and applies it only if the camera lists that
         * mode; on success the cached parameters and published modes are updated.
         */
        private void doSetFlashMode(int value) {
            Logger.log(LOG_TAG, "doSetFlashMode mode=" + value);

            String mode;
            switch (value) {
                case FLASH_MODE_ON:
                    mode = Camera.Parameters.FLASH_MODE_ON;
                    break;
                case FLASH_MODE_AUTO:
                    mode = Camera.Parameters.FLASH_MODE_AUTO;
                    break;
                case FLASH_MODE_OFF:
                default:
                    mode = Camera.Parameters.FLASH_MODE_OFF;
            }
            Camera.Parameters parameters = _camera.getParameters();

            // Needed when this runs before setupParameters has filled the cache.
            if (_supportedFlashModes == null) {
                _supportedFlashModes = parameters.getSupportedFlashModes();
            }

            if (_supportedFlashModes != null && _supportedFlashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                try {
                    _camera.setParameters(parameters);
                    _parameters = parameters;
                    VideoCaptureDeviceInfoAndroid.updateSupportedMode(_videoCaptureDevice, _parameters);
                } catch (Throwable err) {
                    Logger.log(LOG_TAG, "SetTorchMode exception" + err);
                }
            }
        }

        private void doSetTorchMode(int value) {
            Logger.log(LOG_TAG, "doSetTorchMode mode="+value);
        }

        /**
         * Converts a 0 to 1 factor to a camera zoom level, for example 0.5 with _maxZoom 30 gives
         * (int)(50) = 50 and 30*50/100 = 15; a level outside the accepted range is ignored.
         */
        private void doSetZoom(float newZoomFactor) {
            Logger.log(LOG_TAG, "doSetZoom zoom="+newZoomFactor);

            if (_camera == null) return;
            if (!_zoomSupported) return;

            Camera.Parameters parameters = _camera.getParameters();
            int zoomLevel = _maxZoom * (int)(newZoomFactor * 100) / 100;
            int currentZoom = parameters.getZoom();

            if (zoomLevel >= 0 && zoomLevel < _maxZoom) {
                parameters.setZoom(zoomLevel);
                _camera.setParameters(parameters);
                _parameters = parameters;
                VideoCaptureDeviceInfoAndroid.updateSupportedMode(_videoCaptureDevice, _parameters);
            }

            Logger.log(LOG_TAG, "zoomScaled_0to1: zoomScaledTo1=" + newZoomFactor + ", cameraZoom=" + zoomLevel + ", currentZoom=" + currentZoom);
        }

        /**
         * Moves focus to the requested point and tells native code the point came from a user
         * touch.
         */
        private void doMoveFocus(PointF point) {
            if (_camera == null || _focusControl == null) return;
            _focusControl.onMoveFocus(point.x, point.y);
            if (_videoCaptureDevice != null) {
                nativeOnVideoCapturePOIStateChanged(true, point.x, point.y, _videoCaptureDevice.nativeCapture);
            }
        }

    }

    /**
     * Rounds to the nearest multiple of 90 by adding 45 before integer division: 100 gives 145/90
     * = 1, so 90; 135 gives 180/90 = 2, so 180.
     */
    static int nearestAngle(int angle) {
        return (((45 + angle) / 90) * 90);
    }

    /**
     * Buffered preview callbacks are used on every device except one listed device identifier.
     */
    private static boolean usePreAllocatedBuffersForPreview() {
        boolean preAllocatedPreviewBuffers = !String.valueOf("MegaFon_SP-AI").equalsIgnoreCase(android.os.Build.DEVICE);
        return preAllocatedPreviewBuffers;
    }

    /**
     * Reads the device under _captureDeviceLock; with no device set it is treated as front-facing.
     */
    private boolean IsFrontCamera() {
        synchronized (_captureDeviceLock) {
            return IsFrontCamera(_videoCaptureDevice);
        }
    }

    private boolean IsFrontCamera(VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice device) {
        return device == null || device.frontCamera;
    }

    /**
     * The flash choice is stored even when capture is stopped, so doStart applies it later; only a
     * started camera gets the command right away.
     */
    private void SetFlashMode(int mode) {
        Logger.log(LOG_TAG, "SetFlashMode mode="+mode+", _started="+_started);
        _photoWithFlash = mode == FLASH_MODE_ON;
        if (!_started) return;

        _cameraWrapper.setFlashMode(mode);
    }

    /**
     * Stored for doStart; the command is sent only while capture is started.
     */
    private void SetTorchMode(int mode) {
        Logger.log(LOG_TAG, "SetTorchMode mode="+mode+", _torchMode="+_torchMode);
        _torchMode = mode;
        if (!_started) return;

        _cameraWrapper.setTorchMode(mode);
    }

    private void SetFocusMode(int mode) {
        Logger.log(LOG_TAG, "SetFocusMode mode="+mode+", skip. Focus control is used instead!");
    }

    private void SetFocusAndExposureMode(int mode) {
        Logger.log(LOG_TAG, "SetFocusAndExposureMode mode="+mode);
    }

    /**
     * Points are ignored until capture has started.
     */
    private void SetPointOfInterest(float x, float y, boolean reset) {
        Logger.log(LOG_TAG, "SetPointOfInterest x="+x+", y="+y+", reset="+reset);
        if (!_started) return;

        _cameraWrapper.moveFocusAtPoint(x, y);
    }

    /**
     * Not gated by _started; doSetZoom returns early when no camera is open.
     */
    private void SetZoom(float zoomFactor) {
        Logger.log(LOG_TAG, "SetZoom zoomFactor="+zoomFactor);
        _cameraWrapper.setZoom(zoomFactor);
    }

    /**
     * Returns -1 while a previous photo is pending or when the command could not be run, 0
     * otherwise.
     */
    private int StillImageCapture() {
        Logger.log(LOG_TAG, "StillImageCapture _performingPhoto="+_performingPhoto+", _photoWithFlash="+_photoWithFlash);
        if (_performingPhoto) return -1;

        return _cameraWrapper.captureStillImage() ? 0 : -1;
    }

    /**
     * Called by the focus control; reported to native code as a point that did not come from a
     * user touch, and only while capture is started.
     */
    @Override
    public void onCameraFocus(float x, float y) {
        Logger.log(LOG_TAG, "VideoCapture.onCameraFocus x="+x+", y="+y);
        synchronized (_captureDeviceLock) {
            if (_started && _videoCaptureDevice != null) {
                nativeOnVideoCapturePOIStateChanged(false, x, y, _videoCaptureDevice.nativeCapture);
            }
        }
    }

    /**
     * Applies parameters, ignoring null input and logging a rejection instead of throwing.
     */
    static void setCameraParametersSafe(Camera camera, Camera.Parameters parameters) {
        if (camera == null || parameters == null) return;

        try {
            camera.setParameters(parameters);
        } catch (Throwable err) {
            Logger.log(LOG_TAG, "setCameraParametersSafe error="+err.getMessage()+", params="+parameters.toString());
        }
    }

    /**
     * Sums the three rotations and wraps to 0 to 359, for example 270 + 90 + 90 = 450 gives 90.
     */
    private int getFrameRotation() {
        int angle = _frameAngle + _correctionAngle + _userDefinedFrameRotation;
        return angle % 360;
    }

    /**
     * Combines camera mounting orientation with surface rotation: front cameras subtract, others
     * add. For a front camera at 270 and surface 90: 270 - 90 + 360 = 540, reduced to 180; for a
     * back camera at 90 and surface 90: 180.
     */
    private int calcFrameAngle(int cameraOrientation, int surfaceAngle) {
        int angle = surfaceAngle;
        // Some device models take the adding branch for the front camera too, as the checks below
        // select.
        boolean normal = IsFrontCamera();

        if (Build.PRODUCT.contains("Motorola Nexus X") || Build.PRODUCT.contains("shamu") && IsFrontCamera()) {
            normal = false;
        }

        if ("Nexus 6P".equalsIgnoreCase(Build.MODEL) && IsFrontCamera() && Build.VERSION.SDK_INT < 26) {
            normal = false;
        }

        if (normal) {
            angle = cameraOrientation - angle + 360;
        } else {
            angle = cameraOrientation + angle;
        }
        while (angle > 360) angle -= 360;
        while (angle < 0) angle += 360;
        return angle;
    }

    /**
     * Returns false until a surface, a device and a started camera exist; otherwise it recomputes
     * both angles and passes the resulting rotation to the focus control.
     */
    @Override
    public boolean cameraSurfaceOrientationChanged(int angle) {
        if (!parentFrameForCameraAdded() || _videoCaptureDevice == null || !_cameraWrapper.started()) {
            return false;
        }
        // The device correction is computed before the frame angle; getFrameRotation uses both.
        _correctionAngle = frameRotationForNonStandardDevices(angle);
        _frameAngle = calcFrameAngle(_videoCaptureDevice.cameraOrientation, angle);
        Logger.log(LOG_TAG, String.format(Locale.US, "cameraSurfaceOrientationChanged: _frameAngle=%d, _correctionAngle=%d, surfaceAngle=%d, cameraOrientation=%d, front camera=%b", _frameAngle, _correctionAngle, angle, _videoCaptureDevice.cameraOrientation, _videoCaptureDevice.frontCamera));
        _cameraWrapper.onRotated(getFrameRotation());
        _cameraWrapper.containerSizeChanged();
        return true;
    }

    /**
     * Portrait when the angle equals the native portrait orientation or that angle plus 180,
     * modulo 360.
     */
    private boolean isPortrait(int angle) {
        boolean portrait = _nativePortraitOrientation == angle || (_nativePortraitOrientation + 180) % 360 == angle;
        return portrait;
    }

    /**
     * Returns an extra rotation for listed device identifiers, chosen by portrait versus
     * landscape, and 0 for all others.
     */
    private int frameRotationForNonStandardDevices(int angle) {
        boolean portrait = isPortrait(angle);
        int rotation = 0;

        final String model = Build.DEVICE;
        if ("GT-S5830".equalsIgnoreCase(model) || "GT-S5360".equalsIgnoreCase(model) || "GT-S5660".equalsIgnoreCase(model)) {
            rotation = portrait ? 90 : 270;
        }
        if ("GT-B5512".equalsIgnoreCase(model)) {
            rotation = portrait ? 270 : 90;
        }
        return rotation;
    }

    /**
     * The value is rounded to a multiple of 90 by nearestAngle, so 100 is stored as 90.
     */
    public static void SetUserDefinedPreviewRotation(int value) {
        _userDefinedFrameRotation = nearestAngle(value);
    }

    /**
     * Creating an instance clears the weak reference to any earlier one, so static calls reach
     * only the newest instance.
     */
    private VideoCapture() {
        if (_captureInstance != null) {
            _captureInstance.clear();
        }
        _captureInstance = new WeakReference<VideoCapture>(this);
    }

    static VideoCapture Create() {
        Logger.log(LOG_TAG, "Create");
        return new VideoCapture();
    }

    /**
     * Clears the static instance only when the argument is the instance currently registered.
     */
    void Close(VideoCapture captureRef) {
        Logger.log(LOG_TAG, "Close: videoCapture="+captureRef);
        if (captureRef == _captureInstance.get()) {
            _captureInstance = null;
        }
    }
}
