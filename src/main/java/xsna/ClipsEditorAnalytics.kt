package xsna

import com.vk.analytics.eventtracking.VkTracker

/** The clip editor's events for the app's analytics. */
object ClipsEditorAnalytics {
    fun onMusicEditorOpened() {
        VkTracker.logEvent("clips_editor_music_opened")
    }
}
