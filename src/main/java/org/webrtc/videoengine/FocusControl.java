/*
 * Drives an android.hardware.Camera's focus: continuous-picture focus while started, and
 * tap-to-focus that runs one autofocus pass on a region around the touched point. onStart saves
 * the camera's current focus mode and switches to continuous-picture, and onStop cancels pending
 * work and puts the saved mode back. onMoveFocus turns a tap, given as fractions of the display,
 * into a Camera.Area in the camera's [-1000, 1000] space through an inverted view-to-camera
 * matrix. It sets that area for focus and metering, and when the autofocus callback fires it
 * notifies the listener and schedules a return to continuous-picture 3 seconds later on the shared
 * Handler. Display size and rotation feed the matrix and are updated through containerSizeChanged
 * and onRotated.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.b.a.Logger;

/**
 * Управление автоматическим фокусом камеры
 * */
class FocusControl {
    private static final String LOG_TAG = "vie@cap:focus_control";

    /**
     * Receives the tapped point as the same fractions passed to onMoveFocus, not as pixels or
     * camera coordinates.
     */
    interface FocusListener {
        void onCameraFocus(float x, float y);
    }


    /**
     * Internal code of the mode last applied successfully; -1 means none, so the next setFocusMode
     * call always reaches the camera.
     */
    private int _focusMode = -1;
    /**
     * Internal codes that setFocusMode maps to Camera.Parameters focus-mode strings.
     */
    private static final int FOCUS_MODE_LOCKED = 0;
    private static final int FOCUS_MODE_AUTO = 1;
    private static final int FOCUS_MODE_CONTINUOUS_VIDEO = 2;
    private static final int FOCUS_MODE_CONTINUOUS_PICTURE = 3;
    private static final int FOCUS_MODE_MACRO = 4;

    private final FocusListener _listener;
    private final Camera _camera;
    private final Context _context;
    private final boolean _frontFace;
    private final Handler _handler;

    /**
     * Stays null if parameters could not be read in the constructor; setFocusMode tries to fill it
     * again later.
     */
    private List<String> _supportedFocusModes;

    /**
     * Guards onStart and onStop against repeated calls and makes a late autofocus callback do
     * nothing after stop.
     */
    private boolean _started;
    private String _focusModeAtStart;


    /**
     * Last tap as fractions of the container; the posted runnables read it when they run, so they
     * see the latest tap rather than the one that posted them.
     */
    private final PointF _focusAtPoint = new PointF();
    private int _containerViewWidth;
    private int _containerViewHeight;
    private int _focusAreaWidth;
    /**
     * Non-null only between saving the flash mode in onMoveFocus and restoreFlashMode putting it
     * back.
     */
    private String _flashModeBeforeAutoFocus;
    private boolean _autoFocusSupported;


    private final Matrix _cameraToPreviewMatrix = new Matrix();
    private final Matrix _previewToCameraMatrix = new Matrix();
    private int _rotationAngle = 0;

    /**
     * Posted 3000 ms after a successful tap-focus callback; removed on a new tap and on onStop, so
     * it only runs while no newer tap is pending.
     */
    private final Runnable _restoreFocusAfterTouch = new Runnable() {
        @Override
        public void run() {
        	// установить точку фокусировки в default, вернуть режим «continuous-picture» и остановить
        	// автофокусировку
            clearFocusAndMetering();
            setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
            cancelAutoFocus();
        }
    };

    /**
     *
     * @param listener - интерфейс для обратного вызова при фокусировке
     * @param camera - камера
     * @param context Context
     * @param frontFace передняя камера
     * */
    FocusControl(FocusListener listener, Camera camera, Context context, boolean frontFace, Handler handler) {
        _listener = listener;
        _camera = camera;
        _context = context;
        _frontFace = frontFace;
        _handler = handler;

        // получить все режимы фокусировки, и проверить поддержку автофокуса
        final Camera.Parameters parameters = getParametersSafe();
        if (parameters != null) {
            _supportedFocusModes = parameters.getSupportedFocusModes();
            _autoFocusSupported = _supportedFocusModes != null && _supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        _focusAreaWidth = dp(64);
        // Overwrites the dp(64) width above with a width derived from the display size.
        containerSizeChanged();
    }

    /**
     * Every caller treats null as "skip this step", so a camera that fails getParameters never
     * throws out of this class.
     */
    private Camera.Parameters getParametersSafe() {
        // если getParameters бросает исключение, возвращается null
        try {
            return _camera.getParameters();
        } catch (Throwable ignored) {
            return null;
        }
    }

    void onStart() {
        Logger.debug(FocusControl.LOG_TAG, "onStart _started=" + _started);

        // A second onStart would otherwise overwrite _focusModeAtStart with continuous-picture,
        // losing the mode to restore.
        if (_started) {
            return;
        }

        final Camera.Parameters parameters = getParametersSafe();
        if (parameters != null) {
            _focusModeAtStart = parameters.getFocusMode();
        }

        // _started is set only after the mode change, so a stop cannot run on a half-started
        // state.
        setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
        _started = true;
    }

    void onStop() {
        Logger.debug(FocusControl.LOG_TAG, "onStop _started=" + _started);
        if (!_started) {
            return;
        }

        // Reset to -1 so the next onStart really reapplies continuous-picture instead of being
        // skipped as unchanged.
        _focusMode = -1;
        _started = false;

        _handler.removeCallbacks(_restoreFocusAfterTouch);

        // Cleared before cancelAutoFocus so restoreFlashMode returns early and leaves the flash
        // alone.
        _flashModeBeforeAutoFocus = null;

        cancelAutoFocus();
        clearFocusAndMetering();

        final Camera.Parameters parameters = getParametersSafe();
        if (parameters != null) {
        	// восстановить первоначальный focus mode
            parameters.setFocusMode(_focusModeAtStart);
            VideoCapture.setCameraParametersSafe(_camera, parameters);
        }
    }

    private void cancelAutoFocus() {
        _camera.cancelAutoFocus();
        restoreFlashMode();
    }


    /**
     * Puts back the flash mode saved by onMoveFocus, then clears the saved value so a second call
     * is a no-op.
     */
    private void restoreFlashMode() {
        Logger.debug(LOG_TAG, "restoreFlashMode _flashModeBeforeAutoFocus=" + _flashModeBeforeAutoFocus);
        if (_flashModeBeforeAutoFocus == null) {
            return;
        }

        final Camera.Parameters parameters = getParametersSafe();
        if (parameters != null) {
            try {
                parameters.setFlashMode(_flashModeBeforeAutoFocus);
                _camera.setParameters(parameters);
            } catch (Throwable e) {
                Logger.debug(LOG_TAG, "failed to restore flash mode after autofocus, err=" + e.getMessage());
            }
        }

        _flashModeBeforeAutoFocus = null;
    }


    /**
     * x and y are fractions of the container size; returns true only when an autofocus pass was
     * started.
     */
    boolean onMoveFocus(float x, float y) {
        Logger.debug(FocusControl.LOG_TAG, "FocusControl.onMoveFocus _autoFocusSupported=" + _autoFocusSupported
                + ", x=" + x + ", y=" + y);

        _focusAtPoint.set(x, y);

        if (!_autoFocusSupported) {
        	// если режим автофокуса не поддерживается, то только уведомляем слушателя о точке
        	// фокусировки
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _listener.onCameraFocus(_focusAtPoint.x, _focusAtPoint.y);
                }
            });
            return false;
        }

        final Camera.Parameters parameters = getParametersSafe();
        if (parameters == null) {
            return false;
        }

        // Example: on a 1080x1920 display, x=0.5 and y=0.5 give pixel (540, 960).
        final Rect tapArea = getTapArea( (int)(_containerViewWidth * x), (int)(_containerViewHeight * y));

        final List< Camera.Area > areaList = new ArrayList<>(1);
        areaList.add(new Camera.Area(tapArea, 1 /* metering weight */));

        // Areas are set only when the camera reports support for at least one, since unsupported
        // cameras do not accept them.
        if( parameters.getMaxNumFocusAreas() > 0 )
            parameters.setFocusAreas(areaList);

        if( parameters.getMaxNumMeteringAreas() > 0 )
            parameters.setMeteringAreas(areaList);

        try {
            // Flash mode is saved before being turned off so the autofocus callback can put it
            // back.
            _flashModeBeforeAutoFocus = parameters.getFlashMode();
            // на время автофокуса отключаем вспышку
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            _camera.setParameters(parameters);
        } catch (final Exception e) {
            Logger.debug(LOG_TAG, "FocusControl.onMoveFocus: _camera.setParameters -- failed!");
        }

        // Drops a pending return to continuous-picture from an earlier tap so it cannot cut this
        // autofocus short.
        _handler.removeCallbacks(_restoreFocusAfterTouch);
        // Autofocus runs in auto mode; the areas written above are already on the camera, and
        // setFocusMode re-reads parameters from it.
        setFocusMode(FOCUS_MODE_AUTO);


        cancelAutoFocus();
        
        // запустить фокусировку (точка, на которой происходит фокусировка, уже установлена)
        _camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Logger.debug(LOG_TAG, "Callback.onAutoFocus success=" + success + ", _started=" + _started);
                // A callback arriving after onStop must not notify or schedule the restore
                // runnable.
                if (!_started)
                    return;

                restoreFlashMode();

                _listener.onCameraFocus(_focusAtPoint.x, _focusAtPoint.y);

                // через 3 секунды вернуть фокус в continuous-picture
                _handler.postDelayed(_restoreFocusAfterTouch, 3000);
            }
        });
        return true;
    }


    private void setFocusMode(final int focusMode) {
        Logger.debug(LOG_TAG, "SetFocusMode mode=" + focusMode + ", _focusMode=" + _focusMode);

        // Skipping an unchanged mode avoids a setParameters round-trip on every tap.
        if (_focusMode == focusMode) {
            Logger.debug(LOG_TAG, "SetFocusMode -- SKIP!");
            return;
        }

        if (_camera == null) {
            return;
        }

        String newMode;
        switch( focusMode )
        {
            case FOCUS_MODE_LOCKED:
                newMode = Camera.Parameters.FOCUS_MODE_FIXED;
                break;
            case FOCUS_MODE_AUTO:
                newMode = Camera.Parameters.FOCUS_MODE_AUTO;
                break;
            case FOCUS_MODE_CONTINUOUS_VIDEO:
                newMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                break;
            case FOCUS_MODE_CONTINUOUS_PICTURE:
                newMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                break;
            // Any unknown code falls through to macro.
            default:
            case FOCUS_MODE_MACRO:
                newMode = Camera.Parameters.FOCUS_MODE_MACRO;
                break;
        }

        final Camera.Parameters parameters = getParametersSafe();
        if (parameters == null) {
            Logger.debug(LOG_TAG, "SetFocusMode -- SKIP, parameters == null!!!!");
            return;
        }

        if (_supportedFocusModes == null) {
        	// данные еще не были инициализированы?
            _supportedFocusModes = parameters.getSupportedFocusModes();
        }

        // The mode is left unchanged, and _focusMode keeps its old value, when the camera does not
        // list the new mode.
        if (_supportedFocusModes == null || !_supportedFocusModes.contains(newMode)) {
            Logger.debug(LOG_TAG, "SetFocusMode skip setup " + newMode + ", not supported for " +
                    "current camera!");
        } else {
            parameters.setFocusMode(newMode);
            try {
                _camera.setParameters(parameters);
                // Recorded only after setParameters succeeds, so a failed attempt is retried on
                // the next call.
                _focusMode = focusMode;
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "SetFocusMode exception" + e);
            }
        }
    }

    /**
     * @param dp размер в dp независимых пикселях
     * @return размер в пикселях устройства
     * */
    private int dp(int dp) {
        // Example: with density 2.0, dp(32) gives (int)(64 + 0.5) = 64; the +0.5 rounds to the
        // nearest pixel.
        final float scale = _context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    private void clearFocusAndMetering() {
        final Camera.Parameters parameters = getParametersSafe();
        if (parameters == null) {
            return;
        }

        // setParameters is called only if at least one kind of area was actually cleared.
        boolean hasSet = false;
        
        // сброс областей фокусировки и замера (применяются через camera.setParameters)
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(null);
            hasSet = true;
        }
        if( parameters.getMaxNumMeteringAreas() > 0 ) {
            parameters.setMeteringAreas(null);
            hasSet = true;
        }

        if (hasSet) {
            try {
                _camera.setParameters(parameters);
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "clearFocusAndMetering: setParameters -- failed");
            }
        }
    }

    private Rect getTapArea(int x, int y) {
        final float[] pointsToCameraFromView = {(float) x, (float) y};

        // Rebuilt on each tap so the latest rotation and display size are used.
        calculatePreviewToCameraMatrix();
        
        // трансформировать x,y точку в координаты камеры
        _previewToCameraMatrix.mapPoints(pointsToCameraFromView );
        
        // расчитать размер Rect'а вокруг точки касания в координатах камеры в пределах [-1000;1000]
        int l = (int) pointsToCameraFromView[0] - _focusAreaWidth / 2;
        // Example: 1080x1920 display, back camera, rotation 0, tap at (540, 960) maps to camera
        // (0, 0); width 216 gives l=-108, t=-108, r=108, b=108.
        int t = (int) pointsToCameraFromView[1] - _focusAreaWidth / 2;
        int r = l + _focusAreaWidth;
        int b = t + _focusAreaWidth;

        // сдвинуть Rect, чтобы он не выходил за пределы [-1000;1000]
        if (l < -1000) {
            l = -1000;
            r = l + _focusAreaWidth;
        }
        if (r > 1000) {
            r = 1000;
            l = r - _focusAreaWidth;
        }
        if (t < -1000) {
            t = -1000;
            b = t + _focusAreaWidth;
        }
        if (b > 1000) {
            b = 1000;
            t = b - _focusAreaWidth;
        }

        Logger.debug(LOG_TAG, "getTapArea x=" + x + ", y=" + y + ", l=" + l + ", r=" + r + ", t=" + t + ", b=" + b);
        return new Rect(l, t, r, b);
    }


    /**
     * пересчитывает размеры контейнера и области фокусировки по размеру дисплея
     * */
    void containerSizeChanged() {
        // Uses the whole default display, not a view, as the container.
        final WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();

        final Point size = new Point();
        display.getSize(size);

        _containerViewWidth = size.x;
        _containerViewHeight = size.y;

        // Square side is 20% of the shorter display side, e.g. 1080x1920 gives 216.
        _focusAreaWidth = (int) (Math.min(_containerViewWidth, _containerViewHeight) * 0.2f);
        // Only a display whose shorter side is under 5 pixels reaches zero; dp(32) then gives a
        // usable size.
        if (_focusAreaWidth == 0) {
            _focusAreaWidth = dp(32);
        }
    }

    /**
     * задаёт угол поворота, используемый при пересчёте координат
     * */
    void onRotated(int rotation) {
        Logger.debug(LOG_TAG, "onRotated angle=" + rotation);
        // Degrees, passed to Matrix.postRotate; takes effect at the next matrix rebuild, not
        // immediately.
        _rotationAngle = rotation;
    }

    /**
     * трансформирует координаты камеры в экранные
     * */
    private void calculateCameraToPreviewMatrix() {
        // The steps below run in order mirror, rotate, scale, translate; changing the order
        // changes the mapping.
        _cameraToPreviewMatrix.reset();

        // для передней камеры отразить координаты по горизонтали
        _cameraToPreviewMatrix.setScale(_frontFace ? -1 : 1, 1);

        // повернуть значения в соотвествии с поворотом экрана
        _cameraToPreviewMatrix.postRotate(_rotationAngle);

        // масштабировать из [-1000, 1000] в размер контейнера
        _cameraToPreviewMatrix.postScale(_containerViewWidth / 2000f, _containerViewHeight / 2000f);

        // перенести начало координат в центр контейнера
        _cameraToPreviewMatrix.postTranslate(_containerViewWidth / 2f, _containerViewHeight / 2f);
    }

    // трансформирует координаты вью в координаты камеры (обратное относительно cameraToPreviewMatrix)
    private void calculatePreviewToCameraMatrix() {
        calculateCameraToPreviewMatrix();
        // Relies on the forward matrix being invertible, which holds while both container sides
        // are non-zero.
        _cameraToPreviewMatrix.invert(_previewToCameraMatrix);
    }

    /**
     * @return матрица трансформации
     * */
    public Matrix getCameraToPreviewMatrix() {
        // Returns the shared field itself, so a later call or tap rebuilds the matrix the caller
        // holds.
        calculateCameraToPreviewMatrix();
        return _cameraToPreviewMatrix;
    }
}
