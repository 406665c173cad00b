/*
 * Writes any throwable to the error log through L.e.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.log.L

private class ThrowableLogger : Function1<Throwable, Unit> {
    override operator fun invoke(e: Throwable) = L.e(e)
}
