package com.vk.story.viewer.api.util

import com.vk.core.files.FileUtils
import com.vk.media.MediaMetadataReader
import com.vk.media.VideoCodecs
import com.vk.mediastore.system.MediaStoreEntry
import xsna.FilterResult
import xsna.Lazy2
import xsna.LazyFactory
import xsna.MediaAlbum
import xsna.MediaStoreEntries
import xsna.ThreadAsserts

class FilteringUtils {
    enum class MediaFilteringStrategy {
        /**
         * no codec filtering, every video is included
         */
        NONE,
        /**
         * every video is included
         */
        ANY_VIDEO,
        /**
         * only videos coded with AVC (H.264) are included
         */
        VIDEO_AVC,
        /**
         * videos coded with AVC or HEVC are included
         */
        VIDEO_AVC_HEVC,
        /**
         * only videos with a sound track are included
         */
        ANY_VIDEO_WITH_AUDIO;

        companion object
    }

    companion object {
        /**
         * Filters the entries of every item; items left without entries are dropped.
         *
         * @param list of items to be filtered
         * @param strategy strategy
         */
        fun filterItems(
            list: List<MediaAlbum>?,
            strategy: MediaFilteringStrategy,
            afsFromSdInternal: Boolean,
        ): ArrayList<MediaAlbum> {
            // Filtering touches the file system and may read video metadata, so it must run off
            // the main thread.
            ThreadAsserts.assertWorkerThread()
            val filteredList = ArrayList<MediaAlbum>()
            if (list == null) {
                return filteredList
            }

            for (item in list) {
                val filteredResult = filterEntries(item.content, strategy, afsFromSdInternal)
                // Albums left with no entries are dropped rather than kept empty; a null list
                // yields an empty result.
                if (!filteredResult.isEmpty()) {
                    filteredList.add(
                        item.copy(
                            content = filteredResult.entries,
                            flags = filteredResult.photoCount + filteredResult.videoCount
                        )
                    )
                }
            }

            return filteredList
        }

        /**
         * Keeps existing files: videos matching [strategy], other media only when it is
         * not on an SD card and [afsFromSdInternal] is false.
         *
         * @param list of files to be filtered
         * @param strategy strategy
         */
        fun filterEntries(
            list: List<MediaStoreEntry>?,
            strategy: MediaFilteringStrategy = MediaFilteringStrategy.ANY_VIDEO,
            afsFromSdInternal: Boolean = false
        ): FilterResult {
            ThreadAsserts.assertWorkerThread()

            val result = FilterResult()
            if (list == null) {
                return result
            }
            for (entry in list) {
                val path = entry.uri.path
                // Entries with no path or whose file no longer exists are skipped before any type
                // check, so stale media store rows never reach the result.
                if (path.isNullOrEmpty() || !FileUtils.exists(path)) continue
                if (MediaStoreEntries.isVideo(entry)) {
                    if (matchesStrategy(path, strategy)) {
                        result.add(entry)
                    }
                } else {
                    val isMediaOnSdCard = MediaStoreEntries.isOnSdCard(entry)
                    // A null result from the SD-card check counts as not on the card, so the entry
                    // is kept unless afsFromSdInternal is set.
                    if (isMediaOnSdCard != true && !afsFromSdInternal) {
                        result.add(entry)
                    }
                }
            }

            return result
        }

        /**
         * @param path file to be filtered
         * @param strategy strategy
         * @return whether the video at [path] passes [strategy]
         */
        fun matchesStrategy(path: String, strategy: MediaFilteringStrategy): Boolean {
            // The metadata read is deferred so NONE, ANY_VIDEO and ANY_VIDEO_WITH_AUDIO never open
            // the file, and AVC checks only read it when the cheaper path-based tests fail.
            val resolvedInfo: Lazy2<MediaMetadataReader.VideoInfo> = LazyFactory.create {
                MediaMetadataReader.readVideoInfo(path, true)
            }
            return when (strategy) {
                MediaFilteringStrategy.NONE, MediaFilteringStrategy.ANY_VIDEO -> true
                MediaFilteringStrategy.VIDEO_AVC -> isAvcCompatible(path, resolvedInfo)
                MediaFilteringStrategy.VIDEO_AVC_HEVC ->
                    isAvcCompatible(path, resolvedInfo)
                            || VideoCodecs.isHevcFormat(resolvedInfo.value)
                MediaFilteringStrategy.ANY_VIDEO_WITH_AUDIO -> VideoCodecs.hasAudioTrack(path)
            }
        }

        fun isAvcCompatible(path: String, resolvedInfo: Lazy2<MediaMetadataReader.VideoInfo>): Boolean {
            // The two path-based checks run first; the lazily read metadata is consulted only when
            // both fail.
            return VideoCodecs.isAvcFile(path) || VideoCodecs.isAvcCompatibleFile(path) ||
                VideoCodecs.isAvcFormat(resolvedInfo.value)
        }
    }
}
