/*
 * Names six cache categories as enum constants, PHOTOS through SYSTEM.
 */
package com.vk.cachecontrol.api;

public enum CacheTarget {
    PHOTOS,
    VIDEOS,
    DOWNLOADS,
    DOWNLOADED_VIDEOS,
    OTHER,
    SYSTEM
}
