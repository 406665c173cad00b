/*
 * Holds the gallery's setup as an immutable data class that can travel in a Bundle. toBundle
 * writes every field under its own key, and fromBundle reads them back, falling back field by
 * field to a default instance. The filtering strategy is stored as its enum name and restored with
 * valueOf. A limit above zero caps how many media may be picked.
 */
package galleryui

import android.os.Bundle
import com.vk.stories.util.FilteringUtils

/**
 * How a gallery is set up: which media it lists (111 photos and videos, 222 photos, 333 videos),
 * the album it opens on, the camera and capture cells, the look of the grid and its texts.
 */
data class GalleryParams(
    val headerConfig: HeaderConfig = HeaderConfig(),
    val cacheKey: String = "gallery",
    val pagerMode: Int = PAGER_PRELOAD,
    val useGallerySource: Boolean = true,
    val mediaType: Int = 111,
    val initialAlbumId: Long = 0L,
    val showCameraAlbum: Boolean = false,
    val filteringStrategy: FilteringUtils.MediaFilteringStrategy = FilteringUtils.MediaFilteringStrategy.NONE,
    val restoreScroll: Boolean = false,
    val largePreviews: Boolean = false,
    val shortPreviews: Boolean = false,
    val customText: String? = null,
    val selectionMode: Int = SELECTION_MULTIPLE,
    val showCameraItem: Boolean = false,
    val showCaptureItems: Boolean = false,
    val showSelectionCounter: Boolean = true,
    val showDividers: Boolean = true,
    val smallColumns: Boolean = false,
    val limit: Int = 0
) {
    /** Whether at most [limit] media may be picked. */
    val isLimitEnabled: Boolean get() = limit > 0

    /** Whether the header shows the album selector. */
    data class HeaderConfig(val showAlbums: Boolean = true)

    /**
     * Every field is written, a null customText included, so a round trip through fromBundle gives
     * an instance equal to this one.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putBoolean(KEY_SHOW_ALBUMS, headerConfig.showAlbums)
        putString(KEY_CACHE_KEY, cacheKey)
        putInt(KEY_PAGER_MODE, pagerMode)
        putBoolean(KEY_GALLERY_SOURCE, useGallerySource)
        putInt(KEY_MEDIA_TYPE, mediaType)
        putLong(KEY_ALBUM_ID, initialAlbumId)
        putBoolean(KEY_CAMERA_ALBUM, showCameraAlbum)
        /**
         * Stored by name, so fromBundle needs a matching constant. An unknown name makes valueOf
         * throw IllegalArgumentException.
         */
        putString(KEY_FILTERING, filteringStrategy.name)
        putBoolean(KEY_RESTORE_SCROLL, restoreScroll)
        putBoolean(KEY_LARGE_PREVIEWS, largePreviews)
        putBoolean(KEY_SHORT_PREVIEWS, shortPreviews)
        /**
         * A null customText is stored as null. Reading it back returns the default, which is also
         * null.
         */
        putString(KEY_CUSTOM_TEXT, customText)
        putInt(KEY_SELECTION_MODE, selectionMode)
        putBoolean(KEY_CAMERA_ITEM, showCameraItem)
        putBoolean(KEY_CAPTURE_ITEMS, showCaptureItems)
        putBoolean(KEY_SELECTION_COUNTER, showSelectionCounter)
        putBoolean(KEY_DIVIDERS, showDividers)
        putBoolean(KEY_SMALL_COLUMNS, smallColumns)
        /**
         * 0 by default. Any value of zero or below leaves the limit off.
         */
        putInt(KEY_LIMIT, limit)
    }

    /**
     * The SELECTION_ values are the ones selectionMode holds, and the PAGER_ values the ones
     * pagerMode holds.
     */
    companion object {
        const val SELECTION_MULTIPLE = 0
        const val SELECTION_SINGLE = 1
        const val PAGER_OFF = 0
        const val PAGER_PRELOAD = 1

        /**
         * Every key must stay unique within the arguments Bundle, because a clash would let one
         * field overwrite another.
         */
        private const val KEY_SHOW_ALBUMS = "gallery_show_albums"
        private const val KEY_CACHE_KEY = "gallery_cache_key"
        private const val KEY_PAGER_MODE = "gallery_pager_mode"
        private const val KEY_GALLERY_SOURCE = "gallery_source"
        private const val KEY_MEDIA_TYPE = "gallery_media_type"
        private const val KEY_ALBUM_ID = "gallery_album_id"
        private const val KEY_CAMERA_ALBUM = "gallery_camera_album"
        private const val KEY_FILTERING = "gallery_filtering"
        private const val KEY_RESTORE_SCROLL = "gallery_restore_scroll"
        private const val KEY_LARGE_PREVIEWS = "gallery_large_previews"
        private const val KEY_SHORT_PREVIEWS = "gallery_short_previews"
        private const val KEY_CUSTOM_TEXT = "gallery_custom_text"
        private const val KEY_SELECTION_MODE = "gallery_selection_mode"
        private const val KEY_CAMERA_ITEM = "gallery_camera_item"
        private const val KEY_CAPTURE_ITEMS = "gallery_capture_items"
        private const val KEY_SELECTION_COUNTER = "gallery_selection_counter"
        private const val KEY_DIVIDERS = "gallery_dividers"
        private const val KEY_SMALL_COLUMNS = "gallery_small_columns"
        private const val KEY_LIMIT = "gallery_limit"

        /**
         * Every parameter takes its declared default.
         */
        fun createDefault() = GalleryParams()

        /** Keys the bundle lacks keep their defaults. */
        fun fromBundle(args: Bundle): GalleryParams {
            // Fallbacks come from a fresh default instance, so changing a default in the
            // constructor also changes what fromBundle falls back to.
            val d = createDefault()
            // Arguments are positional and must follow the constructor's order. Swapping two of
            // the same type, such as two Booleans, would still compile. cacheKey and the filtering
            // strategy are read without a default, so they fall back through the elvis operator.
            return GalleryParams(
                HeaderConfig(args.getBoolean(KEY_SHOW_ALBUMS, d.headerConfig.showAlbums)),
                args.getString(KEY_CACHE_KEY) ?: d.cacheKey,
                args.getInt(KEY_PAGER_MODE, d.pagerMode),
                args.getBoolean(KEY_GALLERY_SOURCE, d.useGallerySource),
                args.getInt(KEY_MEDIA_TYPE, d.mediaType),
                args.getLong(KEY_ALBUM_ID, d.initialAlbumId),
                args.getBoolean(KEY_CAMERA_ALBUM, d.showCameraAlbum),
                args.getString(KEY_FILTERING)?.let { FilteringUtils.MediaFilteringStrategy.valueOf(it) } ?: d.filteringStrategy,
                args.getBoolean(KEY_RESTORE_SCROLL, d.restoreScroll),
                args.getBoolean(KEY_LARGE_PREVIEWS, d.largePreviews),
                args.getBoolean(KEY_SHORT_PREVIEWS, d.shortPreviews),
                args.getString(KEY_CUSTOM_TEXT, d.customText),
                args.getInt(KEY_SELECTION_MODE, d.selectionMode),
                args.getBoolean(KEY_CAMERA_ITEM, d.showCameraItem),
                args.getBoolean(KEY_CAPTURE_ITEMS, d.showCaptureItems),
                args.getBoolean(KEY_SELECTION_COUNTER, d.showSelectionCounter),
                args.getBoolean(KEY_DIVIDERS, d.showDividers),
                args.getBoolean(KEY_SMALL_COLUMNS, d.smallColumns),
                args.getInt(KEY_LIMIT, d.limit)
            )
        }
    }
}
