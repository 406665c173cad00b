package xsna

/** A row of the bookmarks list: what it shows and where. */
class FaveCardItem(val payload: Any?, val position: Int)
