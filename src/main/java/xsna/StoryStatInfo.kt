package xsna

/**
 * Where a viewed story stood: its position in the list it was opened from and the screen that
 * opened the viewer (null when unknown).
 */
data class StoryStatInfo(val position: Int = -1, val ref: String? = null)
