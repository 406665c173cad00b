/*
 * Runs camera preview frames through the native effect processor and reports how loading an effect
 * went. startInternal attaches the frame sink, creates the native processor, records the effect
 * path and camera id, picks size configs for that camera and calls startProcessing.
 * startProcessing turns processing on when an effect path is set or the recorder loops, then loads
 * or unloads the effect and attaches the sink as the preview processor. stop pauses or fully stops
 * rendering, and with needDetach it also releases the controller and native processor and forgets
 * the effect.
 */
package com.vk.media.camera;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

import com.vk.media.frame.FrameConverter;
import com.vk.media.frame.params.RenderParams;
import com.vk.media.recorder.RecorderBase;
import com.vk.media.render.RenderBase;
import com.vk.media.utils.MediaConfig;
import com.vk.media.utils.MediaSize;
import com.vk.medianative.MediaMasks;
import com.vk.medianative.MediaNative;

import java.io.File;

@SuppressWarnings("ConstantConditions")
public final class CameraRender extends CameraBase {

    private static final String TAG = CameraRender.class.getSimpleName();

    private final FrameSink frameSink;

    private final MediaController mediaController;

    /**
     * Stays -2 until the first start; compared with the proxy's id to detect a camera switch.
     */
    private int cameraId = -2;
    /**
     * Whether frames go through the processor; captureFrame does nothing while this is false.
     */
    private boolean processing = false;
    private String effectPath;
    /**
     * Cached sizes for configs.cameraId; getConfigs rebuilds them when the id changes.
     */
    private ProcessorConfigs configs;
    private MediaConfig currentConfig;
    private boolean started = false;


    public enum Status {
        STATUS_OK, STATUS_EFFECT_NOT_EXIST, STATUS_EFFECT_NOT_LOADED

    }

    public CameraRender(Context context, TextureView.SurfaceTextureListener surfaceListener, Point previewSize) {
        super(context, surfaceListener, previewSize);
        frameSink = new FrameSink(renderSize);
        mediaController = new MediaController(ConfigProvider.create());
        mediaController.attachSink(frameSink);
    }

    public static boolean isSupported() {
        return MediaNative.isMediaSupported();
    }

    public static int getVersion() {
        return isSupported() ? MediaNative.nativeProcessorGetVersion() : 0;
    }

    @SuppressWarnings("unused")
    public MediaConfig getDefaultConfig(int cameraId) {
        return getConfigs(cameraId).defaultConfig;
    }

    /**
     * Sizes the native processor to lowConfig, or to defaultConfig when the recorder reports low
     * quality; does nothing unless effect files are available.
     */
    public void prepareProcessor(int cameraId) {
        if(EffectFiles.isAvailable()) {
            getConfigs(cameraId);
            MediaSize mediaSize = configs.lowConfig;
            if(recorder != null && recorder.isLowQuality())
                mediaSize = configs.defaultConfig;
            MediaNative.nativeProcessorInit(EffectFiles.getHandle(), mediaSize.getWidth(), mediaSize.getHeight());
            Log.d(TAG, "prepare processor to " + mediaSize.toString());
        }
    }

    public Status start(CameraManager.CameraProxy cameraParams, String effectPath, MediaController.Callback listener) {
        Status status = startInternal(cameraParams, effectPath);
        mediaController.setCallback(listener);
        return status;
    }

    /**
     * With needDetach false it only pauses rendering and unloads the effect, keeping the native
     * processor and effect path; with true it also disables the sink and releases everything.
     */
    public void stop(boolean needDetach) {
        Log.v(TAG, "stop id=" + cameraId + " release=" + needDetach);
        started = false;
        if (needDetach) {
            frameSink.setEnabled(false);
            mediaController.release();
        }
        setRenderingState(needDetach ? RenderBase.RenderingState.STOP : RenderBase.RenderingState.PAUSE);
        MediaNative.nativeProcessorLoad(null, false);
        if(needDetach) {
            processing = false;
            MediaNative.nativeProcessorRelease();
            effectPath = null;
        }
    }

    /**
     * Unless processing is on, returns false without calling back. Otherwise it passes enabled
     * render settings to the sink, then converts them and hands them to the callback with a null
     * second argument.
     */
    public boolean captureFrame(CameraProcessor.Callback callback) {
        if (!processing)
            return false;

        RenderParams renderParams = new RenderParams();
        renderParams.settings.setEnabled(true);
        frameSink.apply(renderParams);
        callback.onFrame(FrameConverter.convert(renderParams.settings), null);
        return true;
    }

    public void onMouseTap(int id, float x, float y) {
        MediaMasks.nativeProcessorMouseTap(id, x, y);
    }

    /**
     * With an effect set, the current config is paired with lowConfig; without one, currentConfig
     * is passed for both.
     */
    public void reapplyConfig() {
        if (configs == null || currentConfig == null)
            return;
        applyConfig(currentConfig, hasEffect() ? configs.lowConfig : currentConfig);
    }

    @Override
    public void onRecordingStart(RecorderBase.Callback callback) {
        super.onRecordingStart(callback);
        refresh();
        startProcessing(false);
    }

    private Status startInternal(CameraManager.CameraProxy cameraParams, String effectPath) {
        mediaController.attachSink(frameSink);
        MediaNative.nativeProcessorCreate();
        boolean changedCameraId = this.cameraId != cameraParams.getCameraId();
        // Nothing to restart when the same effect is already running on the same camera
        if (started && isSameEffect(effectPath) && !changedCameraId || getSurface() == null) {
            // Also returns early, changing nothing, when the base has no surface yet.
            return Status.STATUS_OK;
        }
        Log.d(TAG, "start: ids=" + this.cameraId + " ~ " + cameraParams.getCameraId());

        // The id and configs must be set before reapplyConfig and startProcessing read them.
        this.effectPath = effectPath;
        this.cameraId = cameraParams.getCameraId();
        mediaController.prepare(cameraParams);
        getConfigs(cameraId);
        currentConfig = configs.defaultConfig;

        refresh();

        reapplyConfig();

        return startProcessing(changedCameraId);
    }

    private ProcessorConfigs getConfigs(int cameraId) {
        if (configs == null || configs.cameraId != cameraId) {
            MediaConfig defaultConfig = ConfigProvider.getDefaultConfig(cameraId);
            MediaConfig lowConfig = ConfigProvider.getLowConfig(cameraId, defaultConfig);
            configs = new ProcessorConfigs(defaultConfig, lowConfig, cameraId);
        }
        return configs;
    }

    private Status unloadEffect() {
        MediaNative.nativeProcessorLoad(null, CameraProcessor.getRotation(cameraId));
        processing = false;
        return Status.STATUS_OK;
    }

    /**
     * With an empty path, processing keeps the value startProcessing gave it, so a loop recording
     * with no effect returns STATUS_OK. A missing file turns processing off. Otherwise rendering
     * is paused first when startRendering is set, and the native load result chooses between OK
     * and NOT_LOADED.
     */
    private Status loadEffect(boolean startRendering) {
        prepareProcessor(cameraId);
        if (!TextUtils.isEmpty(effectPath)) {
            File effectFile = EffectFiles.getFile(effectPath);
            if (!effectFile.exists()) {
                processing = false;
                Log.w(TAG, "effect doesn't exist " + effectPath);
                return Status.STATUS_EFFECT_NOT_EXIST;
            } else {
                if(startRendering)
                    setRenderingState(RenderBase.RenderingState.PAUSE);
                processing = MediaNative.nativeProcessorLoad(effectFile.getAbsolutePath(), CameraProcessor.getRotation(cameraId));
            }
        }
        return processing ? Status.STATUS_OK : Status.STATUS_EFFECT_NOT_LOADED;
    }

    /**
     * Exceptions are only logged. The method still marks itself started, sets the sink running
     * from the final processing flag, attaches the sink or null, and starts rendering.
     */
    private Status startProcessing(boolean startRendering) {
        Status status = Status.STATUS_OK;
        try {
            processing = hasEffect() || recorder.getRecordingType() == RecorderBase.RecordingType.LOOP;
            frameSink.setEnabled(processing);

            status = processing ? loadEffect(startRendering) : unloadEffect();
        } catch (Exception ex) {
            Log.w(TAG, "error " + ex);
        }
        Log.v(TAG, "start: process=" + processing + " effect=" + effectPath);
        started = true;
        // Reads processing after loadEffect, which clears it when the effect file is missing.
        frameSink.setRunning(processing);
        attachProcessor(processing ? frameSink : null, CameraProcessor.getRotation(cameraId));
        setRenderingState(RenderBase.RenderingState.START);
        return status;
    }

    private static class ProcessorConfigs {
        private final int cameraId;
        private final MediaConfig defaultConfig;
        private final MediaConfig lowConfig;

        private ProcessorConfigs(MediaConfig defaultConfig, MediaConfig lowConfig, int cameraId) {
            Log.d(TAG, "init sizes: defaultConfig=" + defaultConfig.toString() + ", lowConfig=" + lowConfig.toString());
            this.defaultConfig = defaultConfig;
            this.lowConfig = lowConfig;
            this.cameraId = cameraId;
        }
    }

    /**
     * False whenever no effect is set, so an empty path never counts as already running.
     */
    private boolean isSameEffect(String effectPath) {
        return hasEffect() && TextUtils.equals(this.effectPath, effectPath);
    }

    private boolean hasEffect() {
        return !TextUtils.isEmpty(effectPath);
    }
}
