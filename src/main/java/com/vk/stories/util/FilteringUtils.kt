/*
 * Filters media albums and their entries on a background thread. It keeps only files that exist on
 * disk and, for videos, those whose codec or audio fits a chosen strategy. filterItems runs
 * filterMediaEntries on each album and rebuilds the album from the result, while
 * filterMediaEntries sends each video through matchesStrategy and matchesAvc.
 */
package com.vk.stories.util

import com.vk.core.files.FileUtils
import com.vk.mediastore.MediaStoreEntry
import xsna.MediaAlbum
import xsna.MediaFilterResult
import xsna.MediaStoreEntryUtils
import xsna.ThreadChecks
import xsna.VideoCodecUtils
import xsna.VideoMetadata

class FilteringUtils {

    companion object {
        /**
         * Albums left with no entries are dropped, and each kept album's count is recomputed as
         * the filtered image count plus the filtered video count.
         */
        fun filterItems(
            list: List<MediaAlbum>?,
            strategy: MediaFilteringStrategy,
            excludeUnknownAudio: Boolean
        ): ArrayList<MediaAlbum> {
            ThreadChecks.assertBackground()
            val result = ArrayList<MediaAlbum>()
            if (list == null) {
                return result
            }
            for (album in list) {
                val filtered =
                    filterMediaEntries(album.entries, strategy, excludeUnknownAudio)
                if (!filtered.isEmpty()) {
                    result.add(
                        album.copy(
                            entries = filtered.entries,
                            count = filtered.imagesCount + filtered.videosCount
                        )
                    )
                }
            }
            return result
        }

        fun filterMediaEntries(
            list: List<MediaStoreEntry>?,
            strategy: MediaFilteringStrategy = MediaFilteringStrategy.ANY_VIDEO, excludeUnknownAudio: Boolean = false
        ): MediaFilterResult {
            // File existence checks and metadata reads below touch disk, which is why the call
            // must come from a background thread.
            ThreadChecks.assertBackground()
            val result = MediaFilterResult()
            if (list == null) {
                return result
            }
            for (mediaStoreEntry in list) {
                val path = mediaStoreEntry.path.path
                // Entries with a null or empty path, or whose file no longer exists, are skipped
                // whatever their type.
                if (path != null && path.length != 0 && FileUtils.exists(path)) {
                    if (!MediaStoreEntryUtils.isVideo(mediaStoreEntry)) {
                        // Non-video entries are kept unless flagged as excluded or the caller asked to drop them
                        if (MediaStoreEntryUtils.isExcluded(mediaStoreEntry) != true && !excludeUnknownAudio) {
                            result.add(mediaStoreEntry)
                        }
                    } else if (matchesStrategy(path, strategy)) {
                        result.add(mediaStoreEntry)
                    }
                }
            }
            return result
        }

        fun matchesStrategy(path: String, strategy: MediaFilteringStrategy): Boolean {
            // The metadata read is deferred and shared, so NONE and ANY_VIDEO never read it, and
            // the HEVC branch reuses any value matchesAvc already read.
            val lazyInfo = lazy { VideoMetadata.read(path, true) }
            return when (strategy) {
                MediaFilteringStrategy.NONE, MediaFilteringStrategy.ANY_VIDEO -> true
                MediaFilteringStrategy.VIDEO_AVC -> matchesAvc(path, lazyInfo)
                MediaFilteringStrategy.VIDEO_AVC_HEVC ->
                    matchesAvc(path, lazyInfo) || VideoCodecUtils.isHevcFormat(lazyInfo.value)
                MediaFilteringStrategy.ANY_VIDEO_WITH_AUDIO -> VideoCodecUtils.hasAudio(path)
            }
        }

        /**
         * Checks stop at the first true, so metadata is parsed only when both path-based checks
         * fail.
         */
        fun matchesAvc(
            path: String,
            rmVideoFormatInfo: Lazy<VideoMetadata.Info>
        ) = VideoCodecUtils.isAvc(path) || VideoCodecUtils.isAvcCompatible(path) || VideoCodecUtils.isAvcFormat(rmVideoFormatInfo.value)
    }

    /**
     * matchesStrategy treats NONE and ANY_VIDEO the same, accepting every existing video.
     */
    enum class MediaFilteringStrategy {
        NONE,
        ANY_VIDEO,
        VIDEO_AVC,
        VIDEO_AVC_HEVC,
        ANY_VIDEO_WITH_AUDIO;

        companion object
    }
}
