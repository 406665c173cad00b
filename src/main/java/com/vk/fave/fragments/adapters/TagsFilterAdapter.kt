package com.vk.fave.fragments.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.fave.entities.FaveTag
import com.vk.im.R
import kotlin.jvm.internal.MutablePropertyReference0

/**
 * The bookmarks' tags as a row of chips to filter by: a tap selects a tag, a tap on the selected
 * one clears the filter; [onSelected] is told the tag chosen, or null.
 */
class TagsFilterAdapter(private val onSelected: (FaveTag?) -> Unit) : RecyclerView.Adapter<TagsFilterAdapter.TagHolder>() {
    private var tags: List<FaveTag> = emptyList()

    var selectedTag: FaveTag? = null
        set(value) {
            field = value
            notifyDataSetChanged()
            onSelected(value)
        }

    fun setTags(tags: List<FaveTag>) {
        this.tags = tags
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder =
        TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.fave_tag_chip, parent, false) as TextView, TagsFilterAdapterOnCreateViewHolder1(this))

    override fun onBindViewHolder(holder: TagHolder, position: Int) = holder.bind(tags[position])

    class TagHolder(private val chip: TextView, private val selection: MutablePropertyReference0) : RecyclerView.ViewHolder(chip) {
        fun bind(tag: FaveTag) {
            chip.text = tag.name
            chip.isSelected = selection.get() == tag
            chip.setOnClickListener { selection.set(if (selection.get() == tag) null else tag) }
        }
    }
}
