package app

import com.vk.fave.entities.FaveItem

/** A page of fave.get: its bookmarks, how many there are in all, and where the next page starts. */
class FaveAllData(val nextFrom: String?, val itemsChunk: Chunk) {
    class Chunk(val items: List<FaveItem?>, val count: Int)
}
