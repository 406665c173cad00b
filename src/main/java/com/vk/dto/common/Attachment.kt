package com.vk.dto.common

import com.vk.core.serialize.Serializer

/**
 * Base of everything that can be attached to a post, comment or message (a photo, a video, a
 * link...). Each kind writes itself through the Serializer and is read back by its CREATOR.
 */
abstract class Attachment : Serializer.StreamParcelableAdapter() {

    private var inDiscover = false

    /** Marks this copy as shown in the discover feed (a discover item marks its own copy). */
    fun setInDiscover(inDiscover: Boolean) {
        this.inDiscover = inDiscover
    }

    fun isInDiscover(): Boolean = inDiscover
}
