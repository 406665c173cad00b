/*
 * Inflates one settings row and binds a SettingsAlbum to it. The cover loads through the shared
 * ImageController, the title is set, and the checkbox is checked when the album is not hidden. A
 * tap on the row passes the bound album to onClick. A finger pressed on the handle passes this
 * holder and its album to onHandle, so the caller can start a drag.
 */
package com.vk.photos.root.albumssettings.presentation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.imageloader.view.VKImageView
import com.vk.photos.root.albumssettings.domain.SettingsAlbum
import common.ImageController
import xsna.R

/**
 * A row of the albums settings: the album's cover and title, whether it is shown in the photos
 * section, and the handle that starts dragging it.
 */
@SuppressLint("ClickableViewAccessibility")
class AlbumViewHolder(
    parent: ViewGroup,
    private val imageController: ImageController,
    onHandle: (RecyclerView.ViewHolder, SettingsAlbum) -> Unit,
    onClick: (SettingsAlbum) -> Unit,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.photos_albums_settings_item, parent, false)) {
    private val cover = itemView.findViewById<VKImageView>(R.id.photos_albums_settings_item_cover)
    private val title = itemView.findViewById<TextView>(R.id.photos_albums_settings_item_title)
    private val shown = itemView.findViewById<CompoundButton>(R.id.photos_albums_settings_item_shown)
    /**
     * The listeners below read this property, so it must be set by bind before the row can be
     * used.
     */
    lateinit var album: SettingsAlbum
        private set

    init {
        itemView.setOnClickListener { onClick(album) }
        // Only ACTION_DOWN calls onHandle. Returning false leaves the event unconsumed, so the
        // handle's own touch handling still runs.
        itemView.findViewById<View>(R.id.photos_albums_settings_item_handle).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onHandle(this, album)
            false
        }
    }

    fun bind(item: SettingsAlbum) {
        album = item
        imageController.load(cover, item.album.thumbUrl)
        title.text = item.album.title
        // The checkbox shows visibility, the inverse of isHidden.
        shown.isChecked = !item.isHidden
    }
}
