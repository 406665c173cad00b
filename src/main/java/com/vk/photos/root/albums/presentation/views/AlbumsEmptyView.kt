package com.vk.photos.root.albums.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import xsna.R

/** The albums list with no album: a note and, on one's own page, a button that adds one. */
class AlbumsEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val addButton = TextView(context).apply {
        setText(R.string.photos_add_album)
        visibility = GONE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply { setText(R.string.photos_albums_empty) })
        addView(addButton)
    }

    fun setAddAlbumListener(listener: () -> Unit) {
        addButton.visibility = VISIBLE
        addButton.setOnClickListener { listener() }
    }
}
