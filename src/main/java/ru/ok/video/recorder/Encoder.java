/*
 * Wraps a MediaCodec H.264 encoder whose input is a Surface, so frames are drawn into it rather
 * than queued as buffers. The caller draws into getInputSurface, calls checkOutputBuffer to drain
 * encoded output, and calls endOfStream once drawing is done, then drains until the listener hears
 * the end of the output stream. The format-change callback comes before any sample and carries the
 * format a muxer track needs. stop and release close the codec; release also frees the input
 * surface.
 */
package ru.ok.video.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The H.264 encoder of the recorder: frames are drawn into its input surface, and its output
 * (format, samples, end of stream) goes to the listener.
 */
class Encoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10_000;

    interface EncoderListener {
        void onEncoderEndOfOutputStream();

        void onEncoderFormatChanged(MediaFormat mediaFormat);

        void onEncoderNewSample(ByteBuffer samples, MediaCodec.BufferInfo bufferInfo);
    }

    private final MediaCodec codec;
    private final Surface inputSurface;
    private final EncoderListener listener;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean released;

    Encoder(int width, int height, int framerate, int bitrate, EncoderListener listener) throws IOException {
        this.listener = listener;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        // The surface colour format makes the codec take its frames from an input surface instead
        // of from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        // A key frame is requested every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start.
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    Surface getInputSurface() {
        return inputSurface;
    }

    void endOfStream() {
        // For surface input the end of the stream is signalled this way, since no input buffer is
        // queued.
        codec.signalEndOfInputStream();
    }

    /** Hands the encoder's ready output to the listener. */
    void checkOutputBuffer() {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format is reported before the first sample; the listener uses it to
                // add a track.
                listener.onEncoderFormatChanged(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if (data != null && info.size > 0) {
                    // The buffer goes back to the codec right after this call, so the listener
                    // must use or copy the bytes before returning.
                    listener.onEncoderNewSample(data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    listener.onEncoderEndOfOutputStream();
                    return;
                }
            }
        }
    }

    void stop() {
        if (!released) {
            // Unlike Decoder, no stopped flag is kept, so each call before release reaches
            // codec.stop.
            codec.stop();
        }
    }

    void release() {
        if (!released) {
            released = true;
            codec.release();
            inputSurface.release();
        }
    }
}
