package com.vk.catalog2.core.analytics.tracking.visibility;

/** Tracks which blocks of a catalog container were shown. */
public interface VisibilityTracker {
}
