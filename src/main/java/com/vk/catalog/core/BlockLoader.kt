package com.vk.catalog.core

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList

/** Makes the request for a page of [block] from the cursor [from], of [count] items when given. */
interface BlockLoader {
    fun load(block: Block, from: String?, count: Int?): ApiRequest<BlockList>
}
