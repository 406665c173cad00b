package com.vk.catalog2.core.holders.friends

import com.vk.catalog2.core.R

/** Variant B of the friend request cell: the buttons beside the name, a pending request in a loading dialog. */
class CompactFriendsRequestItemVhVariantB(params: Params) :
    CompactFriendsRequestItemVhDefault(params, R.layout.catalog_friends_request_wide, inCellProgress = false)
