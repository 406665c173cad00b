package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer

abstract class NewsEntry : Serializer.StreamParcelableAdapter() {
    /**
     * Every entry starts out visible; this flag is not part of any serialized form shown here.
     */
    var visible = true

    abstract val type: Int

    open val postKey: String?
        get() = null

    open val wallKey: String?
        get() = null

    companion object
}
