package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.music.MusicTrack
import com.vk.im.R
import com.vk.music.ui.track.views.PodcastPartView
import com.vk.music.player.ObservablePlayerModel

/**
 * The episodes of a podcast, each in a [PodcastPartView] (its title with its description, author
 * and length, or the time left of one begun), and whether it is the one playing. A tap on the row
 * or on its more button goes to the item listener with the view's id.
 */
class PodcastEpisodesAdapter private constructor(
    private val player: ObservablePlayerModel,
    private val listener: ItemActionListener<MusicTrack>?
) : RecyclerView.Adapter<PodcastEpisodesAdapter.EpisodeHolder>() {

    class Builder(private val player: ObservablePlayerModel) {
        private var listener: ItemActionListener<MusicTrack>? = null

        fun setItemListener(listener: ItemActionListener<MusicTrack>): Builder {
            this.listener = listener
            return this
        }

        fun build(): PodcastEpisodesAdapter = PodcastEpisodesAdapter(player, listener)
    }

    private val items = ArrayList<MusicTrack>()

    fun appendItems(newItems: List<MusicTrack>?) {
        if (newItems.isNullOrEmpty()) return
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeHolder =
        EpisodeHolder(LayoutInflater.from(parent.context).inflate(R.layout.music_podcast_episode_item, parent, false))

    override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view), PlayStateViewHolder {
        private val part: PodcastPartView = view.findViewById(R.id.episode_part)
        private val playState: ImageView = view.findViewById(R.id.episode_play_state)
        private var track: MusicTrack? = null

        init {
            view.setOnClickListener { listener?.onItemClick(it.id, track) }
            view.findViewById<View>(R.id.more_action).setOnClickListener { listener?.onItemClick(it.id, track) }
        }

        fun bind(item: MusicTrack) {
            track = item
            part.setTrack(item)
            // how far the listener got (podcast_info's position) shows as the time left
            part.setDuration(item.duration * 1000L, item.episode?.position ?: 0L, false)
            updatePlayState()
        }

        override fun updatePlayState() {
            val item = track ?: return
            val playing = player.isPlaying(item)
            playState.isActivated = playing
            playState.contentDescription = itemView.context.getString(
                if (playing) R.string.music_podcast_episode_playing else R.string.music_podcast_episode_paused
            )
        }
    }
}
