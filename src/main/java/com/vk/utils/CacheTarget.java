package com.vk.utils;

/**
 * Enum containing available cache targets
 */
public enum CacheTarget {
    PHOTOS, VIDEOS, DOWNLOADS, DOWNLOADED_VIDEOS, OTHER;

    CacheTarget() {

    }

    /**
     * Returns every target in declaration order
     * @return Array of targets
     */
    public static final CacheTarget[] allTargets() {
        // Builds a new array on each call, so callers may modify it without affecting other
        // callers.
        return new CacheTarget[] {PHOTOS, VIDEOS, DOWNLOADS, DOWNLOADED_VIDEOS, OTHER};
    }
}
