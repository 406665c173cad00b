package com.vk.catalog.core.events

import com.vk.catalog.core.blocks.Block

/** An event that goes through a catalog to its blocks: something happened to [payload]. */
open class CatalogEvent(open val payload: Any)

/** A video event of the app's video bus. */
class VideoEvent(override val payload: com.vk.libvideo.events.VideoEvent) : CatalogEvent(payload)

/** A music event of the app's music bus. */
class MusicEvent(payload: Any) : CatalogEvent(payload)

/** A block of the catalog was tapped: a track picked, a search suggestion chosen. */
class BlockEvent(override val payload: Block) : CatalogEvent(payload)
