/*
 * Opens the clip with one MediaMetadataRetriever, kept from handleIntent until onDestroy releases
 * it, and uses it to render the frame at each position the slider reports. handleIntent must run
 * first; before it, onPositionChanged only records the position. Close ends with a false result
 * and no intent.
 */
package com.vk.upload.clips.presenters

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import com.vk.media.entities.StoryMultiData
import com.vk.upload.clips.views.ClipsChooseView

/**
 * Picks the moment of a clip whose frame becomes its cover. The clip is the first story of the
 * intent's "story" extra; done hands the chosen moment back under [EXTRA_POSITION_MS].
 */
class ClipsChoosePresenter(
    private val activity: Activity,
    private val view: ClipsChooseView,
    private val closeCallback: (Boolean, Intent?) -> Unit,
) {
    private var retriever: MediaMetadataRetriever? = null
    private var positionMs = 0L

    fun handleIntent(intent: Intent) {
        val story = intent.getParcelableExtra<StoryMultiData>("story")
        val file = story?.stories?.firstOrNull()?.file
        if (file == null) {
            closeCallback(false, null)
            return
        }
        val source = MediaMetadataRetriever()
        source.setDataSource(file.absolutePath)
        retriever = source
        // A missing or non-numeric duration becomes 0, so the start position is clamped to 0. For
        // a 5000 ms clip, a requested 8000 ms becomes 5000.
        val duration = source.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        positionMs = intent.getLongExtra(EXTRA_POSITION_MS, 0L).coerceIn(0L, duration)
        view.setDuration(duration, positionMs)
        onPositionChanged(positionMs)
    }

    fun onPositionChanged(positionMs: Long) {
        this.positionMs = positionMs
        val source = retriever ?: return
        // The retriever takes microseconds, hence the factor 1000. OPTION_CLOSEST_SYNC picks the
        // nearest key frame, so the shown frame may sit a little off the exact moment.
        view.showFrame(source.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC))
    }

    fun onDoneClicked() {
        closeCallback(true, Intent().putExtra(EXTRA_POSITION_MS, positionMs))
    }

    fun onCloseClicked() {
        closeCallback(false, null)
    }

    fun onDestroy() {
        retriever?.release()
        retriever = null
    }

    companion object {
        const val EXTRA_POSITION_MS = "preview_position_ms"
    }
}
