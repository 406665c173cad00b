package com.vk.fave.fragments

import com.vk.newsfeed.impl.fragments.EntriesAdapter
import xsna.FaveCardItem

/** The first of the adapter's rows that [match] takes, with its place in the list. */
fun EntriesAdapter.findItem(match: (FaveCardItem) -> Boolean): FaveCardItem? =
    dataSet.list.withIndex().map { FaveCardItem(it.value, it.index) }.firstOrNull(match)
