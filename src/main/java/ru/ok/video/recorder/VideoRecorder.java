/*
 * Re-encodes the video track of a media file to a new frame size and bitrate, and copies any audio
 * samples unchanged into the same output. After construction, init opens the extractor and selects
 * one video track and one audio track. It sizes the Encoder and routes Decoder output through
 * OutputSurface into the encoder's InputSurface. record then runs a single-threaded loop: each
 * pass gives the decoder at most one video sample, writes audio samples straight to the Muxer, and
 * polls the decoder and encoder, whose callbacks here draw frames, add the video track, write
 * encoded samples and report progress. The loop ends when onEncoderEndOfOutputStream sets
 * encoderEnded, or when the thread is interrupted.
 */
package ru.ok.video.recorder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.nio.ByteBuffer;

public class VideoRecorder implements Decoder.DecoderListener, Encoder.EncoderListener {
    private static final String LOG_TAG = "VideoRecorder";

    /**
     * Stays -1 when the file has no video track, and then init returns false.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private long videoDuration = 0;
    private final int width;
    private final int height;
    /**
     * The width/height constructor sets maxSize to -1, and the maxSize constructor sets width and
     * height to -1; init tests maxSize != -1 to pick the sizing mode.
     */
    private final int maxSize;

    private MediaExtractor extractor;
    private Muxer muxer;
    private Decoder decoder;
    private Encoder encoder;
    private InputSurface inputSurface;
    private OutputSurface outputSurface;
    private final String inputFile;
    private final String outputFile;
    private ByteBuffer audioBuffer;
    private final int bitrate;
    private final Listener listener;
    private boolean extractorEnded = false;
    private boolean decoderEnded = false;
    private boolean encoderEnded = false;

    public interface Listener {
        public void onSuccess();
        public void onFailure(Throwable error);
        public void onProgress(float progress);
    }

    /**
     * 256 KiB; every audio sample that record reads must fit in audioBuffer.
     */
    private static final int MAX_SAMPLE_SIZE = 256 * 1024;

    public VideoRecorder(String inputFile, String outputFile, int maxSize, int bitrate, Listener listener) {
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.width = -1;
        this.height = -1;
        this.bitrate = bitrate;
        this.listener = listener;
        this.maxSize = maxSize;
    }
    
    public VideoRecorder(String inputFile, String outputFile, int width, int height, int bitrate, Listener listener) {
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.listener = listener;
        this.maxSize = -1;
    }

    /**
     * Reads the input's rotation tag in degrees; returns 0 when the tag is absent or reading fails
     * for any reason.
     */
    private int getRotation() {
        int rotation = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputFile);
            String str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            if (str != null) {
                rotation = Integer.parseInt(str);
            }
        } catch (Exception e) {
        }
        return rotation;
    }

    public boolean init() {
        audioBuffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
        extractor = new MediaExtractor();
        try {
            muxer = new Muxer(outputFile);
            extractor.setDataSource(inputFile);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Every visited track is selected, and the loop stops once both a video track and
                // an audio track are found, so any later tracks stay unselected.
                extractor.selectTrack(i);
                if (mime.startsWith("video/")) {
                    videoTrackIndex = i;
                    videoDuration = format.getLong(MediaFormat.KEY_DURATION);
                    int outputWidth = width;
                    int outputHeight = height;
                    if (maxSize != -1) {
                        int inWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                        int inHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                        // A rotation of 90 or 270 swaps the stored dimensions, so the aspect ratio
                        // matches the displayed picture.
                        int rotation = getRotation();
                        if (rotation % 180 == 90) {
                            int tmp = inWidth;
                            inWidth = inHeight;
                            inHeight = tmp;
                        }
                        // The longer side becomes maxSize and the other side is scaled and
                        // truncated. Example: maxSize 640 and 1920x1080 at rotation 0 give aspect
                        // 1.777..., so the output is 640x360; the same file at rotation 90 is
                        // treated as 1080x1920 and gives 360x640.
                        float aspect = (float) inWidth / inHeight;
                        if (aspect > 1) {
                            outputWidth = maxSize;
                            outputHeight = (int) (outputWidth / aspect);
                        } else {
                            outputHeight = maxSize;
                            outputWidth = (int) (outputHeight * aspect);
                        }
                    }
                    // align output size to a multiple of 4
                    outputWidth -= outputWidth % 4;
                    // For example, 642 becomes 640; in the explicit mode the given width and
                    // height are rounded down the same way.
                    outputHeight -= outputHeight % 4;
                    int framerate = 15;
                    // getInteger throws when the format has no frame rate, so 15 fps is the
                    // fallback.
                    try {
                        framerate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    catch (Throwable error) {
                        framerate = 15;
                    }
                    encoder = new Encoder(outputWidth, outputHeight, framerate, bitrate, this);
                    inputSurface = new InputSurface(encoder.getInputSurface());
                    // The encoder surface is made current here and again before each frame is
                    // drawn in onDecoderFrameAvailable.
                    inputSurface.makeCurrent();
                    outputSurface = new OutputSurface();
                    decoder = new Decoder(mime, format, outputSurface, this);
                    muxer.setHasVideo();
                }
                else if (mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                    muxer.setHasAudio();
                    muxer.addAudioTrack(format);
                }
                if (audioTrackIndex != -1 && videoTrackIndex != -1)
                    break;
            }
            // Success depends only on finding a video track; the audio track is optional.
            return videoTrackIndex != -1;

        } catch (Throwable error) {
            error.printStackTrace();
            // Releases whatever was created before the failure; the encoder, decoder and muxer may
            // still be null at this point.
            if (encoder != null)
                encoder.release();
            if (decoder != null)
                decoder.release();
            extractor.release();
            if (muxer != null)
                muxer.release();
            return false;
        }
    }
    
    @Override
    public void onDecoderEndOfOutputStream() {
        // Once the decoder has finished, the encoder is told the stream has ended so it can drain.
        // The decoder and input surface are then freed, and decoderEnded stops record from polling
        // the decoder.
        encoder.endOfStream();
        decoder.stop();
        decoder.release();
        inputSurface.release();
        decoderEnded = true;
    }
    
    @Override
    public void onDecoderFrameAvailable(MediaCodec.BufferInfo bufferInfo) {
        // For each decoded frame, waits for the image on OutputSurface, draws it onto the encoder
        // surface, stamps it with the time converted from microseconds to nanoseconds, and swaps
        // buffers to submit it.
        inputSurface.makeCurrent();
        outputSurface.awaitNewImage();
        outputSurface.drawImage();
        inputSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
        inputSurface.swapBuffers();
    }

    @Override
    public void onEncoderEndOfOutputStream() {
        // The final step of the pipeline finalizes the muxer; setting encoderEnded ends the record
        // loop.
        encoder.stop();
        encoder.release();
        outputSurface.release();
        muxer.stop();
        muxer.release();
        encoderEnded = true;
    }

    @Override
    public void onEncoderFormatChanged(MediaFormat mediaFormat) {
        // The video track is added only when the encoder reports its output format, whereas the
        // audio track was already added in init.
        muxer.addVideoTrack(mediaFormat);
    }

    @Override
    public void onEncoderNewSample(ByteBuffer samples, MediaCodec.BufferInfo bufferInfo) {
        // Codec config buffers carry no frame time, so they don't update progress.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            // A percentage truncated to two decimals, with both times in microseconds. Example:
            // 2,500,000 of 10,000,000 gives 0.25 * 10000 = 2500, then 2500 / 100.0 = 25.0.
            double progress = (int) ((double) bufferInfo.presentationTimeUs / videoDuration * 100 * 100) / 100.0d;
            listener.onProgress((float) progress);
        }
        muxer.writeVideoData(samples, bufferInfo);
    }

    /**
     * Requires a successful init. Returns true and calls onSuccess once the encoder ends. Returns
     * false and calls onFailure when an exception occurs, and returns false without calling the
     * listener when the thread is interrupted.
     */
    public boolean record() {
        boolean isInterrupted = false;
        try {
            while (!encoderEnded) {
                if (Thread.currentThread().isInterrupted()) {
                    isInterrupted = true;
                    break;
                }
                // Audio samples are drained until a video sample is reached, so each outer pass
                // gives the decoder at most one video sample.
                while (!extractorEnded) {
                    int sampleTrackIndex = extractor.getSampleTrackIndex();
                    if (sampleTrackIndex == videoTrackIndex) {
                        decoder.readSampleData(extractor);
                        break;
                    }
                    else if (sampleTrackIndex == audioTrackIndex && audioTrackIndex != -1) {
                        audioBuffer.rewind();
                        MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
                        sampleInfo.offset = 0;
                        sampleInfo.size = extractor.readSampleData(audioBuffer, 0);
                        sampleInfo.presentationTimeUs = extractor.getSampleTime();
                        sampleInfo.flags = extractor.getSampleFlags();
                        muxer.writeAudioData(audioBuffer, sampleInfo);
                        extractor.advance();
                    }
                    else if (sampleTrackIndex == -1) {
                        extractorEnded = true;
                        extractor.release();
                        decoder.endOfStream();
                    }
                }
                // These flags, set by the end-of-stream callbacks, prevent polling a codec that
                // has already been released.
                if (!decoderEnded)
                    decoder.checkOutputBuffer();
                if (!encoderEnded)
                    encoder.checkOutputBuffer();
            }
        } catch (Throwable error) {
            error.printStackTrace();
            listener.onFailure(error);
            return false;
        } finally {
            extractor.release();
            decoder.release();
            encoder.release();
            muxer.release();
        }
        if (isInterrupted) {
            return false;
        }
        listener.onSuccess();
        return true;
    }

}
