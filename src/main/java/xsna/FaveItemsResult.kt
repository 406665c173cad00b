package xsna

import com.vk.fave.entities.FaveItem

/** A page of fave.get: its bookmarks, how many the list holds in all and where the next page starts. */
class FaveItemsResult(val items: List<FaveItem>, val total: Int, val nextFrom: String?)
