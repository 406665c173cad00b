package holders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.widget.LifecycleHandler
import com.vk.im.R
import results.ActivityResultListener

/**
 * The music picker's first row: attach a whole playlist to the chat [peerTitle]. It opens the
 * playlist picker through [handler], whose answer (with "playlist") [listener] hears; the row
 * stays hidden while no screen on the device picks playlists.
 */
class MusicHeaderHolder(
    parent: ViewGroup,
    private val peerId: Long,
    private val peerTitle: String,
    private val canPinAttachment: Boolean,
    private val handler: LifecycleHandler?,
    private val listener: ActivityResultListener,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.attach_music_header, parent, false)) {

    private val titleView: TextView = itemView.findViewById(R.id.attach_music_header_title)

    init {
        titleView.setText(R.string.attach_music_playlist)
        itemView.setOnClickListener { handler?.startActivityForResult(pickIntent(), REQUEST_PLAYLIST) }
        onShown()
    }

    /** Shows the row when a playlist picker can be opened, else hides it. */
    fun onShown() {
        val canPick = handler?.activity?.let { pickIntent().resolveActivity(it.packageManager) } != null
        itemView.visibility = if (canPick) View.VISIBLE else View.GONE
        itemView.layoutParams?.height = if (canPick) ViewGroup.LayoutParams.WRAP_CONTENT else 0
    }

    private fun pickIntent(): Intent = Intent(Intent.ACTION_PICK).setType(PLAYLIST_TYPE)
        .putExtra("peer_id", peerId).putExtra("peer_title", peerTitle).putExtra("can_pin_attachment", canPinAttachment)

    companion object {
        const val REQUEST_PLAYLIST = 23
        private const val PLAYLIST_TYPE = "vnd.android.cursor.dir/vnd.vk.playlist"
    }
}
