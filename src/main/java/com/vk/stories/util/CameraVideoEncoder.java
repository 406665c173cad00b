/*
 * Encodes a camera clip or a still image into a video file on a background executor. Step,
 * progress, finish, error and cancel events reach the listener on the UI thread. A start method
 * builds an instance, stores the Parameters and pauses the upload-registry item for filterId, then
 * queues runEncoding. The returned EncodingHandle shares the cancelled flag, currentEncoder and
 * outputFile with that worker. A non-video source without a supplied scaler is decoded to a bitmap
 * and encoded through an ImageOverlay, and every terminal callback cancels the registry item
 * before notifying the listener.
 */
package com.vk.stories.util;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.vk.core.concurrent.VkExecutors;
import com.vk.core.files.FileUtils;
import com.vk.core.serialize.Serializer;
import com.vk.core.util.BitmapUtils;
import com.vk.core.util.UiThreadGuard;
import com.vk.media.MediaUtils;
import com.vk.media.VideoEncoder;
import com.vk.media.overlay.ImageOverlay;
import com.vk.media.recorder.utils.VideoSizeUtils;
import com.vk.stories.StoriesController;
import com.vk.stories.StoryRenderer;
import com.vk.log.L;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CameraVideoEncoder {

    /**
     * runEncoding runs here, off the caller's thread; listener calls are posted back to the UI
     * thread.
     */
    private final Executor executor = VkExecutors.BackgroundExecutor;
    private final EncoderListener listener;
    private final VideoEncoder.Callback encoderCallback;

    /**
     * Set by EncodingHandle.cancel and read by the worker and the encoder callbacks; once true,
     * step, progress and error notifications are no longer posted.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Holds the encoder only while it is built and encoding, so cancel can release it from another
     * thread; cleared in the finally block and by cancel.
     */
    private final AtomicReference<VideoEncoder> currentEncoder = new AtomicReference<>();

    /**
     * Set to null when encoding throws, so EncodingHandle.getOutputFile returns null after a
     * failure.
     */
    private File outputFile;
    /**
     * Non-null selects overlay encoding; it comes from the three-argument start or from decoding a
     * still-image source in runEncoding.
     */
    private BitmapScaler bitmapScaler;
    private Parameters parameters;

    /**
     * edit picks a temp file instead of a video file; both start methods pass false. prepareFile
     * readies the chosen file before any encoding begins.
     */
    private CameraVideoEncoder(EncoderListener listener, boolean edit) {
        this.outputFile = edit ? FileUtils.createTempFile() : FileUtils.createVideoFile();
        this.listener = listener;
        // Forwards encoder progress to the listener on the UI thread, skipping the post once
        // cancelled.
        this.encoderCallback = new VideoEncoder.Callback() {
            @Override
            public void onStep(final int value) {
                if (!cancelled.get()) {
                    UiThreadGuard.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStep(value);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final int percent) {
                if (!cancelled.get()) {
                    UiThreadGuard.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
        };
        FileUtils.prepareFile(this.outputFile);
    }

    public static EncodingHandle start(Parameters parameters, EncoderListener listener)
    {
        return new CameraVideoEncoder(listener, false).startEncoding(parameters);
    }

    /**
     * Supplies the bitmap to encode as an overlay, so runEncoding skips decoding the source.
     */
    public static EncodingHandle start(Parameters parameters, BitmapScaler scaler, EncoderListener listener)
    {
        CameraVideoEncoder videoEncoder = new CameraVideoEncoder(listener, false);
        videoEncoder.bitmapScaler = scaler;

        return videoEncoder.startEncoding(parameters);
    }

    /**
     * Returns false while not cancelled; otherwise posts unblock plus onCancelled and returns true
     * so the caller stops. Each call after cancel posts another onCancelled.
     */
    private boolean abortIfCancelled() {
        if (!cancelled.get()) {
            return false;
        } else {
            UiThreadGuard.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unblockStories();
                    listener.onCancelled();
                }
            });
            return true;
        }
    }

    private void notifySuccess(final long time) {
        UiThreadGuard.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unblockStories();
                listener.onFinished(time, outputFile);
            }
        });
    }

    /**
     * Errors arriving after cancel are dropped rather than reported.
     */
    private void notifyError(final Exception ex) {
        if (cancelled.get()) return;
        UiThreadGuard.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unblockStories();
                listener.onError(ex);
            }
        });
    }

    /**
     * Undoes blockStories by cancelling the registry item keyed by filterId; parameters must
     * already be set, which startEncoding does first.
     */
    private void unblockStories() {
        StoriesController.getUploadRegistry().cancelItem(parameters.filterId);
    }

    private void blockStories() {
        StoriesController.getUploadRegistry().pauseItem(parameters.filterId);
    }

    /**
     * parameters is stored before blockStories reads filterId and before the queued worker can
     * run; the handle is returned at once while encoding continues asynchronously.
     */
    private EncodingHandle startEncoding(Parameters parameters)
    {
        this.parameters = parameters;
        blockStories();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runEncoding();
            }
        });

        return new EncodingHandle();
    }

    /**
     * Cancel may arrive before this queued task starts, so the flag is checked first.
     */
    private void runEncoding() {
        if (abortIfCancelled()) {
            return;
        }

        // A source that is not a video is treated as a still image and encoded as an overlay
        if (bitmapScaler == null
                && !FileUtils.isVideo(parameters.source)) {
            Bitmap data = StoryRenderer.decodeBitmap(parameters.source);
            // If decoding returns null, no scaler is made and the source is passed to the builder
            // as a clip.
            if (data != null) {
                bitmapScaler = new BitmapScaler(data, 4000);
                bitmapScaler.rescale(parameters.getRotation());
            }
        }

        final boolean overlay = bitmapScaler != null;
        final long startTime = SystemClock.uptimeMillis();
        // In overlay mode the builder gets a null clip, and the ImageOverlay bitmap is its
        // content.
        File clip = overlay ? null : parameters.source;
        ImageOverlay overlayEncoder = null;
        VideoEncoder encoder = null;
        try {
            VideoEncoder.Builder builder = new VideoEncoder.Builder(clip, this.outputFile, encoderCallback);
            if (overlay) {
                // The overlay works with its own temp file and is released in the finally block.
                overlayEncoder = new ImageOverlay(bitmapScaler.bitmap, bitmapScaler.maxSize, FileUtils.createTempFile());
                builder.setOverlay(overlayEncoder);
                builder.setEncodingParams(MediaUtils.createEncodingParams(2));
            }
            builder.setStabilized(parameters.stabilized);
            builder.setRotation(parameters.rotation);
            builder.setMirrored(parameters.mirrored);
            builder.setSpeed(parameters.speed);
            // A negative filterId means no filter; otherwise the registry item with that id is
            // applied.
            if (parameters.filterId >= 0) {
                builder.setFilter(StoriesController.getUploadRegistry().getItem(parameters.filterId));
            }
            encoder = builder.build();
            currentEncoder.set(encoder);
            // encode runs synchronously on this worker thread; a false result is turned into an
            // exception so it takes the same cleanup path as a thrown one.
            if (!encoder.encode()) {
                throw new Exception("can't encode video");
            }
        } catch (Exception ex1) {
            // Partial output is deleted on failure.
            FileUtils.deleteFile(this.outputFile);
            this.outputFile = null;
            notifyError(ex1);
        } finally {
            // Encoder and overlay are released whatever the outcome, and currentEncoder is cleared
            // so a later cancel finds nothing to release.
            if (encoder != null) {
                encoder.release();
            }
            currentEncoder.set(null);
            if (overlayEncoder != null) {
                overlayEncoder.release();
            }
        }
        notifySuccess(SystemClock.uptimeMillis() - startTime);
    }

    /**
     * Pairs the bitmap to encode with the size cap handed to ImageOverlay; rescale replaces the
     * bitmap with a scaled copy.
     */
    public static class BitmapScaler {
        private final int maxSize;
        private Bitmap bitmap;

        public BitmapScaler(Bitmap bitmap, int maxSize) {
            this.bitmap = bitmap;
            this.maxSize = maxSize;
        }

        /**
         * Returns early when height equals the bitmap height. Otherwise the shorter side goes to
         * getOutputSize, flagged when the bitmap is taller than wide. For such a portrait bitmap,
         * e.g. 1080x1920, the returned size is transposed, so the result is size.height wide and
         * size.width tall; a landscape or square bitmap is scaled to the size as returned.
         */
        public void rescale(int height) {
            if (height == bitmap.getHeight())
                return;
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            final boolean scale = h > w;
            int max = scale ? w : h;
            MediaUtils.MediaSize size = VideoSizeUtils.getOutputSize(max, scale);
            int sc = size.getHeight();
            max = size.getWidth();
            if (scale) {
                int tmp = sc;
                sc = max;
                max = tmp;
            }
            this.bitmap = BitmapUtils.scale(bitmap, max, sc, false);
            L.log("scale input bitmap " + max + "x" + sc);
        }
    }

    /**
     * Inner class, so it reads outputFile, cancelled and currentEncoder of the encoder that
     * created it.
     */
    public class EncodingHandle {
        public File getOutputFile() {
            return outputFile;
        }

        /**
         * The flag is set first so callbacks and later checks see it, then the running encoder is
         * released to stop encode. If none is running, onCancelled is left to the worker's check
         * at the start of runEncoding.
         */
        public void cancel() {
            cancelled.set(true);
            VideoEncoder encoder = currentEncoder.get();
            if (encoder != null) {
                encoder.release();
                currentEncoder.set(null);
                abortIfCancelled();
            }
        }
    }


    /**
     * Extending VideoEncoder.Callback means listeners also get onStep and onProgress, forwarded on
     * the UI thread.
     */
    public interface EncoderListener extends VideoEncoder.Callback  {
        void onCancelled();
        void onFinished(long encodeTimeMs, File encodedFile);
        void onError(Exception ex);
    }

    /**
     * Empty listener for callers that ignore results; onStarted is extra and is not part of
     * EncoderListener.
     */
    public static class NoOpEncoderListener implements EncoderListener {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onStep(int step) {

        }

        @Override
        public void onFinished(long encodeTimeMs, File encodedFile) {

        }

        public void onStarted(EncodingHandle encodingHandle) {

        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onError(Exception ex) {

        }
    }

    /**
     * Encoding settings that can be passed through Serializer; source is fixed at construction and
     * the rest is set through chaining setters.
     */
    public static class Parameters extends Serializer.StreamParcelableAdapter {

        public static final Serializer.Creator<Parameters> CREATOR = new Serializer.Creator<Parameters>() {
            @Override
            public Parameters createFromSerializer(Serializer serializer) {
                return new Parameters(serializer);
            }

            @Override
            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };

        private final File source;
        private File output;
        private boolean mirrored, stabilized;
        /**
         * filterId defaults to 0, which runEncoding treats as a real filter id unless it is set
         * negative.
         */
        private int rotation, filterId;
        private float speed;

        public Parameters(File source) {
            this.source = source;
        }

        /**
         * Reads fields in exactly the order serializeTo writes them: source, output, mirrored,
         * stabilized, speed, rotation, filterId.
         */
        protected Parameters(Serializer serializer) {
            source = (File) serializer.readSerializable();
            output = (File) serializer.readSerializable();
            mirrored = serializer.readBoolean();
            stabilized = serializer.readBoolean();
            speed = serializer.readFloat();
            rotation = serializer.readInt();
            filterId = serializer.readInt();
        }

        public File getSource() {
            return source;
        }

        public File getOutput() {
            return output;
        }

        public Parameters setOutput(File output) {
            this.output = output;
            return this;
        }

        public int getFilterId() {
            return filterId;
        }

        public Parameters setFilterId(int filterId) {
            this.filterId = filterId;
            return this;
        }

        public boolean isMirrored() {
            return mirrored;
        }

        public Parameters setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        public boolean isStabilized() {
            return stabilized;
        }

        public Parameters setStabilized(boolean stabilized) {
            this.stabilized = stabilized;
            return this;
        }

        public float getSpeed() {
            return speed;
        }

        public Parameters setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public int getRotation() {
            return rotation;
        }

        public Parameters setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Any field added here must be read at the same position in the Serializer constructor.
         */
        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeSerializable(source);
            serializer.writeSerializable(output);
            serializer.writeBoolean(mirrored);
            serializer.writeBoolean(stabilized);
            serializer.writeFloat(speed);
            serializer.writeInt(rotation);
            serializer.writeInt(filterId);
        }
    }
}
