package bridges

/** The size of the gallery's thumbnails and how many rows ahead of the screen are prepared. */
class ThumbnailHelper(private val config: PreviewConfig) {
    class PreviewConfig(val thumbnailSize: Int, val preloadRows: Int)

    fun previewConfig(): PreviewConfig = config
}
