package com.vk.fave.entities

/** Where an item was added to bookmarks from: its [source] and the screen [ref]. */
data class FaveMetaInfo(val source: String?, val ref: String?)
