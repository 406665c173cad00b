package discoverui

import com.vk.discover.DiscoverItemsContainer
import com.vk.discover.repository.DiscoverId
import discovercache.DiscoverItemsCache

/** Hands a grid's changed items to the feed screens opened from it (kept by the grid's feed id). */
object DiscoverCacheUpdater {
    fun update(container: DiscoverItemsContainer) {
        DiscoverItemsCache.put(DiscoverId(container.customId, container.info.title), container)
    }
}
