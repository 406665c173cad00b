package xsna

import okhttp3.Request

/**
 * Rebuilds player requests for their kind of media.
 */
object RequestBuilders {
    /** Tag a music request carries (read with request.tag(String::class.java)). */
    const val MUSIC_TAG = "music"

    /** A builder of the same request, tagged as music. */
    @JvmStatic
    fun forMusic(request: Request): Request.Builder =
        request.newBuilder().tag(String::class.java, MUSIC_TAG)
}
