package musicbridge

import android.view.View
import com.vk.music.logger.MusicLogger

/**
 * Reports which of the player's elements the user saw, each once per screen; [report]'s [pinned]
 * ones stay reported until [dismissAll], the others are reported again after their view was hidden.
 */
class UiReporter {
    private val reported = HashMap<String, Boolean>()

    fun report(key: String, view: View, pinned: Boolean) {
        if (!view.isShown) {
            if (reported[key] == false) reported.remove(key)
            return
        }
        if (reported.containsKey(key)) return
        reported[key] = pinned
        MusicLogger.log("shown: ", key)
    }

    fun dismissAll() = reported.clear()

    fun isReported(key: String): Boolean = reported.containsKey(key)
}
