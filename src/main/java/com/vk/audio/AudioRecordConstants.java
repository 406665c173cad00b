package com.vk.audio;

/**
 * Levels of the voice recorder. Amplitudes are in dB below full scale: 0 is the loudest, and
 * MIN_AMPLITUDE and below count as silence.
 */
public final class AudioRecordConstants {

    public static final double MIN_AMPLITUDE = -60.0;

    private AudioRecordConstants() {
    }
}
