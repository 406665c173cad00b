package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.dto.common.id.UserId

/**
 * The base fields of a [UIBlock]: what [UIBlock.toBuilder] gives and what the block constructor
 * taking these params reads.
 */
class UIBlockParams(
    val blockId: String,
    val viewType: CatalogViewType,
    val dataType: CatalogDataType,
    val subtitle: String?,
    val ownerId: UserId,
    val tags: List<String>,
    val dragDropActions: Set<UIBlockDragDropAction>,
    val hint: UIBlockHint?,
)
