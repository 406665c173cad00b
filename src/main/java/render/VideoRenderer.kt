package render

/** What a video is drawn at. */
object VideoRenderer {
    data class Size(val width: Int, val height: Int)
}
