/*
 * Names three recording modes, nothing, record and stream, as plain constants.
 */
package ru.ok.android.webrtc.record;

public enum RecordType {
    NOTHING,
    RECORD,
    STREAM
}
