package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.stories.model.StoryEntry
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.lists.ListDataAdapter
import com.vk.lists.ListDataSet
import shared.ListItem

/** The birthday wishes grid: a square preview of each wish story; a tap hands the story and its cell on. */
class BirthdayWishesAdapter(
    dataSet: ListDataSet<ListItem>,
    private val onClick: (StoryEntry, View) -> Unit,
) : ListDataAdapter<ListItem, BirthdayWishesAdapter.WishHolder>(dataSet) {

    /** Null past the items: the list's footer row follows them. */
    override fun getItem(position: Int): ListItem? = if (position in 0 until itemCount) super.getItem(position) else null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishHolder =
        WishHolder(LayoutInflater.from(parent.context).inflate(R.layout.birthday_wish_item, parent, false))

    override fun onBindViewHolder(holder: WishHolder, position: Int) {
        val item = getItem(position) as BirthdayWishItem
        holder.bind(item.story)
    }

    inner class WishHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val preview: VKImageView = view.findViewById(R.id.image)

        fun bind(story: StoryEntry) {
            val width = itemView.resources.displayMetrics.widthPixels / 3
            preview.load(story.photo?.image?.getImageByWidth(width)?.url)
            itemView.setOnClickListener { onClick(story, itemView) }
        }
    }
}
