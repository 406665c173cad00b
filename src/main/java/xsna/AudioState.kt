package xsna

/** The playback as the audio bridge tells it. */
interface AudioState
