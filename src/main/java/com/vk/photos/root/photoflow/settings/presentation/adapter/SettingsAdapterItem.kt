package com.vk.photos.root.photoflow.settings.presentation.adapter

import com.vk.dto.photo.PhotoAlbum

/** A row of the photo flow's settings list. */
sealed class SettingsAdapterItem {
    data class Album(val album: PhotoAlbum) : SettingsAdapterItem()
}
