/*
 * Names two movie source kinds, MOVIE and STREAM, with no data.
 */
package ru.ok.android.webrtc.participant.movie;

public enum MovieSourceType {
    MOVIE,
    STREAM
}
