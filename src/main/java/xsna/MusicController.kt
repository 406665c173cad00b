package xsna

/** Sets which part of the story's music plays: [startMs] to [endMs] of the track, from [offsetMs] of the video. */
interface MusicController {
    fun setRange(startMs: Int, endMs: Int, offsetMs: Int, seek: Boolean)
}
