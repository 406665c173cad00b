package com.vk.libvideo.ad

import android.content.Context
import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.Owner

/**
 * Base for a banner source. start() requests content, and onStart() and onStop() default to
 * no-ops, so subclasses override only the hooks they need.
 */
abstract class AdsDataProvider : Serializer.StreamParcelableAdapter() {

    abstract val type: Int

    /**
     * Provides owner (aka, advertiser) for banner.
     *
     */
    abstract val owner: Owner

    /**
     * Provides title for banner.
     *
     */
    abstract val title: String

    /**
     * Provides description for banner.
     *
     */
    abstract val description: String

    /**
     * Text to be shown in button.
     *
     */
    abstract val buttonText: String

    /**
     * Requests banner content.
     *
     */
    abstract fun start(context: Context)

    /**
     * Called when posting stopping.
     *
     */
    open fun onStop(context: Context) {
    }

    /**
     * Called when banner posting is starting in video.
     *
     */
    open fun onStart(context: Context) {
    }
}
