package com.vk.photos.root.albumssettings.domain

import com.vk.dto.photo.PhotoAlbum

/** One of the user's albums in the albums settings, and whether it is hidden from the photos section. */
data class SettingsAlbum(val album: PhotoAlbum, val isHidden: Boolean)
