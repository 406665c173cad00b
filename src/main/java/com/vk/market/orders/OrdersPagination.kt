package com.vk.market.orders

import com.vk.lists.PaginationHelper
import shared.LoadMoreCondition

/**
 * The orders list's paging settings, in the terms the orders screens use.
 */
internal fun PaginationHelper.Builder.setLoadMoreCondition(condition: LoadMoreCondition): PaginationHelper.Builder =
    setPreloadCount(condition.remaining)

internal fun PaginationHelper.Builder.setDataProvider(provider: PaginationHelper.DataInfoProvider?): PaginationHelper.Builder =
    setDataInfoProvider(provider)
