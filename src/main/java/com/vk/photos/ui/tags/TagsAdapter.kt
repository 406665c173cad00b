/*
 * Keeps its own list of tags and tells the RecyclerView about each change with the matching notify
 * call, so only the touched rows redraw, except on setItems. Binding fills a row from its tag and
 * sends the button clicks to the callback.
 */
package com.vk.photos.ui.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import xsna.R

/**
 * The rows of photo tags: who tagged the user, and, when [showActions] is set, the buttons that
 * confirm or decline the tag.
 */
class TagsAdapter(
    private val showActions: Boolean,
    private val callback: Callback?,
) : RecyclerView.Adapter<TagsAdapter.Holder>() {

    interface Callback {
        fun onConfirmTag(tag: ProfilePhotoTag)

        fun onDeclineTag(tag: ProfilePhotoTag)
    }

    /**
     * The adapter's own copy. setItems and the add methods copy the tags in, so later changes to
     * the caller's list do not show here.
     */
    private val items = ArrayList<ProfilePhotoTag>()

    fun setItems(tags: List<ProfilePhotoTag>) {
        items.clear()
        items.addAll(tags)
        notifyDataSetChanged()
    }

    fun addItems(tags: List<ProfilePhotoTag>) {
        val start = items.size
        items.addAll(tags)
        notifyItemRangeInserted(start, tags.size)
    }

    fun addItem(tag: ProfilePhotoTag) {
        items.add(0, tag)
        // A single new item goes to the top, not the end.
        notifyItemInserted(0)
    }

    fun clear() = setItems(emptyList())

    fun appendItems(tags: List<ProfilePhotoTag>) = addItems(tags)

    fun insertItem(tag: ProfilePhotoTag) = addItem(tag)

    fun replaceItem(matches: (ProfilePhotoTag) -> Boolean, tag: ProfilePhotoTag) = updateItem(matches, tag)

    fun removeItem(tag: ProfilePhotoTag) {
        // Finds the tag by equality. A tag that is not in the list is ignored.
        val index = items.indexOf(tag)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /** Replaces the first item that [matches] with [tag]; nothing changes when none does. */
    fun updateItem(matches: (ProfilePhotoTag) -> Boolean, tag: ProfilePhotoTag) {
        val index = items.indexOfFirst(matches)
        if (index >= 0) {
            items[index] = tag
            notifyItemChanged(index)
        }
    }

    /**
     * Returns the backing list itself, not a copy, so it reflects later edits.
     */
    fun getItems(): List<ProfilePhotoTag> = items

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.photo_tags_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tag = items[position]
        // A set title or subtitle wins. Otherwise the author's name and the photo's text are used,
        // and an empty subtitle is hidden.
        holder.title.text = tag.title ?: tag.author?.name
        holder.subtitle.text = tag.subtitle ?: tag.photo.text
        holder.subtitle.visibility = if (holder.subtitle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.confirm.visibility = if (showActions && !tag.isDeleted) View.VISIBLE else View.GONE
        holder.decline.visibility = if (showActions && !tag.isDeleted) View.VISIBLE else View.GONE
        // Button titles are replaced only when the tag supplies them. Otherwise the row keeps the
        // text it already has.
        tag.primaryBtnTitle?.let { holder.confirm.text = it }
        tag.secondaryBtnTitle?.let { holder.decline.text = it }
        // With no callback, tapping the buttons does nothing.
        holder.confirm.setOnClickListener { callback?.onConfirmTag(tag) }
        holder.decline.setOnClickListener { callback?.onDeclineTag(tag) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.photo_tags_item_title)
        val subtitle: TextView = view.findViewById(R.id.photo_tags_item_subtitle)
        val confirm: TextView = view.findViewById(R.id.photo_tags_item_confirm)
        val decline: TextView = view.findViewById(R.id.photo_tags_item_decline)
    }
}
