package shared

/** Where a bookmark was made: the [source] screen, its [ref], the item's [trackCode] and [position] in a list. */
class FaveRef(val source: String?, val ref: String?, val trackCode: String?, val position: Int?)
