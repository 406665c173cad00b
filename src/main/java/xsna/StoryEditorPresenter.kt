package xsna

import com.vk.dto.music.StoryMusicInfo
import com.vk.stories.editor.base.BaseCameraEditorContract
import io.reactivex.disposables.Disposable

/**
 * The story editor's presenter: it holds the editor's running work until the editor goes, plays
 * its preview and music, and switches its screens.
 */
interface StoryEditorPresenter {
    fun addDisposable(disposable: Disposable)

    /** The preview's playback. */
    val playback: Playback

    /** The story's music player, or null when the story has no music. */
    val musicPlayer: MusicPlayer?

    /** The music's range panel, or null when the editor has none. */
    val musicPanel: MusicPanel?

    /** Whether the preview is shown scaled down (under an open panel). */
    fun isScaledPreview(): Boolean

    /** The story's music is now [music]. */
    fun updateMusic(music: StoryMusicInfo)

    /** Opens the camera to record another fragment; [closeEditor] whether the editor closes. */
    fun openCamera(closeEditor: Boolean)

    fun closeEditor()

    /** The clip's timeline (its fragments or trim) changed. */
    fun onTimelineChanged()

    fun switchScreenState(from: BaseCameraEditorContract.ScreenState, to: BaseCameraEditorContract.ScreenState)

    interface Playback {
        fun togglePlay()

        /** Moves the preview to [positionMs]; it plays on when [play]. */
        fun seekTo(positionMs: Long, play: Boolean)

        /** Loads the preview again from the clip's fragments. */
        fun reload()

        /** Scales the preview down under the panel. */
        fun applyScale()

        fun resetScale()
    }

    interface MusicPlayer {
        fun restart()

        fun seekTo(positionMs: Long)

        fun pause()

        fun resume()

        fun stop()

        /** Keeps the music at the video's [positionMs]. */
        fun syncPosition(positionMs: Long)
    }

    interface MusicPanel {
        fun show()

        fun hide()
    }
}
