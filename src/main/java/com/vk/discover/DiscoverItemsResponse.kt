/*
 * A page of discover items from the API, with its showed flag.
 */
package com.vk.discover

import com.vk.dto.discover.DiscoverItem
import com.vk.dto.common.data.VKList

class DiscoverItemsResponse(
        val showed: Boolean
) : VKList<DiscoverItem>()
