package com.vk.dto.common.clips

/** A link attached to a clip: the title it shows and the address it opens. */
data class ClipsLinkAttachment(val title: String?, val url: String) {
    fun subtitle(): String = url
}
