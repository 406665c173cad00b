package common

/** The row under the albums settings' list that tells how many albums there are. */
data class AlbumsCountItem(val count: Int)
