package com.vk.idling

/**
 * Something that can be busy, such as a running animation; idle when it is not.
 */
interface IdleProvider {
    fun isIdle(): Boolean
}
