/*
 * Tracks a MediaCodec encoder through Uninitialized, Configured, Executing and Released.
 * configure, start and stop call the codec only from the state each one expects and do nothing
 * otherwise. Subclasses fill in codec, format and capabilities.
 */
package com.dorsara.libstream;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

abstract class MediaCodecState {

    private enum State {
        Uninitialized,
        Configured,
        Executing,
        Released
    }

    private State state = State.Uninitialized;
    MediaCodec codec;
    MediaFormat format;
    MediaCodecInfo.CodecCapabilities capabilities;

    MediaCodec getCodec(){
        return codec;
    }

    MediaFormat getFormat(){
        return format;
    }

    void configure(){
        if ((codec != null) && (state == State.Uninitialized)) {
            // Configures the codec as an encoder with no output surface and no crypto.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            setState(State.Configured);
        }
    }

    void start(){
        if ((codec != null) && (state == State.Configured)) {
            codec.start();
            setState(State.Executing);
        }
    }

    private void stop(){
        if ((codec != null) && (state == State.Executing)) {
            codec.stop();
            // Stopping returns the state to Uninitialized, so configure can run again.
            setState(State.Uninitialized);
        }
    }

    synchronized void release(){
        if (codec != null) {
            try {
                stop();
            } catch (IllegalStateException ex) {
                // ignored; the codec is released below anyway
            }
            codec.release();
            setState(State.Released);
            // With codec null, every later configure, start or release call skips the codec.
            codec = null;
        }
        format = null;
        capabilities = null;
    }

    private void setState(State state){
        this.state = state;
    }

}
