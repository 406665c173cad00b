package com.vk.clips.viewer.api.routing.models

/**
 * A tab of the clips feed: which clips the feed shows.
 */
sealed class ClipFeedTab {

    /** The top clips, the feed's main tab. */
    object TopVideo : ClipFeedTab()
}
