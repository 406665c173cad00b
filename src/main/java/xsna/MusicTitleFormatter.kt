package xsna

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.vk.dto.music.Artist

/** The titles of music: a title with its subtitle, artists' names. */
object MusicTitleFormatter {

    /**
     * [title] followed by [subtitle] in the colour [colorRes], a space apart; a missing part
     * leaves the other alone.
     */
    @JvmStatic
    fun combine(context: Context, title: CharSequence?, subtitle: CharSequence?, @ColorRes colorRes: Int): CharSequence {
        val result = SpannableStringBuilder(title ?: "")
        if (subtitle.isNullOrEmpty()) return result
        if (result.isNotEmpty()) result.append(' ')
        val start = result.length
        result.append(subtitle)
        result.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /** The artists' names, comma-separated; empty for none. */
    @JvmStatic
    fun formatMainArtists(artists: List<Artist>?): CharSequence = artists.orEmpty().joinToString(", ") { it.name }

    /** "feat. " and the featured artists' names; null for none. */
    @JvmStatic
    fun formatFeaturedArtists(artists: List<Artist>?): CharSequence? =
        if (artists.isNullOrEmpty()) null else "feat. " + artists.joinToString(", ") { it.name }
}
