package com.vk.dto.reactions

import com.vk.dto.common.Image

/** One reaction that can be put on a post or a comment: its id, its name and its picture in several sizes. */
class ReactionMeta(val id: Int, val title: String?, val image: Image?) {

    /** The address of the reaction's picture that fits [size] pixels, or null when it has none. */
    fun getImageUrl(size: Int): String? = image?.getSize(size)?.url
}
