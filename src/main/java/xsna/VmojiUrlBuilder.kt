package xsna

import android.net.Uri

/** Builds the query of a vmoji screen's launch: source=... for where it was opened from. */
class VmojiUrlBuilder {
    private val builder = Uri.Builder()

    /** A null source adds nothing. */
    fun withSource(source: String?) = apply {
        if (source != null) {
            builder.appendQueryParameter("source", source)
        }
    }

    /** The encoded query, or null when nothing was added. */
    fun build(): String? = builder.build().encodedQuery
}
