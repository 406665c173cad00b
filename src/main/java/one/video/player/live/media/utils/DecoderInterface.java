/*
 * Declares the contract between a live-stream decoder and its renderer: the decoder is configured
 * from a buffer, hands out input buffers by index, takes queued frames with a timestamp and a
 * FrameAction, and is then closed; FrameCallback sends decoded data and format changes back.
 */
package one.video.player.live.media.utils;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface DecoderInterface {
    void setConfig(@NonNull ByteBuffer buffer);

    ByteBuffer getDataBuffer(int bufferIndex);

    boolean queueFrame(int frameBufferIndex, long pts, FrameAction action);

    void close();


    /*
        что делать с декодированным фреймом
    */
    enum FrameAction {
        PLAY, PLAY_IMMEDIATELY, DROP
    }


    /**
     Колбэки декодера в рендерер
     */
    interface FrameCallback {
        // Отрисовать кадр
        void handleDecodedData(
                ByteBuffer buffer
        );

        // Формат медиа контента
        void handleFormatChanged(MediaFormat format);
    }
}
