package com.vk.music.ui.common.formatting

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.AttrRes
import com.vk.core.ui.themes.ThemeUtils
import com.vk.dto.music.MusicTrack

/**
 * The texts a track shows in the music lists and players.
 */
object TrackFormatter {

    /** The title, followed by the subtitle (the version of the track) in the colour of [colorAttr]. */
    @JvmStatic
    fun formatWithColor(context: Context, track: MusicTrack, @AttrRes colorAttr: Int): CharSequence {
        val text = SpannableStringBuilder(track.title.orEmpty())
        val subtitle = track.subtitle
        if (!subtitle.isNullOrBlank()) {
            if (text.isNotEmpty()) text.append(' ')
            val start = text.length
            text.append(subtitle)
            text.setSpan(ForegroundColorSpan(ThemeUtils.resolveColor(context, colorAttr)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /** The artist of the track, empty when it has none. */
    @JvmStatic
    fun format(track: MusicTrack): CharSequence = track.artist.orEmpty()
}
