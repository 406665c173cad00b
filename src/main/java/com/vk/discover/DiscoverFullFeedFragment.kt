/*
 * Discover feed fragment whose Builder fills the same arguments as DiscoverFeedBuilder, needs an
 * explicit discoverId, and opens this class instead.
 */
package com.vk.discover

import com.vk.discover.repository.DiscoverId

class DiscoverFullFeedFragment : DiscoverFeedFragment() {

    class Builder(
        container: DiscoverItemsContainer?,
        ref: String,
        fullRef: String,
        postsRef: String,
        discoverId: DiscoverId
    ) : DiscoverFeedBuilder(container, ref, fullRef, postsRef, discoverId, DiscoverFullFeedFragment::class.java)
}
