package xsna

/** The background playback as the audio bridge hands it out. */
interface PlaybackService
