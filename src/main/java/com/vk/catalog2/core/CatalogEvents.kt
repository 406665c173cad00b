package com.vk.catalog2.core

import com.vk.catalog2.core.blocks.UIBlock
import shared.CatalogEvent

/** The recent items of the blocks [blockIds] are to be cleared. */
class ClearRecentsEvent(val blockIds: List<String>) : CatalogEvent

/** The section [sectionId] is now ordered by [sort] and holds [blocks]. */
class SortChangedEvent(val sectionId: String, val sort: String, val blocks: List<UIBlock>) : CatalogEvent

/** The user followed the community or user [block] is about. */
class FollowedEvent(val block: UIBlock) : CatalogEvent
