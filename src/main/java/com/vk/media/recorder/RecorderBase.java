/*
 * Starts a MediaRecorder on an open camera and stops it again, handing the camera back afterwards.
 * start() takes the camera from the app and stop() returns it; between the two isRecording() is
 * true and the running recorder, camera and file are kept in fields for stop() to use.
 */
package com.vk.media.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.vk.core.files.FileUtils;
import com.vk.media.camera.CameraManager;

import java.io.File;
import java.io.IOException;

/**
 * Records the camera's video with its sound to a file through MediaRecorder. A loop recording
 * keeps the frames running through the effect processor.
 */
public class RecorderBase {

    public enum RecordingType {
        NORMAL, LOOP
    }

    public interface Callback {
        void onRecordingStarted(File file);

        void onRecordingFailed(Exception error);
    }

    private RecordingType recordingType = RecordingType.NORMAL;
    private boolean lowQuality;
    private MediaRecorder mediaRecorder;
    private CameraManager.CameraProxy camera;
    private File file;

    public RecordingType getRecordingType() {
        return recordingType;
    }

    public void setRecordingType(RecordingType recordingType) {
        this.recordingType = recordingType;
    }

    public boolean isLowQuality() {
        return lowQuality;
    }

    public void setLowQuality(boolean lowQuality) {
        this.lowQuality = lowQuality;
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    /** Records at the camera's preview size, halved when low quality. */
    public void start(CameraManager.CameraProxy camera, Callback callback) {
        File output = FileUtils.createVideoFile();
        FileUtils.prepareFile(output);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Integer division: a 1280×720 preview in low quality records at 640×360.
        int scale = lowQuality ? 2 : 1;
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can take it; it is locked back on
            // failure and in stop() so the app can use it again.
            camera.getCamera().unlock();
            recorder.setCamera(camera.getCamera());
            // MediaRecorder needs this order: sources, then output format, then size, encoders and
            // file, then prepare() before start().
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(size.width / scale, size.height / scale);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(output.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            camera.getCamera().lock();
            callback.onRecordingFailed(e);
            return;
        }
        // Fields are set only once start() succeeded, so a failed start leaves isRecording()
        // false.
        this.mediaRecorder = recorder;
        this.camera = camera;
        this.file = output;
        callback.onRecordingStarted(output);
    }

    /** The recorded file, or null when nothing was recording. */
    public File stop() {
        if (mediaRecorder == null) {
            return null;
        }
        // release() and the camera lock run even when stop() throws, as MediaRecorder does when it
        // received no valid data; the exception still reaches the caller.
        try {
            mediaRecorder.stop();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.getCamera().lock();
        }
        return file;
    }
}
