/*
 * Logs every Throwable it receives through L.error and does not rethrow it.
 */
package com.vk.libvideo.autoplay

import com.vk.log.L

private object LogErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        L.error(error)
    }
}
