/*
 * Inflates the track row and wires its clicks once in init. On bind it stores the track, hands it
 * to the selection binder, and fills the texts and the play state.
 */
package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.TrackClickListener
import com.syvitix.android.fragments.base.GridFragment
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.dto.music.MusicTrack
import com.vk.im.R
import pickeradapter.SelectionState
import pickerlisteners.ItemClickListener
import player.PlayerController

/**
 * A track row of the music picker: title, artist and length, its picked mark, and a play button
 * that plays the track from the list (shown pressed while the track plays). A click elsewhere
 * picks or unpicks it.
 */
class MusicTrackHolder(
    parent: ViewGroup,
    selection: SelectionState<MusicTrack>,
    private val trackClickListener: TrackClickListener,
    private val itemClickListener: ItemClickListener<MusicTrack>,
    private val player: PlayerController,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.attach_music_item, parent, false)),
    GridFragment.Bindable<MusicTrack> {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val artistView: TextView = itemView.findViewById(R.id.subtitle)
    private val durationView: TextView = itemView.findViewById(R.id.duration)
    private val playView: ImageView = itemView.findViewById(R.id.play)
    /**
     * The cast needs the row layout's root to be a ViewGroup, or the holder fails when built.
     */
    private val selector = BaseAttachPickerFragment.SelectionBinder(itemView as ViewGroup, selection)
    private var track: MusicTrack? = null

    init {
        // Both clicks read the adapter position at tap time; the row click is ignored until a
        // track is bound.
        itemView.setOnClickListener { track?.let { itemClickListener.onItemClick(it, bindingAdapterPosition) } }
        playView.setOnClickListener { trackClickListener.onTrackClicked(bindingAdapterPosition, 0) }
    }

    override fun bind(item: MusicTrack) {
        track = item
        selector.bind(item)
        titleView.text = item.title
        artistView.text = item.artist
        // A duration of 125 shows as 2:05: whole minutes, then seconds padded to two digits.
        durationView.text = String.format("%d:%02d", item.duration / 60, item.duration % 60)
        // The play state comes from the player at bind time and changes only when the row is bound
        // again; the description reads pause while playing and play otherwise.
        playView.isActivated = player.isPlaying(item)
        playView.contentDescription = itemView.context.getString(if (playView.isActivated) R.string.music_pause else R.string.music_play)
    }
}
