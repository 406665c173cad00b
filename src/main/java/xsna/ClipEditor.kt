package xsna

import com.vk.dto.music.StoryMusicInfo
import com.vk.lists.ListDataSet

/** The editor of a clip's fragments: the timeline of the whole clip or of one fragment. */
interface ClipEditor {
    /**
     * What a bind opens: [activeIndex] is the fragment shown, null for the whole timeline;
     * [showTooltips] whether the first-use tips show; [openMusic] whether the music panel opens;
     * [scaleSticker] whether the preview is scaled down under the editor.
     */
    data class State(
        val isEditing: Boolean,
        val showTooltips: Boolean,
        val isLocked: Boolean,
        val openMusic: Boolean,
        val activeIndex: Int?,
        val scaleSticker: Boolean = true
    )

    fun isOpened(): Boolean

    fun refresh()

    fun release()

    fun setItems(list: ListDataSet<ClipFragmentItem>)

    fun bind(stickerFinal: ClipsVideoSticker, musicController: MusicController?, music: MusicSticker?, state: State)

    fun onMusicChanged(music: StoryMusicInfo?)

    fun close()
}
