/*
 * Builds the texts of a music video row from the video's fields. The title gets its featured
 * artists appended in a secondary theme colour, and the stats line joins the view count and the
 * release year. applyStyle colours a title view. No method keeps state between calls.
 */
package xsna

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.vk.core.ui.themes.ThemeUtils
import com.vk.dto.common.MusicVideoFile
import com.vk.dto.common.VideoFile

/** The texts of a music video's row: title with its featured artists, artists, views and year. */
object VideoTextFormatter {

    fun formatTitle(context: Context, video: MusicVideoFile, secondaryAttr: Int): CharSequence {
        // A null title becomes an empty string, so the span below may start at 0.
        val text = SpannableStringBuilder(video.title.orEmpty())
        val featured = video.featuredArtists.orEmpty().joinToString { it.name }
        if (featured.isNotEmpty()) {
            // The span runs from the end of the title to the end of the appended names, so only "
            // feat. …" takes the secondary colour. For example, the title "Song" gives start 4.
            val start = text.length
            text.append(" feat. ").append(featured)
            text.setSpan(ForegroundColorSpan(ThemeUtils.resolveColor(context, secondaryAttr)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    fun formatSubtitle(context: Context, video: MusicVideoFile, secondaryAttr: Int): CharSequence =
        video.mainArtists.orEmpty().joinToString { it.name }

    fun formatStats(video: MusicVideoFile): CharSequence {
        // releaseDate is in seconds, so it is multiplied by 1000 for Calendar's milliseconds. The
        // year comes from the device's default time zone. A date of zero or less gives 0, which
        // the next line drops.
        val year = if (video.releaseDate > 0) java.util.Calendar.getInstance().apply { timeInMillis = video.releaseDate * 1000 }.get(java.util.Calendar.YEAR) else 0
        // Parts equal to zero are left out. For example, 1200 views and no date give "1200"; with
        // no views and no date the result is empty.
        return listOfNotNull(video.views.takeIf { it > 0 }?.toString(), year.takeIf { it > 0 }?.toString()).joinToString(" · ")
    }

    /** The title's colour: the theme's [primaryAttr]. */
    fun applyStyle(view: TextView, video: VideoFile, primaryAttr: Int) {
        view.setTextColor(ThemeUtils.resolveColor(view.context, primaryAttr))
    }
}
