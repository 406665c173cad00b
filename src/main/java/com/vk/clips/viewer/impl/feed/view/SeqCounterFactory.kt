/*
 * Same as PendingCounterFactory: each call yields a new zero-valued AtomicInteger.
 */
package com.vk.clips.viewer.impl.feed.view

import java.util.concurrent.atomic.AtomicInteger

internal object SeqCounterFactory : () -> AtomicInteger {
    override fun invoke() = AtomicInteger()
}
