package xsna

/** The id of an item that can be liked (a post, a comment, a photo, ...) within its owner's items. */
data class LikableItemId(val value: Long)
