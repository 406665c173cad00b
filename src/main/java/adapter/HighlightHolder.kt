/*
 * Binds one highlight row: bind stores the item and fills title, plural story count, cover and
 * handle visibility, while the listeners set once in init read the stored item, so they act on
 * whatever was bound last.
 */
package adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import allhighlights.AllHighlightsPresenter
import com.vk.dto.narratives.Narrative
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/**
 * A highlight's row: its cover, title and story count. A tap opens it (or, in edit mode, edits
 * it); in edit mode the handle starts a drag.
 */
@SuppressLint("ClickableViewAccessibility")
class HighlightHolder(
    parent: ViewGroup,
    private val presenter: AllHighlightsPresenter,
    private val startDrag: (RecyclerView.ViewHolder) -> Unit,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.highlight_item, parent, false)) {

    val coverView: VKImageView = itemView.findViewById(R.id.highlight_cover)
    private val titleView: TextView = itemView.findViewById(R.id.highlight_title)
    private val countView: TextView = itemView.findViewById(R.id.highlight_count)
    private val dragHandle: ImageView = itemView.findViewById(R.id.highlight_drag)

    /**
     * Must be bound before the row takes a click, since reading an unset lateinit property throws.
     */
    lateinit var item: HighlightItem.Highlight
        private set

    init {
        itemView.setOnClickListener { presenter.onHighlightClick(item.narrative) }
        // Starts the drag on press down and returns false, so the touch is not consumed and the
        // handle's other handling still runs.
        dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) startDrag(this)
            false
        }
    }

    fun bind(item: HighlightItem.Highlight, editing: Boolean) {
        this.item = item
        val narrative = item.narrative
        titleView.text = narrative.title
        countView.text = itemView.resources.getQuantityString(R.plurals.highlight_stories, narrative.stories.size, narrative.stories.size)
        // The cover URL is picked for the cover's size in pixels, read from the dimension
        // resource.
        coverView.load(Narrative.coverUrl(narrative, itemView.resources.getDimensionPixelSize(R.dimen.highlight_cover_size)))
        dragHandle.visibility = if (editing) View.VISIBLE else View.GONE
    }
}
