/*
 * Names four call features as plain constants with no data or behaviour.
 */
package ru.ok.android.webrtc.features;

public enum CallFeature {
    ADD_PARTICIPANT,
    RECORD,
    MOVIE_SHARE,
    ASR_RECORD
}
