package com.vk.music.binders

import android.widget.TextView
import com.vk.dto.music.Artist

/** Puts a music item's texts into views. */
class MusicBinderImpl {

    fun bindArtist(view: TextView, artist: Artist) {
        view.text = artist.name
    }
}
