package trackholders

import android.view.View
import android.widget.Toast
import musicplayer.MusicPlayer

/**
 * Ties a previous or next button to the queue's track [offset] places from the current one: a long
 * press on the button names that track, while the holder is visible.
 */
class TrackHolder(private val button: View, private val player: MusicPlayer, private val offset: Int) {
    private var visible = true

    fun attach(): TrackHolder {
        button.setOnLongClickListener { showTrack() }
        return this
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun release() {
        button.setOnLongClickListener(null)
    }

    private fun showTrack(): Boolean {
        val current = player.getCurrentTrack() ?: return false
        val queue = player.getQueue()
        val index = queue.indexOfFirst { it.track.getUniqueId() == current.getUniqueId() } + offset
        if (!visible || index !in queue.indices) return false
        val track = queue[index].track
        Toast.makeText(button.context, listOfNotNull(track.artist, track.title).joinToString(" — "), Toast.LENGTH_SHORT).show()
        return true
    }
}
