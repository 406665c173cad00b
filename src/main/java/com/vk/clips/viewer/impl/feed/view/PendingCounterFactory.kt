/*
 * Each call returns a new AtomicInteger starting at zero, so no instance is shared.
 */
package com.vk.clips.viewer.impl.feed.view

import java.util.concurrent.atomic.AtomicInteger

internal object PendingCounterFactory : () -> AtomicInteger {
    override fun invoke() = AtomicInteger()
}
