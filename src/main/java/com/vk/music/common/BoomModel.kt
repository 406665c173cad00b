/*
 * Declares a model that reports whether it is enabled and starts playback tagged with one of five
 * entry points.
 */
package com.vk.music.common

import android.content.Context
import xsna.BaseModel

interface BoomModel : BaseModel {

    enum class From(private val trackToken: String, private val playlistToken: String) {
        PLAYER("yfh184", ""),
        MENU("nuc2i7", "ckozj9"),
        CACHE("", ""),
        SUBSCRIPTION("", ""),
        PLAYLIST_SCREEN("", "c8l5w3")
    }

    fun isEnabled(): Boolean

    fun startPlayback(context: Context, from: From)

}
