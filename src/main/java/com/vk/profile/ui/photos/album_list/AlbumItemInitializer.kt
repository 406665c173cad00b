/*
 * Adjusts an inflated album item view: the name container fills the width and wraps its height,
 * and the photo fills the width with quad set to true.
 */
package com.vk.profile.ui.photos.album_list

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.vk.im.R

internal object AlbumItemInitializer : (View) -> Unit {
    override fun invoke(view: View) {
        view.findViewById<View>(R.id.album_name_container).apply {
            layoutParams.width = MATCH_PARENT
            layoutParams.height = WRAP_CONTENT
        }
        view.findViewById<AlbumImageView>(R.id.photo).apply {
            layoutParams.width = MATCH_PARENT
            quad = true
        }
    }
}
