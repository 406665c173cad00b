package autoplay

/** The playback controls that the picture-in-picture window's buttons drive. */
interface AutoPlayController {
    /** Pauses ([paused]) or resumes playback. */
    fun setPaused(paused: Boolean)

    fun pause()

    /** Plays the video again from its start; [fromUser] tells that the user asked for it. */
    fun setReplay(fromUser: Boolean)

    /** Moves playback one step [forward] or back. */
    fun seek(forward: Boolean)
}
