package discovercache

import com.vk.discover.DiscoverItemsContainer
import com.vk.discover.repository.DiscoverId

/** The discover items a screen hands to the feed it opens, kept by the feed's discover id. */
object DiscoverItemsCache {
    private val containers = HashMap<DiscoverId, DiscoverItemsContainer>()

    @Synchronized
    fun put(id: DiscoverId, container: DiscoverItemsContainer) {
        containers[id] = container
    }

    @Synchronized
    fun get(id: DiscoverId): DiscoverItemsContainer? = containers[id]

    @Synchronized
    fun clear() = containers.clear()
}
