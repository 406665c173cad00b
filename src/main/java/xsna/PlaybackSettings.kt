package xsna

/** Whether a video paused by leaving the app plays on when the app comes back: as autoplay is set. */
object PlaybackSettings {
    fun isAutoResumeEnabled(): Boolean = Dependencies.get().settings().isAutoPlayEnabled
}
