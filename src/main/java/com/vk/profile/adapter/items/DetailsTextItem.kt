/*
 * Builds a details row that the info adapter creates and binds. getItemType gives the shared TYPE,
 * createHolder inflates the row, and Holder.onBind fills it from the item. link() stores the
 * address in an Attachment2, and onBind reads it back through getAttachment to decide whether the
 * row is tappable.
 */
package com.vk.profile.adapter.items

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syvitix.android.media.Attachment2
import com.syvitix.android.ui.holder.ComponentHolder
import com.vk.im.R
import com.vk.profile.adapter.BaseInfoItem

/**
 * A row of a profile's details: a text with an optional caption under it; a row with an
 * attachment leads to the attachment's address.
 */
class DetailsTextItem(val text: String, val caption: String?) : BaseInfoItem() {

    override fun getItemType(): Int = TYPE

    override fun createHolder(parent: ViewGroup): ComponentHolder<out BaseInfoItem> =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.profile_details_item, parent, false))

    class Holder(view: android.view.View) : ComponentHolder<DetailsTextItem>(view) {
        private val text: TextView = view.findViewById(R.id.details_text)
        private val caption: TextView = view.findViewById(R.id.details_caption)

        override fun onBind(item: DetailsTextItem) {
            text.text = item.text
            caption.text = item.caption
            // A null or empty caption hides its view, so the text stands alone in the row.
            caption.visibility = if (item.caption.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
            val url = item.getAttachment()?.url
            // Rows without an address get a null listener, which clears any listener left by the
            // previous item when the holder is reused.
            itemView.setOnClickListener(if (url == null) null else android.view.View.OnClickListener {
                it.context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
            })
        }
    }

    companion object {
        const val TYPE = 1

        /** A row that leads to [url]. */
        fun link(text: String, caption: String?, url: String): DetailsTextItem =
            DetailsTextItem(text, caption).apply { setAttachment(Attachment2(url)) }
    }
}
