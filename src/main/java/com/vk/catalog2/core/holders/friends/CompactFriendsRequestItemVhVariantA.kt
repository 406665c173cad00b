package com.vk.catalog2.core.holders.friends

import com.vk.catalog2.core.R

/** Variant A of the friend request cell: the buttons beside the name, a pending request shown in the cell. */
class CompactFriendsRequestItemVhVariantA(params: Params) :
    CompactFriendsRequestItemVhDefault(params, R.layout.catalog_friends_request_wide, inCellProgress = true)
