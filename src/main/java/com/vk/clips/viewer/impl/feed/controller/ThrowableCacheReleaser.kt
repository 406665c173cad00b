/*
 * Reports a failed load to the cache manager, ignoring the error itself.
 */
package com.vk.clips.viewer.impl.feed.controller

import xsna.CacheManager

private object ThrowableCacheReleaser : Function1<Throwable, Unit> {
    override operator fun invoke(th: Throwable) = CacheManager.onLoadFailed()
}
