package xsna

/** The time window of its source a clip is published with, from the encoder's restrictions (start and end in ms). */
class StoryRestrictions(window: LongArray) {
    val startMs: Long = window[0]
    val endMs: Long = window[1]
}
