package com.vk.catalog2.core.holders.friends

import com.vk.catalog2.core.R

/** Variant C of the friend request cell: the buttons under the name, a pending request shown in the cell. */
class CompactFriendsRequestItemVhVariantC(params: Params) :
    CompactFriendsRequestItemVhDefault(params, R.layout.catalog_friends_request_compact, inCellProgress = true)
