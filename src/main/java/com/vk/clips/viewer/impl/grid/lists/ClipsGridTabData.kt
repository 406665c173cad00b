package com.vk.clips.viewer.impl.grid.lists

/** The tabs of an owner's clips grid: what each tab's list shows. */
enum class ClipsGridTabData {
    /** The owner's clips. */
    Clips,

    /** The owner's live streams that have ended (their recordings). */
    Lives,
}
