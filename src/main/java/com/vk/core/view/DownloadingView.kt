/*
 * Shows a download state as an icon plus a matching accessibility description. A new view starts
 * in the not-downloaded look, and each later state change swaps the icon and the description
 * together through one helper.
 */
package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.vk.dto.common.DownloadingState
import com.vk.music.ui.R

/** A track's download button: its icon and description tell whether the track is not, being or already downloaded. */
class DownloadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    init {
        setDownloadingState(DownloadingState.NotDownloaded)
    }

    fun setDownloadingState(state: DownloadingState) {
        // Downloading is matched by type, so every instance of it gets the same icon whatever it
        // holds; the other two states are matched by equality.
        when (state) {
            is DownloadingState.Downloading -> show(R.drawable.ic_cloud_download, R.string.music_downloading)
            DownloadingState.Downloaded -> show(R.drawable.music_player_ic_downloaded, R.string.music_menu_remove_download)
            DownloadingState.NotDownloaded -> show(R.drawable.ic_download_24, R.string.music_menu_download)
        }
    }

    fun setTint(color: Int) {
        setColorFilter(color)
    }

    private fun show(icon: Int, description: Int) {
        setImageResource(icon)
        contentDescription = context.getString(description)
    }
}
