package com.vk.story.api.util;

import com.vk.mediastore.MediaStoreEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.FilterableEntry;
import xsna.MediaFilterResult;

/**
 * Has methods to work with lists that contain {@link MediaStoreEntry} instances.
 */
public interface FilteringUtils {

    /**
     * Filters the input entries based on the given parameters.
     *
     * @param from                  Input collection to filter
     * @param strategy              Filtering strategy
     * @param splitEntoriesVariants Whether the entries should be split into variants
     * @return Filtering results.
     */
    ArrayList<FilterableEntry> filterStoryEntries(List<FilterableEntry> from, MediaFilteringStrategy strategy, boolean splitEntoriesVariants);

    /**
     * Filters input list with {@link MediaStoreEntry} instances for stories.
     *
     * @param from                  Input list with {@link MediaStoreEntry} instances
     * @param strategy              Filtering strategy
     * @param splitEntoriesVariants Whether the entries should be split into variants
     * @return Filtering results.
     */
    MediaFilterResult filterStoryMediaEntries(List<? extends MediaStoreEntry> from, MediaFilteringStrategy strategy, boolean splitEntoriesVariants);

    /**
     * Defines filtering strategy.
     */
    enum MediaFilteringStrategy {
        /**
         * Declaration order fixes ordinal() and values() order, so inserting or reordering
         * constants changes both for every strategy.
         */
        NONE,
        ANY_VIDEO,
        VIDEO_AVC,
        VIDEO_AVC_HEVC,
        ANY_VIDEO_WITH_AUDIO;

        public static final Companion Companion = new Companion(null);

        /**
         * Companion has no members and holds no state; it is exposed only through the static
         * Companion field.
         */
        public static final class Companion {
            public Companion() {
            }

            /**
             * The marker argument is ignored and never read; this constructor just delegates to
             * the no-argument one.
             */
            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

}
